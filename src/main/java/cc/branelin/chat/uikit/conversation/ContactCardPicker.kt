package cc.branelin.chat.uikit.conversation

import android.content.Context
import androidx.appcompat.app.AlertDialog
import cc.branelin.chat.client.data.bean.UserBean

/** Lets the user pick one friend whose card is sent into the conversation. */
internal object ContactCardPicker {
    fun show(context: Context, friends: List<UserBean>, onPicked: (UserBean) -> Unit) {
        AlertDialog.Builder(context)
            .setTitle("发送名片")
            .setItems(friends.map { it.showName }.toTypedArray()) { _, which -> onPicked(friends[which]) }
            .setNegativeButton("取消", null)
            .show()
    }
}

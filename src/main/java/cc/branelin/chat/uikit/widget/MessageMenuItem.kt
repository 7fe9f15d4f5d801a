package cc.branelin.chat.uikit.widget

import android.view.View

import androidx.annotation.DrawableRes

/**
 * Description：消息菜单项
 */
data class MessageMenuItem(
    @DrawableRes val icon: Int,
    val name: String,
    val onClickListener: View.OnClickListener
)

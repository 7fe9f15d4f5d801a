/*
 * Shows a group's QR code. The companion open() packs an invite code and a group into intent
 * extras. onCreate reads both back, using the typed getParcelableExtra on API 33 and later and the
 * deprecated form on older versions. If either extra is missing, the screen toasts and finishes;
 * otherwise it asks the inherited requester to load the QR code for the invite code and fills in
 * the header views. The inherited scan button is relabelled and redirected to sharing.
 */
package cc.branelin.chat.uikit.zxing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import cc.branelin.chat.client.data.bean.GroupBean
import cc.branelin.chat.uikit.ext.getAvatar
import com.branelin.base.ext.loadGroupAvatar

class GroupQRCodeActivity : CommQRCodeActivity() {

    companion object {


        private const val GROUP_INVITE_CODE = "group_invite_code"
        private const val GROUP_INFO = "group_info"

        fun open(context: Context, groupInviteCode: String, group: GroupBean) {
            val intent = Intent(context, GroupQRCodeActivity::class.java)
            intent.putExtra(GROUP_INVITE_CODE, groupInviteCode)
            // The cast selects the Parcelable overload of putExtra, which matches how onCreate
            // reads the group back.
            intent.putExtra(GROUP_INFO, group as Parcelable)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity, such as an application context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }


    override fun initViewModel() {
        super.initViewModel()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleName("群聊二维码")

        val inviteCode = intent.getStringExtra(GROUP_INVITE_CODE)
        val groupInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(GROUP_INFO, GroupBean::class.java)
        } else {
            @Suppress("DEPRECATION") intent.getParcelableExtra<GroupBean>(GROUP_INFO)
        }
        // Both extras are required, so nothing is loaded unless the group and the invite code are
        // both present.
        if (groupInfo == null || inviteCode == null) {
            showToast("群信息异常")
            finish()
        } else {
            mQRCodeRequester.loadGroupQRCode(inviteCode)
            showGroupInfo(groupInfo)
        }
    }

    /**
     * The base class's scan action is reused as the share action, which matches the "分享" label set
     * on btnScan.
     */
    override fun openScanPage() {
        qrCodeToShare()
    }

    private fun showGroupInfo(group: GroupBean) {
        val avatarUrl = group.getAvatar()
        val binding = targetBinding
        binding.showQrAvatar.loadGroupAvatar(avatarUrl)
        binding.showQrTitle.text = group.showGroupName
        binding.textPrompt.text = "扫一扫上面二维码图案，加入群聊"
        binding.btnScan.text = "分享"
    }

}

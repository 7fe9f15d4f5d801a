/*
 * Fills CommQRCodeActivity's QR screen with the user's profile. onCreate clears the title, asks
 * mQRCodeRequester to load the profile and sets the add-friend prompt. The userInfoResult observer
 * then writes the nickname and avatar once the profile arrives. open starts the screen from any
 * context.
 */
package cc.branelin.chat.uikit.zxing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.branelin.base.ext.loadUserAvatar

class UserQRCodeActivity : CommQRCodeActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleName("")

        // Load the user's profile info
        mQRCodeRequester.loadProfileInfo()

        // Set prompt text
        showQrBinding().textPrompt.setText("扫一扫上面二维码图案，添加我为好友")
    }

    override fun observeViewModel() {
        // The parent call runs first so its own observers stay registered. This observer is bound
        // to the activity's lifecycle and stops with it.
        super.observeViewModel()
        // Observe user info changes
        mQRCodeRequester.userInfoResult.observe(this) { userInfoResult ->
            showQrBinding().showQrTitle.setText(userInfoResult.niceName)
            showQrBinding().showQrAvatar.loadUserAvatar(userInfoResult.avatarUrl)
        }
    }

    companion object {

        /**
         * Opens UserQRCodeActivity
         */
        fun open(context: Context) {
            Intent(context, UserQRCodeActivity::class.java).let { intent ->
                if (context !is Activity) {
                    // A non-Activity context cannot start an activity without a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
        }
    }
}

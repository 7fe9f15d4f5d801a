/*
 * Shows a QR code's raw text and lets the user copy it. open passes the text as an intent extra.
 * onCreate reads it, finishes with a toast when it is blank, and otherwise puts it into the bound
 * text view. The layout binds StateHolder as vm and a ClickProxy as click, and the proxy's copy
 * places the current text on the clipboard under the title label.
 */
package cc.branelin.chat.uikit.zxing

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import cc.branelin.chat.uikit.BR
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.databinding.ActivityQrCodeTextResultDatabindingBinding
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.architecture.ui.page.StateHolder
import com.kunminx.architecture.ui.page.DataBindingConfig

class QRCodeTextResultActivity : BaseActivity() {

    private lateinit var binding: ActivityQrCodeTextResultDatabindingBinding
    private lateinit var state: StateHolder
    /**
     * Stays empty until onCreate reads the extra; copy uses whatever value is held at click time.
     */
    private var content = ""

    override fun initViewModel() {
        // state must be assigned before getDataBindingConfig reads it, or the lateinit access
        // throws.
        state = getActivityScopeViewModel(StateHolder::class.java)
    }

    override fun getDataBindingConfig(): DataBindingConfig {
        return DataBindingConfig(R.layout.activity_qr_code_text_result_databinding,
            BR.vm, state)
            .addBindingParam(BR.click, ClickProxy())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleName(getString(R.string.qr_result_title))
        binding = getTargetBinding()
        // A missing extra becomes an empty string, which the blank check below rejects.
        content = intent.getStringExtra(EXTRA_CONTENT).orEmpty()
        if (content.isBlank()) {
            showToast(getString(R.string.qr_result_invalid))
            finish()
            return
        }
        binding.qrResultContent.text = content
    }

    inner class ClickProxy {
        fun copy() {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(
                ClipData.newPlainText(getString(R.string.qr_result_title), content)
            )
            showToast(getString(R.string.qr_result_copied))
        }
    }

    companion object {
        private const val EXTRA_CONTENT = "qr_code_content"

        fun open(context: Context, content: String) {
            context.startActivity(
                Intent(context, QRCodeTextResultActivity::class.java)
                    .putExtra(EXTRA_CONTENT, content).apply {
                        // Starting an activity from a non-Activity context needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
            )
        }
    }
}

/*
 * Confirmation dialog shown before forwarding. show() builds a DialogX CustomDialog with this
 * object as its view. onBind then takes the views and fills in the target's avatar and name and a
 * preview of the message. Both the Cancel and the Confirm button dismiss the dialog first and then
 * tell the callback. Confirm also passes the text typed in the extra input field.
 */
package cc.branelin.chat.uikit.contact.transpond

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cc.branelin.chat.client.data.CouponContent
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.contact.transpond.bean.TranspondContent
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.branelin.base.ext.loadUserAvatar
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class MessageTranspondConfirmDialog(
    private val activity: Activity,
    private val targetAvatar: String?,
    private val tragetName: String,
    private val message: TranspondContent,
    private val callback: TranspondConfirmCallback,
    layoutResId: Int = R.layout.transpond_confirm_dialog,
) : OnBindView<CustomDialog>(layoutResId), View.OnClickListener {

    /**
     * Set only in onBind. Until then onClick's dismiss calls are skipped by the null checks.
     */
    private var mDialog: CustomDialog? = null
    private lateinit var targetAvatarIV: ImageView
    private lateinit var targetNameTV: TextView
    private lateinit var messageContentIcon: ImageView
    private lateinit var messageContentTV: TextView
    private lateinit var tvCancel: TextView
    private lateinit var tvConfirm: TextView
    private lateinit var secondEtInput: EditText

    override fun onBind(dialog: CustomDialog?, v: View) {
        mDialog = dialog
        targetAvatarIV = v.findViewById(R.id.transpond_target_avatar)
        targetNameTV = v.findViewById(R.id.transpond_target_name)
        messageContentIcon = v.findViewById(R.id.transpond_icon)
        messageContentTV = v.findViewById(R.id.transpond_content)
        tvCancel = v.findViewById(R.id.transpond_cancel)
        tvConfirm = v.findViewById(R.id.transpond_confirm)
        secondEtInput = v.findViewById(R.id.transpond_second_input)

        targetAvatarIV.loadUserAvatar(targetAvatar)
        targetNameTV.text = tragetName

        val content = message.messageContent
        // Coupon messages show their coupon text and load their image into the icon. Any other
        // content shows contentDesc and hides the icon.
        if (content is CouponContent) {
            messageContentTV.text = content.couponContent
            Glide.with(activity).load(content.couponImageUrl).into(messageContentIcon)
            messageContentIcon.visibility = View.VISIBLE
        } else {
            messageContentTV.text = message.contentDesc
            messageContentIcon.visibility = View.GONE
        }
        tvCancel.setOnClickListener(this)
        tvConfirm.setOnClickListener(this)

    }

    /**
     * Cancelable, so the dialog can also be closed without pressing a button. The callback is only
     * called from onClick.
     */
    fun show(): CustomDialog {
        return CustomDialog.build()
            .setRootPadding(SizeUtils.dp2px(30f))
            .setCancelable(true)
            .setMaskColor(Color.parseColor("#80000000"))// 蒙版颜色
            .setCustomView(this)
            .show(activity)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.transpond_cancel -> {
                mDialog?.dismiss()
                callback.doTranspondCancel()
            }
            R.id.transpond_confirm -> {
                mDialog?.dismiss()
                // toString() on the input text gives an empty string when nothing was typed, never
                // null, even though the callback parameter allows null.
                callback.doTranspondConfirm(secondEtInput.text.toString())
            }
        }
    }

    interface TranspondConfirmCallback {
        fun doTranspondCancel()
        fun doTranspondConfirm(notesMessage: String?)
    }
}

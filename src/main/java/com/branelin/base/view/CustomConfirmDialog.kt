/*
 * Builds a confirm dialog on DialogX's CustomDialog. Callers chain setters that only store text,
 * flags and listeners, then call show(), which builds the dialog with this object as its custom
 * view. DialogX then calls onBind with the inflated layout, and that is where the stored values
 * reach the views and both buttons get this object as their click listener. A button click runs
 * the matching listener first and then dismisses the dialog saved in onBind. The setters touch no
 * views themselves, so their values appear on screen only through onBind.
 */
package com.branelin.base.view

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.branelin.base.R
import com.branelin.base.utils.AgreementTextHelper
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * A custom layout may leave out any of the looked-up ids, because those views are null-checked.
 * The one exception is tv_content when content has links, since onBind force-unwraps it.
 */
class CustomConfirmDialog(
    private val activity: Activity,
    layoutResId: Int = R.layout.custom_confirm_dialog
) : OnBindView<CustomDialog>(layoutResId), View.OnClickListener {
    
    private var mTitle: CharSequence? = null
    private var mContent: CharSequence? = null
    private var mConfirmText: CharSequence? = null
    private var mCancelText: CharSequence? = null
    private var mShowInput: Boolean = false
    private var mCancelable: Boolean = false
    /**
     * Saved in onBind and null before then, in which case onClick calls no dismiss.
     */
    private var mDialog: CustomDialog? = null
    /**
     * Set only by setContentWithLinks. When it is non-null and the content is non-empty, the
     * content is rendered through AgreementTextHelper instead of as plain text.
     */
    private var mLinks: Map<String, String>? = null
    
    private var tvTitle: TextView? = null
    private var tvContent: TextView? = null
    private var tvCancel: TextView? = null
    private var tvConfirm: TextView? = null
    private var etInput: EditText? = null
    private var divider1: View? = null
    private var divider2: View? = null
    
    private var confirmListener: OnConfirmListener? = null
    private var cancelListener: OnCancelListener? = null

    interface OnConfirmListener {
        fun onConfirm(input: String?)
    }

    interface OnCancelListener {
        fun onCancel()
    }

    override fun onBind(dialog: CustomDialog?, v: View) {
        mDialog = dialog
        
        // 初始化视图引用
        tvTitle = v.findViewById(R.id.tv_title)
        tvContent = v.findViewById(R.id.tv_content)
        tvCancel = v.findViewById(R.id.tv_cancel)
        tvConfirm = v.findViewById(R.id.tv_confirm)
        etInput = v.findViewById(R.id.et_input)
        divider1 = v.findViewById(R.id.xpopup_divider1)
        divider2 = v.findViewById(R.id.xpopup_divider2)

        // 设置标题
        tvTitle?.text = mTitle
        // The title view is hidden when the title is null or empty, so a dialog with no title has
        // no blank title row.
        tvTitle?.visibility = if (mTitle.isNullOrEmpty()) View.GONE else View.VISIBLE

        // 设置取消按钮
        if (!mCancelText.isNullOrEmpty()) {
            tvCancel?.visibility = View.VISIBLE
            // divider2 always takes the same visibility as the cancel button.
            divider2?.visibility = View.VISIBLE
            tvCancel?.text = mCancelText
        } else {
            tvCancel?.visibility = View.GONE
            divider2?.visibility = View.GONE
        }

        // 设置确认按钮
        if (!mConfirmText.isNullOrEmpty()) {
            tvConfirm?.visibility = View.VISIBLE
            tvConfirm?.text = mConfirmText
        } else {
            tvConfirm?.visibility = View.GONE
        }

        // 设置内容区域
        if (mContent.isNullOrEmpty() || mLinks == null) {
            tvContent?.text = mContent
        } else {
            // The force-unwrap needs the layout to contain tv_content.
            AgreementTextHelper.setAgreementText(activity, tvContent!!, mContent.toString(), mLinks!!)
        }
        // Visibility is set apart from both branches, so empty content hides the view whatever the
        // link setting.
        tvContent?.visibility = if (mContent.isNullOrEmpty()) View.GONE else View.VISIBLE

        // 设置输入框
        etInput?.visibility = if (mShowInput) View.VISIBLE else View.GONE

        // 设置点击监听
        tvCancel?.setOnClickListener(this)
        tvConfirm?.setOnClickListener(this)
    }

    /**
     * mCancelable is read here, so setCancelable must come before show(). The 30 dp padding is
     * converted to pixels, and the mask is semi-transparent black.
     */
    fun show(): CustomDialog {
        return CustomDialog.build()
            .setRootPadding(SizeUtils.dp2px(30f))
            .setCancelable(mCancelable)
            .setMaskColor(Color.parseColor("#80000000"))
            .setCustomView(this)
            .show(activity)
    }

    /**
     * The default is false, so the dialog cannot be cancelled from outside the buttons unless this
     * is enabled.
     */
    fun setCancelable(cancelable: Boolean): CustomConfirmDialog {
        mCancelable = cancelable
        return this
    }

    fun setTitle(title: CharSequence): CustomConfirmDialog {
        this.mTitle = title
        return this
    }

    fun setContent(content: CharSequence): CustomConfirmDialog {
        this.mContent = content
        return this
    }

    /**
     * The links stay stored after this call, so a later setContent keeps rendering with the same
     * map.
     */
    fun setContentWithLinks(content: CharSequence, links: Map<String, String>): CustomConfirmDialog {
        this.mContent = content
        this.mLinks = links
        return this
    }

    fun setConfirmButton(text: CharSequence, listener: OnConfirmListener?): CustomConfirmDialog {
        mConfirmText = text
        confirmListener = listener
        return this
    }

    fun setCancelButton(text: CharSequence, listener: OnCancelListener?): CustomConfirmDialog {
        mCancelText = text
        cancelListener = listener
        return this
    }

    fun showInputField(show: Boolean): CustomConfirmDialog {
        mShowInput = show
        return this
    }

    /**
     * The listener runs before dismiss in both cases. Confirm passes the input field's text even
     * when the field is hidden, or null if the layout has no et_input.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_cancel -> {
                cancelListener?.onCancel()
                mDialog?.dismiss()
            }
            
            R.id.tv_confirm -> {
                confirmListener?.onConfirm(etInput?.text?.toString())
                mDialog?.dismiss()
            }
        }
    }
}

/*
 * Extends XPopup's ConfirmPopupView with the same layout as the DialogX dialog. The setters store
 * the title, content and links, and they update views that already exist. onCreate replays the
 * stored values through updateUI, so values set before the popup is created still appear.
 * showDialog builds the popup with destroy-on-dismiss and shows it over the activity.
 */
package com.branelin.base.view

import android.view.View
import cc.branelin.chat.client.utils.ChatLogUtil
import com.branelin.base.R
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.utils.AgreementTextHelper
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.ConfirmPopupView
import com.lxj.xpopup.util.XPopupUtils

class CustomConfirmPopupView (private val mActivity: BaseActivity)
    : ConfirmPopupView(mActivity, R.layout.custom_confirm_dialog) {


    private val TAG = javaClass.simpleName
    private var mTitle: String? = null
    private var mContent: String? = null
    private var mLinks: Map<String, String>? = null

    override fun onCreate() {
        super.onCreate()
        updateUI()
        // Taps outside the popup do not cancel it.
        dialog.setCanceledOnTouchOutside(false)
    }

    private fun updateUI() {
        // 更新标题
        if (!mTitle.isNullOrBlank()) {
            XPopupUtils.setVisible(titleTextView as View?, true)
            titleTextView.text = mTitle
        }

        // 更新内容（支持链接）
        if (!mContent.isNullOrBlank() && !mLinks.isNullOrEmpty()) {
            XPopupUtils.setVisible(contentTextView as View?, true)
            AgreementTextHelper.setAgreementText(context, contentTextView, mContent!!, mLinks!!)
        }
    }

    fun setTitle(title: String) {
        mTitle = title
        // Before onCreate the view may be null. The stored value is then applied later by
        // updateUI.
        titleTextView?.text = title
        XPopupUtils.setVisible(titleTextView as View?, title.isNotBlank())
    }

    fun setContentLinks(content: String, links: Map<String, String>) {
        mContent = content
        mLinks = links
        contentTextView?.let {
            AgreementTextHelper.setAgreementText(context, it, content, links)
            XPopupUtils.setVisible(contentTextView as View?, true)
        }
    }

    fun showDialog() {
        ChatLogUtil.i(TAG, "showDialog mActivity: $mActivity")
        // Destroy-on-dismiss makes XPopup release the popup after it is dismissed.
        val dialog = XPopup.Builder(mActivity)
            .isDestroyOnDismiss(true)
            .asCustom(this)

        dialog.show()
    }

    override fun onDismiss() {
        super.onDismiss()
        ChatLogUtil.i(TAG, "Dialog dismissed, cleaning up references")
    }
}

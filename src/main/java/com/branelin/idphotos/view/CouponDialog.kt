/*
 * Shows a coupon offer in a DialogX CustomDialog that can't be cancelled, filling in the coupon's
 * title and total amount and sending button taps to a CouponResultListener. show() first records
 * the current time as the last coupon notice, then builds, styles and displays the dialog on the
 * given activity. It returns the same instance, so the caller can keep it and later call release()
 * to dismiss the dialog from outside.
 */
package com.branelin.idphotos.view

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.branelin.base.BaseApplication
import com.branelin.base.utils.ScreenHelper
import com.branelin.idphotos.App
import com.branelin.idphotos.R
import com.branelin.idphotos.config.AppKVConfig
import com.branelin.idphotos.repository.response.CouponResponse
import com.branelin.web.CommWebActivity
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class CouponDialog(
    private val activity: Activity,
    private val coupon: CouponResponse,
    private val listener: CouponResultListener
) {

    /**
     * Share of the screen size used as root padding on each side; on a 1080x2400 screen this gives
     * 162 px left and right and 360 px top and bottom.
     */
    private val dialogMergeRatio = 0.15F

    /**
     * Stays null until show() runs; release() uses it to dismiss the dialog.
     */
    private var customDialog: CustomDialog? = null

    fun show(): CouponDialog {
        // Saved on every call to show(), whatever the user later does with the coupon.
        AppKVConfig.setCouponNotifyLastTime(System.currentTimeMillis())
        customDialog = CustomDialog(object : OnBindView<CustomDialog>(R.layout.dialog_coupon_show) {

                override fun onBind(dialog: CustomDialog, v: View) {
                    val couponTitleTextView: TextView = v.findViewById(R.id.coupon_content_title)
                    val couponGoldAmountTextView: TextView = v.findViewById(R.id.coupon_content_gold_amount)
                    couponTitleTextView.text = coupon.title
                    couponGoldAmountTextView.text = coupon.totalAmount.toString()

                    val couponBtn: View = v.findViewById<View?>(R.id.coupon_btn_next)
                    couponBtn.run {
                        setOnClickListener {
                            // The dialog stays open here; the listener must dismiss it, for
                            // example through release().
                            listener.onCouponGet(coupon)
                        }
                    }

                    val couponClose= v.findViewById<View?>(R.id.reward_result_close)
                    couponClose.run {
                        setOnClickListener {
                            // The dialog is dismissed before the listener hears about the close.
                            dialog.dismiss()
                            listener.onCouponClose()
                        }
                    }

                    val couponRuleTips = v.findViewById<View?>(R.id.coupon_rule_tips)
                    couponRuleTips.run {
                        setOnClickListener {
                            // A coupon with no regulation makes this tap do nothing; otherwise the
                            // value is turned into a URL by App.app.getAppWebUrl and opened in
                            // CommWebActivity.
                            coupon.regulation?.let {
                                CommWebActivity.open(activity, App.app.getAppWebUrl(it))
                            }
                        }
                    }

                }
            })
        // Each padding value is computed from its own axis: left and right from the width, top and
        // bottom from the height.
        customDialog
            ?.setCancelable(false)
            ?.setRootPadding(
                (ScreenHelper.SCREEN_WIDTH * dialogMergeRatio).toInt(),
                (ScreenHelper.SCREEN_HEIGHT * dialogMergeRatio).toInt(),
                (ScreenHelper.SCREEN_WIDTH * dialogMergeRatio).toInt(),
                (ScreenHelper.SCREEN_HEIGHT * dialogMergeRatio).toInt()
            )
            ?.setMaskColor(ColorUtils.getColor(com.kongzue.dialogx.R.color.black50))
            ?.setOnBackgroundMaskClickListener { dialog, v ->
                false //点击遮罩时不拦截，交由弹窗默认处理
            }
            ?.show(activity)
        return this
    }

    /**
     * Does nothing if show() was never called; otherwise dismisses the dialog without calling
     * onCouponClose.
     */
    fun release() {
        customDialog?.dismiss()
    }

    /**
     * onCouponGet fires from the main button while the dialog is still showing; onCouponClose
     * fires only from the close button, after the dismiss.
     */
    interface CouponResultListener {
        fun onCouponGet(coupon: CouponResponse)

        fun onCouponClose()
    }

}

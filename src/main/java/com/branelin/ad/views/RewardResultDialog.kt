/*
 * Shows a non-cancellable reward-result dialog that either reports no reward or shows a title and
 * amount that depend on the settlement state, then offers a button to go on to the next ad or to
 * close. show() binds the layout, keeps the bound view and fills in the views. updateEstimate()
 * and updateSettlement() change the state afterwards and redraw it through renderAmount(), which
 * does nothing until a view is bound or when there is no reward. Every button dismisses the dialog
 * before it calls the listener, and release() drops the view so later updates no longer touch it.
 */
package com.branelin.ad.views

import android.app.Activity
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.branelin.ad.R
import com.branelin.base.utils.ScreenHelper
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * 奖励结果对话框
 * @param activity 上下文
 * @param title 标题
 * @param hasReward 是否有奖励
 * @param rewardCoin 奖励金币数量
 * @param hasNext 是否有下一个广告
 * @param nextBtnText 下一个广告按钮文本
 * @param listener 回调接口
 */
class RewardResultDialog(
    private val activity: Activity,
    private val title: String?,
    private val hasReward: Boolean = false,
    private var rewardCoin: Int = 0,
    private val hasNext: Boolean = false,
    private val nextBtnText: String?,
    private val listener: RewardResultListener?,
    private var settlementState: String = "pending",
    private var estimatedCoins: Int? = null
) {

    private var customDialog: CustomDialog? = null
    /**
     * Set in onBind and cleared by release(); renderAmount() uses it to tell whether there is
     * anything to redraw.
     */
    private var boundView: View? = null

    /**
     * Safe to call before show(), because the value is stored and drawn later when onBind runs
     * renderAmount().
     */
    fun updateEstimate(coins: Int?) {
        estimatedCoins = coins
        renderAmount()
    }

    /**
     * Any state other than "credited" or "verified" is drawn as pending, with the estimate.
     */
    fun updateSettlement(state: String, coins: Int) {
        settlementState = state
        rewardCoin = coins
        renderAmount()
    }

    private fun renderAmount() {
        // The no-reward layout hides the amount area, so an update must not write over the "太可惜了"
        // text.
        if (!hasReward) return
        val view = boundView ?: return
        // The title depends only on the state, so credited with 0 coins still reads "金币已到账".
        view.findViewById<TextView>(R.id.reward_result_content_title).text =
            when (settlementState) {
                "credited" -> "金币已到账"
                "verified" -> "观看完成"
                else -> "预计金额，到账以金币记录为准"
            }
        val amount = view.findViewById<TextView>(R.id.reward_result_content_gold_amount)
        amount.text = RewardAmountDisplay.text(settlementState, rewardCoin, estimatedCoins)
        // Switches to 26sp because the amount now holds a full phrase instead of a bare number,
        // and the unit label is hidden to match.
        amount.textSize = 26f
        view.findViewById<View>(R.id.reward_result_content_gold_unit).visibility = View.GONE
    }

    /**
     * Returns this so the caller can keep the instance and push estimate or settlement updates
     * while the dialog is open.
     */
    fun show(): RewardResultDialog {
        val onBind: OnBindView<CustomDialog> = object : OnBindView<CustomDialog>(R.layout.dialog_reward_result) {
            override fun onBind(dialog: CustomDialog, v: View) {
                boundView = v
                val titleTextView = v.findViewById<TextView>(R.id.reward_result_content_title)
                val amountContainer = v.findViewById<View>(R.id.reward_result_content_gold_amount_layout)
                val amountTextView = v.findViewById<TextView>(R.id.reward_result_content_gold_amount)
                val goldText = v.findViewById<TextView>(R.id.reward_result_content_gold_unit)

                if (!hasReward) {
                    titleTextView.text = title ?: "未能获得奖励"
                    amountContainer.visibility = View.GONE
                    goldText.visibility = View.GONE
                    amountTextView.text = "太可惜了"
                    amountTextView.visibility = View.VISIBLE
                } else {
                    amountContainer.visibility = View.VISIBLE
                    // A credited state with zero coins falls through to the "观看完成" branch here.
                    if (settlementState == "credited" && rewardCoin > 0) {
                        titleTextView.text = "金币已到账"
                        amountTextView.text = rewardCoin.toString()
                        goldText.visibility = View.VISIBLE
                        amountTextView.visibility = View.VISIBLE
                    } else {
                        titleTextView.text = "观看完成"
                        amountTextView.text = when (settlementState) {
                            "verified" -> "已核验，无金币奖励"
                            else -> "奖励核验中"
                        }
                        amountTextView.visibility = View.VISIBLE
                        goldText.visibility = View.GONE
                    }
                }
                // For rewarded dialogs this replaces the texts set above; with credited and 5
                // coins, the amount becomes "已到账 5 金币" and the unit label is hidden, so the "5"
                // set earlier never shows.
                renderAmount()

                val nextCoinText = v.findViewById<TextView>(R.id.reward_result_next_coin)

                val nextBtn = v.findViewById<TextView>(R.id.reward_result_btn_next)
                // Both branches hide the next-coin text; only the button label and the listener
                // callback differ.
                if (hasNext) {
                    nextCoinText.visibility = View.GONE
                    nextBtn.text = activity.getString(R.string.ad_to_show_has_next)
                    nextBtn.setOnClickListener { view: View? ->
                        dialog.dismiss()
                        listener?.onRewardResultNext()
                    }
                } else {
                    nextCoinText.visibility = View.GONE
                    // A null label falls back to the no-next string resource.
                    nextBtn.text = if (nextBtnText != null) {
                        nextBtnText
                    } else {
                        activity.getString(R.string.ad_to_show_no_next)
                    }
                    nextBtn.setOnClickListener { view: View? ->
                        dialog.dismiss()
                        listener?.onRewardResultClose()
                    }
                }

                // The close icon acts like the close button, even when hasNext is true.
                v.findViewById<View>(R.id.reward_result_close).setOnClickListener { view: View? ->
                    dialog.dismiss()
                    listener?.onRewardResultClose()
                }
            }
        }

        // Padding is 7% of the screen on each side; with a screen width of 1080 px, 1080 × 0.07 =
        // 75.6, which becomes 75 px on the left and right.
        customDialog = CustomDialog(onBind)
            .setCancelable(false)
            .setRootPadding(
                (ScreenHelper.SCREEN_WIDTH * 0.07f).toInt(),
                (ScreenHelper.SCREEN_HEIGHT * 0.07f).toInt(),
                (ScreenHelper.SCREEN_WIDTH * 0.07f).toInt(),
                (ScreenHelper.SCREEN_HEIGHT * 0.07f).toInt()
            )
            .setMaskColor(ColorUtils.getColor(com.kongzue.dialogx.R.color.black50))
            .setOnBackgroundMaskClickListener { dialog: CustomDialog?, v: View? -> false }
            .show(activity)
        return this
    }

    /**
     * 释放资源
     */
    fun release() {
        // Dismisses first, then drops the view, so later updateEstimate() or updateSettlement()
        // calls stop at renderAmount()'s null check.
        customDialog?.dismiss()
        boundView = null
    }

    /**
     * Every button dismisses the dialog before it calls one of these methods.
     */
    interface RewardResultListener {
        fun onRewardResultClose()
        fun onRewardResultNext()
    }
}

/*
 * Shows a coin popup from R.layout.dialog_coin_popup: once the view is bound, it sets the message,
 * starts the animation from R.anim.coin_popup_animation on the coin image and plays the coin
 * sound. When that animation ends, a one-second delayed post on the image calls release(), which
 * dismisses the dialog and frees the shared sound player. show() has to run before release() for
 * there to be a dialog to dismiss.
 */
package com.branelin.ad.views

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.branelin.ad.R
import com.branelin.ad.utils.SoundUtil
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class CoinPopupDialog(
    private val context: Context,
    private val coinMessage: String
) {
    /**
     * Stays null until show() runs, so an earlier release() only frees the sound player.
     */
    private var customDialog: CustomDialog? = null

    fun show() {
        // The animation and sound start inside onBind, so both run against the views of the layout
        // that was just inflated.
        customDialog = CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_coin_popup) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val congratulationsText: TextView = v.findViewById(R.id.congratulations_text)
                val coinImageView: ImageView = v.findViewById(R.id.coin_image)

                congratulationsText.text = coinMessage

                // Call a function to handle the coin animation
                playCoinAnimation(coinImageView)

                // Play sound effect
                SoundUtil.playCoin(context)
            }
        })
            .setMaskColor(ColorUtils.getColor(com.kongzue.dialogx.R.color.black50))
            .setOnBackgroundMaskClickListener { _, _ ->
                false }
            .setMaskColor(ColorUtils.getColor(com.kongzue.dialogx.R.color.black30))
            .setDialogImplMode(DialogX.IMPL_MODE.DIALOG_FRAGMENT)
    }

    /**
     * Ties the popup's lifetime to the animation, so changing its duration also changes when the
     * dialog closes.
     */
    private fun playCoinAnimation(coinImageView: ImageView) {
        val rotateBlurAnimation = AnimationUtils.loadAnimation(context, R.anim.coin_popup_animation)

        rotateBlurAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                // After the animation, dismiss and release with a delay
                coinImageView.postDelayed({
                    // Runs one second after the animation's last frame, whether or not the sound
                    // has finished.
                    release()
                }, 1000) // Delay the dismiss by 1 second (1000ms)
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })

        // Start the animation
        coinImageView.startAnimation(rotateBlurAnimation)
    }

    /**
     * SoundUtil is a single shared object, so this also stops and frees any coin sound started
     * elsewhere.
     */
    fun release() {
        customDialog?.dismiss()
        SoundUtil.release()
    }
}

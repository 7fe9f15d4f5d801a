/*
 * Shows a modal card with a hint text and the inviter code and avatar of a
 * PhoneCaptchaDialog.BindedUser. show() inflates the layout through an OnBindView callback, fills
 * the views, loads the avatar with Glide and lets the cancel button dismiss the dialog. The built
 * CustomDialog is kept in customDialog so release() can dismiss it from outside. release() does
 * nothing if show() has not run.
 */
package com.branelin.idphotos.page.bindphone.dialog

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.bumptech.glide.Glide
import com.branelin.idphotos.R
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class PhoneBindedDialog(private val activity: Activity, private val hint:String,
                        private val bindedUser: PhoneCaptchaDialog.BindedUser) {

    private var customDialog:CustomDialog? = null
    fun show():PhoneBindedDialog {

        val bindView = object :OnBindView<CustomDialog>(R.layout.dialog_phone_binded){
            override fun onBind(dialog: CustomDialog, v: View) {

                val bindPhoneHint = v.findViewById<TextView>(R.id.binded_phone_hint)
                val bindPhoneUserAvatar = v.findViewById<ImageView>(R.id.binded_phone_user_avatar)
                val bindPhoneUserInviter = v.findViewById<TextView>(R.id.binded_phone_user_invercode)
                bindPhoneHint.text = hint
                bindPhoneUserInviter.text = "长勺号：" + bindedUser.inviterCode
                // Glide.with(activity) ties the image request to the activity's lifecycle. A null
                // headImageThumb still reaches the loader.
                Glide.with(activity)
                    .load(bindedUser.headImageThumb)
                    .into(bindPhoneUserAvatar)

                v.findViewById<View>(R.id.binded_phone_cancel).setOnClickListener {
                   dialog.dismiss()
                }
                // The resize is posted so it runs after the first layout pass. Measuring with
                // UNSPECIFIED specs yields the content's natural size, for example 280x200 px.
                // Writing that back into the layout params pins the root to that size instead of
                // what its XML params asked for.
                val root = v.findViewById<View>(R.id.dialog_root_view)!!
                root.post {
                    //修改根元素大小
                    root!!.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                    val width = root.getMeasuredWidth()  //获取宽度
                    val height = root.getMeasuredHeight()  //获取高度
                    val layoutParams = root.getLayoutParams()
                    layoutParams.width = width
                    layoutParams.height = height
                    root.setLayoutParams(layoutParams)
                }
            }
        }
        // The dialog is not cancelable and the mask listener returns false. The cancel button and
        // release() are the closing paths set up here.
        customDialog = CustomDialog(bindView)
            .setCancelable(false)
            .setMaskColor(ColorUtils.getColor(com.kongzue.dialogx.R.color.black50))
            .setOnBackgroundMaskClickListener { dialog, v ->
                false
            }
            .show(activity)

        return this
    }
    /**
     * This is a no-op when show() was never called.
     */
    fun release() {
        if (customDialog != null) {
            customDialog!!.dismiss()
        }
    }
}

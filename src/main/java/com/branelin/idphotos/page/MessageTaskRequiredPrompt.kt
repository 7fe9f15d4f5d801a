/*
 * Shows a confirm dialog on the current top activity with the given message, letting the user
 * postpone or open the app's growth-level web page in CommWebActivity.
 */
package com.branelin.idphotos.page

import com.blankj.utilcode.util.ActivityUtils
import com.branelin.base.BaseApplication
import com.branelin.base.view.CustomConfirmDialog
import com.branelin.idphotos.App
import com.branelin.web.CommWebActivity

object MessageTaskRequiredPrompt {
    fun show(message: String) {
        // Without a top activity there is nowhere to show the dialog, so the prompt is dropped.
        val activity = ActivityUtils.getTopActivity() ?: return
        activity.runOnUiThread {
            // Checked inside the UI-thread block, since the activity can finish before the posted
            // block runs.
            if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread

            CustomConfirmDialog(activity)
                .setTitle("完成任务后继续聊天")
                .setContent(message)
                .setCancelButton("稍后再说", null)
                .setConfirmButton(
                    "去做任务",
                    object : CustomConfirmDialog.OnConfirmListener {
                        override fun onConfirm(input: String?) {
                            CommWebActivity.open(
                                activity,
                                (App.app as BaseApplication).getAppWebUrl("/growth-level")
                            )
                        }
                    }
                )
                .show()
        }
    }
}

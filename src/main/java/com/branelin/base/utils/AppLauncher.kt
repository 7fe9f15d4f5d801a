/*
 * Opens another installed app, either at a deep link restricted to that package or at its launcher
 * entry. Any failure is reported with a short toast.
 */
package com.branelin.base.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

object AppLauncher {

    fun launchAppWithPage(context: Context, packageName: String, deepLinkUri: String? = null) {
        try {
            // A non-empty deepLinkUri takes priority. Setting the package means only that app may
            // handle the VIEW intent, so startActivity throws if it cannot, and the catch shows
            // the error toast.
            val intent: Intent? = if (!deepLinkUri.isNullOrEmpty()) {
                Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUri)).apply {
                    `package` = packageName
                }
            } else {
                // Returns null when the package has no launch intent, which leads to the toast
                // below.
                context.packageManager.getLaunchIntentForPackage(packageName)
            }

            if (intent != null) {
                context.startActivity(intent)
            } else {
                Toast.makeText(context, "未安装目标应用或无法打开", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(context, "启动失败: ${e.localizedMessage}", Toast.LENGTH_SHORT).show()
        }
    }
}

/*
 * Works out whether this app can post notifications and steers the user toward turning them on,
 * and also sets the launcher badge count. `checkAndRequestNotificationPermission` is the combined
 * entry point. If notifications are off and the Android 13 runtime permission is missing, it
 * starts the system request through a caller-registered launcher. If the permission is held but
 * notifications are still off, it shows an in-app dialog at most once per 24 hours. The dialog's
 * confirm button tries the push SDK's settings screen first and falls back to the system
 * app-notification settings intent. The only shared state is the last-shown timestamp kept in
 * `AppKVConfig`.
 */
package com.branelin.idphotos.utils

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.branelin.base.utils.ToastHelper
import com.branelin.base.view.CustomConfirmDialog
import com.branelin.comm.LogUtil
import com.branelin.idphotos.config.AppKVConfig
import com.umeng.message.PushAgent
import me.leolin.shortcutbadger.ShortcutBadger

/**
 * 通知权限管理工具类
 * 处理系统通知权限(POST_NOTIFICATIONS)请求逻辑，以及应用内通知提示。
 * 核心解决的问题是确保在合适的时机引导用户开启通知权限。
 */
object NotificationPermissionHelper {

    private const val TAG = "NotificationPermission"

    /**
     * 检查系统级的通知权限 (POST_NOTIFICATIONS)。
     * - Android 13 (API 33) 及以上：检查 POST_NOTIFICATIONS 运行时权限。
     * - Android 12 (API 32) 及以下：应用安装时即默认拥有此权限。
     *
     * @param context 用于检查权限的上下文 (通常是 Activity 或 Application)。
     * @return `true` 如果 POST_NOTIFICATIONS 权限已授予，否则 `false`。
     */
    fun isPostNotificationPermissionGranted(context: Context): Boolean {
        // The runtime check applies only on API 33 and above; on older releases this method always
        // reports true.
        val granted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                context, Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            // For APIs below 33, POST_NOTIFICATIONS is implicitly granted at install time.
            true
        }
        LogUtil.d(TAG, "isPostNotificationPermissionGranted = $granted")
        return granted
    }

    /**
     * 检查应用级别的通知是否已启用。
     * 通过 `NotificationManagerCompat.areNotificationsEnabled()` 检查。
     * 这个方法考虑了用户在系统设置中为应用通知的整体开关。
     *
     * @param context 用于检查通知状态的上下文。
     * @return `true` 如果应用通知已启用，否则 `false`。
     */
    fun isNotificationEnabled(context: Context): Boolean {
        val enabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
        LogUtil.d(TAG, "isNotificationEnabled = $enabled")
        return enabled
    }

    /**
     * 请求 POST_NOTIFICATIONS 权限 (仅限 Android 13+)。
     * 如果权限尚未授予，则显示系统提供的运行时权限请求对话框。
     * 对于 API 32 及以下版本，此操作无效，因为权限默认已授予。
     *
     * @param activity 发起权限请求的 Activity。
     * @param permissionLauncher 用于接收权限请求结果的 [ActivityResultLauncher]。
     *                           应在调用此方法前预先初始化并注册。
     */
    fun requestPostNotificationPermission(
        activity: Activity, permissionLauncher: ActivityResultLauncher<String>
    ) {
        // Below API 33 nothing is launched, so the launcher's result callback never fires and the
        // caller must not wait for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!isPostNotificationPermissionGranted(activity)) {
                LogUtil.d(TAG, "Requesting POST_NOTIFICATIONS permission")
                // The grant or denial is delivered to the callback the launcher was registered
                // with, not returned from this method.
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            } else {
                LogUtil.d(TAG, "POST_NOTIFICATIONS already granted")
            }
        }
    }

    /**
     * 判断是否应该显示自定义的通知开启提示给用户。
     * 距离上次显示提示已超过 24 小时时显示。
     *
     * @return `true` 如果应该显示提示，否则 `false`。
     */
    private fun shouldShowHint(): Boolean {
        // The `!!` throws a NullPointerException if the stored timestamp is null.
        val lastTime = AppKVConfig.getPushNotifyOpenLastTime()!!
        // The window is 24*60*60*1000 = 86,400,000 ms, which fits in an Int. The comparison is
        // strict: if the hint was last shown at T, a call at exactly T+86,400,000 returns false
        // and one a millisecond later returns true.
        val res = System.currentTimeMillis() - lastTime > 24 * 60 * 60 * 1000
        LogUtil.d(TAG, "shouldShowHint = $res, lastTime=$lastTime")
        return res
    }

    /**
     * 显示自定义对话框，提示用户开启通知权限。
     * 仅在距离上次显示已超过24小时时显示。
     * 此方法会在显示提示的同时，记录当前时间，以一天为间隔控制提示频率。
     *
     * @param activity 用于显示对话框的 Activity。
     */
    fun showNotificationHintIfNeeded(activity: Activity) {
        LogUtil.d(TAG, "showNotificationHintIfNeeded start")

        // 1. 如果已开启通知，则直接返回
        if (isNotificationEnabled(activity)) {
            LogUtil.d(TAG, "Notification already enabled")
            return
        }

        // 2. 未授予运行时权限时应请求权限，而不是显示提示
        if (!isPostNotificationPermissionGranted(activity)) {
            // Returns without asking for the permission; that request is made by
            // `requestPostNotificationPermission`, which `checkAndRequestNotificationPermission`
            // calls in this case.
            LogUtil.d(TAG, "POST_NOTIFICATIONS not granted, should request permission instead")
            return
        }

        // 3. 检查是否需要显示提示 (24小时内只显示一次)
        if (!shouldShowHint()) {
            // This is the only branch where the rate limit suppresses the dialog.
            LogUtil.d(TAG, "Not showing hint: recently shown")
            return
        }

        // 4. 准备并显示对话框
        AppKVConfig.setPushNotifyOpenLastTime(System.currentTimeMillis()) // 更新最后显示时间

        // The timestamp was saved before the dialog is built, so the 24-hour wait starts even if
        // the user taps cancel or the dialog never appears.
        val dialog = CustomConfirmDialog(activity)
        dialog.setTitle("开启通知提醒")
            .setContent("为确保您能及时收到消息通知和好友消息，请开启系统通知权限")
            .setConfirmButton("去开启", object : CustomConfirmDialog.OnConfirmListener {
                override fun onConfirm(input: String?) {
                    // Only the confirm button leads to settings; the cancel button has a null
                    // listener and just dismisses.
                    openNotificationSettings(activity)
                }
            }).setCancelButton("暂不开启", null).show()
    }

    /**
     * 引导用户打开系统的通知设置页面。
     * 优先使用 `PushAgent.openNotificationSettings()`。
     * 如果 `PushAgent` 的方法未能成功跳转 (未明确表示成功)，
     * 则回退到使用系统标准的 `Settings.ACTION_APP_NOTIFICATION_SETTINGS` Intent。
     *
     * @param context 用于启动 Intent 的上下文。
     */
    fun openNotificationSettings(context: Context) {
        // The system intent is used as a fallback in two cases: the push SDK returns false, or it
        // throws.
        val pushAgent = PushAgent.getInstance(context)
        try {
            val opened = pushAgent.openNotificationSettings()
            LogUtil.d(TAG, "PushAgent.openNotificationSettings() returned: $opened")

            // 如果 PushAgent 方法调用不成功 (false)，则尝试系统 Intent
            if (!opened) {
                fallbackToSystemSettings(context)
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "Error using PushAgent to open notification settings", e)
            fallbackToSystemSettings(context)
        }
    }

    /**
     * 作为备用方案，直接使用系统Intent跳转到通知设置页面
     */
    private fun fallbackToSystemSettings(context: Context) {
        try {
            // Any exception from launching the settings screen is caught here, so the user sees a
            // toast instead of a crash.
            context.startActivity(getNotificationSettingIntent(context))
        } catch (e: Exception) {
            LogUtil.e(TAG, "Failed to open notification settings", e)
            ToastHelper.showLongToast("无法打开通知设置页面")
        }
    }

    /**
     * 获取打开应用通知设置页面的 Intent。
     * 这是构建跳转到系统设置的标准方式。
     *
     * @param context 用于构建 Intent 的上下文。
     * @return 配置好的 [Intent]。
     */
    private fun getNotificationSettingIntent(context: Context): Intent {
        // The package extra tells the settings screen which app's notification page to show.
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
            putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        }
        return intent
    }

    /**
     * 检查指定的通知渠道是否被用户阻止 (重要性为 IMPORTANCE_NONE)。
     * 仅在 Android Oreo (API 26) 及以上版本有效。
     *
     * @param context 用于获取 NotificationManager 的上下文。
     * @param channelId 要检查的通知渠道的 ID。
     * @return `true` 如果渠道存在且被用户阻止，否则 `false`。
     */
    fun isNotificationChannelBlocked(context: Context, channelId: String): Boolean {
        val manager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // If no channel exists for the ID, `channel` is null, the comparison is false, and the
        // channel is reported as not blocked.
        val channel = manager.getNotificationChannel(channelId)
        return channel?.importance == NotificationManager.IMPORTANCE_NONE
    }

    /**
     * Writes an absolute badge count through two channels, the push SDK and ShortcutBadger. It
     * returns true if at least one of them reports success.
     */
    fun setBadgeNumber(context: Context, number: Int): Boolean {
        // Negative counts are clamped, so -3 becomes 0 and clears the badge.
        val clampedNumber = number.coerceAtLeast(0)
        var appliedAny = false

        try {
            PushAgent.getInstance(context).setBadgeNum(clampedNumber)
            // The push SDK call returns nothing, so it counts as applied whenever it does not
            // throw.
            appliedAny = true
        } catch (e: Exception) {
            LogUtil.e(TAG, "Failed to set vendor badge number", e)
        }

        try {
            // `applyCount` sits on the left of `||` so it always runs, even when the push SDK call
            // already set `appliedAny`.
            appliedAny = ShortcutBadger.applyCount(context, clampedNumber) || appliedAny
        } catch (e: Exception) {
            LogUtil.e(TAG, "Failed to set launcher badge number", e)
        }

        return appliedAny
    }

    /**
     * Passes `number` to the SDK unchanged as a relative change, and unlike `setBadgeNumber` it
     * does not clamp negatives. Failures are only logged.
     */
    fun changeBadgeNumber(context: Context, number: Int) {
        try {
            PushAgent.getInstance(context).changeBadgeNum(number)
            LogUtil.d(TAG, "Badge number changed by $number")
        } catch (e: Exception) {
            LogUtil.e(TAG, "Failed to change badge number", e)
        }
    }

    /**
     * 检查通知权限状态，如果需要，则显示提示或请求权限。
     *
     * @param activity 调用的 Activity
     * @param permissionLauncher 用于请求通知权限的 ActivityResultLauncher
     */
    fun checkAndRequestNotificationPermission(
        activity: Activity, permissionLauncher: ActivityResultLauncher<String>
    ) {
        // If notifications are already enabled, nothing happens. Otherwise a missing runtime
        // permission leads to the system request, and a granted permission leads to the
        // rate-limited hint dialog.
        if (!isNotificationEnabled(activity)) {
            if (!isPostNotificationPermissionGranted(activity)) {
                requestPostNotificationPermission(activity, permissionLauncher)
            } else {
                showNotificationHintIfNeeded(activity)
            }
        }
    }
}

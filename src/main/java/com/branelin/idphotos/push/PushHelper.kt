/*
 * Sets up Umeng push handling: it creates one notification channel per message kind, picks the
 * icons and sounds for pushed notifications, and routes notification taps. initPushHandler must
 * run first, because it creates the channels and registers the two handler objects with PushAgent.
 * Both received messages and taps are classified by a "type" value read from the message extras,
 * falling back to the custom JSON. Call-end pushes are consumed silently. They cancel call
 * notifications and end the incoming call through WebrtcCallManager, which can also ask this
 * object to cancel call alerts.
 */
package com.branelin.idphotos.push

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.net.Uri

import cc.branelin.chat.client.utils.ThrowableUtil
import cc.branelin.chat.uikit.webrtc.WebrtcCallManager

import com.branelin.base.config.AppEventHelper
import com.branelin.base.utils.LogType
import com.branelin.base.utils.SentryLogManager
import com.branelin.comm.LogUtil
import com.branelin.idphotos.R
import com.branelin.idphotos.config.AppKVConfig
import com.branelin.idphotos.config.LOG_KEY_APP_PUSH_CUSTOM_ERROR
import com.branelin.idphotos.page.home.MainActivity
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage
import com.xiaomi.mipush.sdk.MiPushClient

import org.json.JSONObject

object PushHelper {
    private val TAG = this::class.java.simpleName


    /**
     * Of the tap callbacks, only dealWithCustomAction does any routing; the other overrides keep
     * the SDK behaviour and add logging.
     */
    private val mNotificationClickHandler: UmengNotificationClickHandler = object : UmengNotificationClickHandler() {
        override fun dismissNotification(context: Context?, msg: UMessage?) {
            super.dismissNotification(context, msg)
            LogUtil.d(TAG, "notificationClickHandler dismissNotification context:$context msg:$msg")
        }

        override fun dealWithCustomAction(context: Context?, msg: UMessage?) {
            super.dealWithCustomAction(context, msg)
            LogUtil.d(TAG, "notificationClickHandler dealWithCustomAction context:$context custom:${msg?.custom}")
            processCustomAction(context, msg)
        }

        override fun handleMessage(context: Context?, msg: UMessage?) {
            super.handleMessage(context, msg)
            LogUtil.d(TAG, "notificationClickHandler handleMessage context:$context msg:$msg")
        }

        // Does not call super, so the SDK's own badge handling is skipped and the badge controller
        // is simply invalidated.
        override fun changeBadgeNum(context: Context?, msg: UMessage?) {
            UnreadBadgeController.invalidate()
            LogUtil.d(TAG, "notificationClickHandler changeBadgeNum context:$context msg:$msg")
        }

        override fun openUrl(context: Context?, msg: UMessage?) {
            super.openUrl(context, msg)
            LogUtil.d(TAG, "notificationClickHandler openUrl context:$context msg:$msg")
        }

        override fun openActivity(context: Context?, msg: UMessage?) {
            super.openActivity(context, msg)
            LogUtil.d(TAG, "notificationClickHandler openActivity context:$context msg:$msg")
        }

        override fun launchApp(context: Context?, msg: UMessage?) {
            super.launchApp(context, msg)
            LogUtil.d(TAG, "notificationClickHandler launchApp context:$context msg:$msg")
        }

        override fun getMainIntent(context: Context?): Intent? {
            return super.getMainIntent(context)
        }
    }

    private val mMessageHandler: UmengMessageHandler = object : UmengMessageHandler() {
        override fun handleMessage(context: Context?, msg: UMessage?) {
            super.handleMessage(context, msg)
            LogUtil.d(TAG, "messageHandler handleMessage context:$context msg:$msg")
        }

        // A recognised kind gets its channel created or refreshed before use; unknown types, or a
        // null context or message, fall back to the SDK channel or to null.
        override fun getNotificationChannel(context: Context?, msg: UMessage?): NotificationChannel? {
            if (context == null || msg == null) return null
            val kind = notificationKind(msg)
            return kind?.let { ensureNotificationChannel(context, it) } ?: super.getNotificationChannel(context, msg)
        }

        // 处理自定义消息
        override fun dealWithCustomMessage(context: Context?, msg: UMessage?) {
            // Call-end messages return before super, so they are never shown or passed on to the
            // SDK.
            if (processRtcCallEnd(context, msg)) {
                return
            }
            super.dealWithCustomMessage(context, msg)
            LogUtil.d(TAG, "messageHandler dealWithCustomMessage context:$context msg:$msg")
        }

        // 处理通知消息
        override fun dealWithNotificationMessage(context: Context?, msg: UMessage?) {
            if (processRtcCallEnd(context, msg)) {
                return
            }
            super.dealWithNotificationMessage(context, msg)
            LogUtil.d(TAG, "messageHandler dealWithNotificationMessage context:$context msg:$msg")
        }

        override fun setBadgeNum(context: Context?, msg: UMessage?) {
            super.setBadgeNum(context, msg)
            UnreadBadgeController.invalidate()
        }


        override fun getClickPendingIntent(context: Context?, msg: UMessage?): PendingIntent? {
            return super.getClickPendingIntent(context, msg)
        }

        override fun getDismissPendingIntent(context: Context?, msg: UMessage?): PendingIntent? {
            return super.getDismissPendingIntent(context, msg)
        }

        // The same small icon is used for every message, whatever its payload.
        override fun getSmallIconId(context: Context?, msg: UMessage?): Int {
            return R.drawable.ic_notification_ladle
        }

        override fun getLargeIcon(context: Context, msg: UMessage?): Bitmap? {
            // The launcher icon is the fallback both when the SDK supplies no large icon and when
            // the message is null.
            msg?.let { return super.getLargeIcon(context, msg) ?: BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher) }
            return BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
        }

        override fun getSound(context: Context?, msg: UMessage?): Uri? {
            context ?: return null
            // A custom sound applies only when the kind is known and its raw resource exists;
            // otherwise the SDK chooses the sound.
            val kind = notificationKind(msg)
            return kind?.let { soundUri(context, it) } ?: super.getSound(context, msg)
        }

    }


    fun initPushHandler(context: Context) {
        // All channels are created up front, so they exist before the first push arrives and
        // before any SDK call to getNotificationChannel.
        NotificationKind.entries.forEach { ensureNotificationChannel(context, it) }
        WebrtcCallManager.setExternalCallAlertStopper { callId ->
            val applicationContext = context.applicationContext
            // A null or blank call id gives no notification id, so only the channel-based
            // cancellation runs.
            cancelActiveCallNotifications(applicationContext, callId?.takeIf { it.isNotBlank() }?.let(::callNotificationId))
        }

        // Registering after the channels exist means the first delivered message already finds its
        // channel.
        val pushAgent = PushAgent.getInstance(context)
        pushAgent.setNotificationClickHandler(mNotificationClickHandler)
        pushAgent.setMessageHandler(mMessageHandler)
    }

    /**
     * Removes every active notification that has the given id or sits on a call channel. Any
     * channel id starting with the call prefixes counts, not just the current ids. The given id is
     * then also cancelled with no tag and cleared through MiPush, and any MiPush failure is
     * swallowed by runCatching.
     */
    private fun cancelActiveCallNotifications(context: Context, notificationId: Int? = null) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val callChannelIds = setOf(NotificationKind.VOICE_CALL.channelId, NotificationKind.VIDEO_CALL.channelId)
        manager.activeNotifications
            .filter {
                notificationId != null && it.id == notificationId || it.notification.channelId in callChannelIds || it.notification.channelId.startsWith("ladle_voice_calls_") || it.notification.channelId.startsWith("ladle_video_calls_")
            }
            .forEach { manager.cancel(it.tag, it.id) }
        notificationId?.let {
            manager.cancel(it)
            runCatching { MiPushClient.clearNotification(context, it) }
        }
    }

    /**
     * Maps the call id's hash into 1..Int.MAX_VALUE-1, so the result is never zero or negative.
     * For example, hash -5 gives (-5).mod(2147483646) = 2147483641, plus 1 is 2147483642.
     * Cancellation only reaches a notification posted under the same derived id.
     */
    private fun callNotificationId(callId: String): Int {
        return callId.hashCode().mod(Int.MAX_VALUE - 1) + 1
    }

    /**
     * Returns true only for "rtc_call_end". Custom text that is malformed JSON becomes null
     * instead of throwing, so only the extras are consulted.
     */
    private fun processRtcCallEnd(context: Context?, msg: UMessage?): Boolean {
        val custom = runCatching { msg?.custom?.takeIf { it.isNotBlank() }?.let(::JSONObject) }.getOrNull()
        val type = msg?.extra?.get("type") ?: custom?.optString("type")
        if (type != "rtc_call_end") return false
        val callId = msg?.extra?.get("callId") ?: custom?.optString("callId")
        // A missing or non-numeric notificationId gives null, which leaves only the channel-based
        // cancellation.
        val notificationId = (msg?.extra?.get("notificationId") ?: custom?.optString("notificationId"))?.toIntOrNull()
        context?.applicationContext?.let { cancelActiveCallNotifications(it, notificationId) }
        // A missing callId is passed on as an empty string, and the call is ended even when no
        // context is available for cancelling notifications.
        WebrtcCallManager.endIncomingCallFromPush(callId.orEmpty(), "对方已取消")
        return true
    }

    /**
     * Maps the type to a channel kind; "dynamic" and "social" share one kind. For "rtc_call", any
     * mode other than "video", including a missing mode, means a voice call. Unknown types give
     * null so callers fall back to SDK defaults.
     */
    private fun notificationKind(msg: UMessage?): NotificationKind? {
        val custom = runCatching { msg?.custom?.takeIf { it.isNotBlank() }?.let(::JSONObject) }.getOrNull()
        val type = msg?.extra?.get("type") ?: custom?.optString("type")
        return when (type) {
            "chat" -> NotificationKind.CHAT
            "dynamic", "social" -> NotificationKind.SOCIAL
            "rtc_call" -> {
                val mode = msg?.extra?.get("mode") ?: custom?.optString("mode")
                if (mode == "video") NotificationKind.VIDEO_CALL else NotificationKind.VOICE_CALL
            }

            else -> null
        }
    }

    /**
     * Call kinds get high importance and ringtone audio usage, and other kinds get default
     * importance and notification usage. Android keeps the sound and importance of a channel that
     * already exists, so changing them requires a new channel id.
     */
    private fun ensureNotificationChannel(context: Context, kind: NotificationKind): NotificationChannel? {
        val sound = soundUri(context, kind)
        val attributes = AudioAttributes.Builder()
            .setUsage(if (kind.isCall) AudioAttributes.USAGE_NOTIFICATION_RINGTONE else AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        val channel = NotificationChannel(
            kind.channelId,
            kind.channelName,
            if (kind.isCall) NotificationManager.IMPORTANCE_HIGH else NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            setSound(sound, attributes)
            enableLights(true)
            enableVibration(true)
            description = kind.description
        }
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(channel)

        // Returns the channel as the system now holds it, which may differ from the one just built
        // if the user has changed its settings.
        return manager.getNotificationChannel(kind.channelId)
    }

    private fun soundUri(context: Context, kind: NotificationKind): Uri? {
        // getIdentifier returns 0 when no raw resource has that name, giving a null sound.
        val resId = context.resources.getIdentifier(kind.soundName, "raw", context.packageName)
        return if (resId == 0) null else Uri.parse("android.resource://${context.packageName}/$resId")
    }

    /**
     * Routing order is: an "rtc_call" with a non-blank callId and an Application context launches
     * the app and resumes the call; otherwise a dynamic post id is stored and the main page
     * opened; otherwise a non-blank "url" is handled; otherwise the app is launched.
     */
    fun processCustomAction(context: Context?, msg: UMessage?) {
        // A parse failure is logged and treated as no custom data, so routing can still find a
        // post id in the extras.
        val custom = try {
            msg?.custom?.takeIf { it.isNotBlank() }?.let(::JSONObject)
        } catch (error: Exception) {
            SentryLogManager.log(LogType.INFO, LOG_KEY_APP_PUSH_CUSTOM_ERROR, ThrowableUtil.getLog(error))
            null
        }
        if (custom?.optString("type") == "rtc_call") {
            val callId = custom.optString("callId")
            val application = context?.applicationContext as? Application
            if (application != null && callId.isNotBlank()) {
                launchApp(context)
                WebrtcCallManager.resumeIncomingCall(application, callId)
                return
            }
        }
        dynamicPostId(custom, msg)?.let { postId ->
            AppKVConfig.setPendingDynamicPostId(postId)
            launchDynamic(context)
            return
        }
        val url = custom?.optString("url")?.takeIf(String::isNotBlank)
        if (url.isNullOrEmpty()) {
            launchApp(context)
        } else {
            handleCustomPushUrl(context, url)
        }
    }

    /**
     * An explicit positive postId wins, taken first from the custom JSON (optLong gives 0 when it
     * is absent, which the filter drops) and then from the extras. Otherwise the url fields and
     * the raw custom text are URL-decoded and scanned. For example, "x?t=4&id=123" yields 123,
     * while "t=3" or "id=0" yields nothing.
     */
    private fun dynamicPostId(custom: JSONObject?, msg: UMessage?): Long? {
        listOf(
            custom?.optLong("postId")?.takeIf { it > 0L },
            msg?.extra?.get("postId")?.toLongOrNull()
        ).firstNotNullOfOrNull { it }?.let { return it }
        listOf(custom?.optString("url"), msg?.extra?.get("url"), msg?.custom).forEach { value ->
            if (value.isNullOrBlank()) return@forEach
            val decoded = Uri.decode(value)
            val type = Regex("[?&]t=([^&#]+)").find(decoded)?.groupValues?.getOrNull(1)
            val id = Regex("[?&]id=([0-9]+)").find(decoded)?.groupValues?.getOrNull(1)?.toLongOrNull()
            if (type == "4" && id != null && id > 0L) return id
        }
        return null
    }

    fun handleCustomPushUrl(context: Context?, url: String) {
        LogUtil.d(TAG, "handleCustomPushUrl url:$url")
        // With no context, launchApp(null) returns at once, so nothing opens.
        context ?: return launchApp(context)
        if (url.isBlank()) {
            launchApp(context)
            return
        }
        try {
            val uri: Uri = Uri.parse(url)
            // Only http and https links go to the in-app web page; any other scheme is handed to
            // the system as a VIEW intent.
            if (uri.scheme.equals("http", true)||uri.scheme.equals("https", true)) {
                AppEventHelper.openWeb(context, url)
            } else {
                val nextIntent = Intent(Intent.ACTION_VIEW, uri)
                nextIntent.flags += Intent.FLAG_ACTIVITY_NEW_TASK
                nextIntent.flags += Intent.FLAG_ACTIVITY_CLEAR_TOP
                context.startActivity(nextIntent)
            }
        } catch (error: Exception) {
            SentryLogManager.log(LogType.INFO, LOG_KEY_APP_PUSH_CUSTOM_ERROR, ThrowableUtil.getLog(error))
            launchApp(context)
        }
    }

    private fun launchApp(context: Context?) {
        context ?: return
        // When the package has no launch intent, nothing happens.
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        launchIntent?.let {
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(it)
        }
    }

    private fun launchDynamic(context: Context?) {
        // Only the context is passed on; the post id travels separately, through AppKVConfig.
        val app = context ?: return
        MainActivity.open(app)
    }

    /**
     * The call channel ids must keep the "ladle_voice_calls_" and "ladle_video_calls_" prefixes
     * that cancelActiveCallNotifications matches. Each soundName must name a raw resource, or its
     * channel is created with no sound.
     */
    private enum class NotificationKind(
        val channelId: String,
        val channelName: String,
        val soundName: String,
        val isCall: Boolean,
        val description: String,
    ) {
        CHAT("ladle_chat_v3", "聊天消息", "ladle_message", false, "私聊和群聊消息提醒"),
        VOICE_CALL("ladle_voice_calls_v5", "语音通话", "ladle_voice_call_alert", true, "语音来电提醒"),
        VIDEO_CALL("ladle_video_calls_v5", "视频通话", "ladle_video_call_alert", true, "视频来电提醒"),
        SOCIAL("ladle_dynamic_v1", "社交互动", "ladle_message", false, "时光评论、回复、提及和好友申请提醒"),
    }
}

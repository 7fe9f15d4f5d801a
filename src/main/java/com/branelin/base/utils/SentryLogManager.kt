package com.branelin.base.utils

import android.content.Context
import android.os.Build
import com.branelin.base.user.UserInfo
import com.branelin.comm.LogUtil
import io.sentry.Breadcrumb
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.SentryLevel
import io.sentry.android.core.SentryAndroid
import io.sentry.protocol.Message
import io.sentry.protocol.User

/**
 * 监控日志上报管理类 (Sentry 实现)
 */
object SentryLogManager {

    val TAG = "SentryLogManager"

    /**
     * 初始化 Sentry
     * @param context 上下文
     * @param dsn Sentry DSN
     * @param environment 环境标识
     * @param channel 渠道标识
     * @param appVersion 应用版本
     */
    fun init(context: Context, dsn: String, environment: String, channel: String, appVersion: String = "1.0.0") {
        // API 28+ reads longVersionCode, older versions read the deprecated int versionCode.
        // Either way the result is a decimal string, e.g. 42 becomes "42".
        val versionCode = context.packageManager.getPackageInfo(context.packageName, 0).let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                it.longVersionCode.toString()
            } else {
                @Suppress("DEPRECATION")
                it.versionCode.toString()
            }
        }
        LogUtil.i(TAG, "init---> environment:$environment appVersion:$appVersion versionCode:$versionCode")
        // Everything inside this block runs before Sentry starts. The scope tags below are set
        // only after init returns.
        SentryAndroid.init(context) { options ->
            options.dsn = dsn
            
            // 采样率：性能 20%, Profiling 10%, Replay 0%
            options.tracesSampleRate = 0.2
            // Profiling is sampled within traced transactions, so roughly 0.2 × 0.1 of them are
            // profiled.
            options.profilesSampleRate = 0.1
            
            // 基础环境设置
            options.environment = environment
            // Release includes the package name.
            options.release = "${context.packageName}@$appVersion+$versionCode"
            // Dist is used as build identifier for version code.
            options.dist = versionCode
            

            
            // 隐私与 Issue 准确性设置
            options.isAttachStacktrace = true // 确保始终携带堆栈
            options.isSendDefaultPii = false // 严禁上传 PII
            
            // 会话与交互轨迹
            options.isEnableAutoSessionTracking = true
            options.isEnableUserInteractionTracing = true
            
            // Breadcrumb 配置
            options.maxBreadcrumbs = 200

            // Replay 配置 (禁用)
            options.sessionReplay.sessionSampleRate = 0.0
            options.sessionReplay.onErrorSampleRate = 0.0
        }

        // 添加基础渠道标识
        Sentry.setTag("channel", channel)
        Sentry.setTag("client_platform", "android")
        
        // 识别 build type
        val isDebug = (context.applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0
        Sentry.setTag("build_type", if (isDebug) "debug" else "release")
        
        // 使用统一的 Session ID (Source of Truth: SentryDiagnostics)
        Sentry.setTag("app_session_id", SentryDiagnostics.appSessionId)
    }

    /**
     * 设置用户信息
     * @param userInfo 用户信息对象
     */
    fun setUser(userInfo: UserInfo?) {
        // A null user clears the user on the scope, so later events carry no user.
        if (userInfo == null) {
            Sentry.setUser(null)
            return
        }

        // Only the numeric user id is sent. No name, email or IP is set here.
        val sentryUser = User().apply {
            id = userInfo.userId.toString()
        }

        Sentry.setUser(sentryUser)
    }

    /**
     * 上报监控日志
     * @param logType 日志类型 (LogType)
     * @param businessType 业务类型 (string)
     * @param logContent 日志内容
     * @param additionalData 额外扩展数据 (map)
     */
    fun log(
        logType: LogType,
        businessType: String,
        logContent: String,
        additionalData: Map<String, Any>? = null
    ) {
        LogUtil.i(TAG,"log---> $logType $businessType $logContent $additionalData")
        // Each call builds its own event, so these tags and extras apply to this event only. Every
        // extra value is stored as its toString() text, and a null map adds none.
        val event = SentryEvent().apply {
            level = logType.level
            message = Message().apply {
                formatted = logContent
            }
            setTag("log_type", logType.name)
            setTag("business_type", businessType)
            
            // 将额外数据作为 Extra 数据存储
            additionalData?.forEach { (key, value) ->
                setExtra(key, value.toString())
            }
        }

        Sentry.captureEvent(event)
    }

    /**
     * 设置标签
     */
    fun setTag(key: String, value: String) {
        Sentry.setTag(key, value)
    }

    /**
     * 设置额外信息
     */
    fun setExtra(key: String, value: Any) {
        // This goes on the global scope as text and is attached to every later event until it is
        // overwritten.
        Sentry.setExtra(key, value.toString())
    }

    /**
     * 添加面包屑 (Breadcrumb) - 记录操作轨迹
     */
    fun addBreadcrumb(
        message: String,
        category: String = "default",
        level: SentryLevel = SentryLevel.INFO
    ) {
        val breadcrumb = Breadcrumb().apply {
            this.message = message
            this.category = category
            this.level = level
        }
        Sentry.addBreadcrumb(breadcrumb)
    }

    /**
     * 捕获异常
     */
    fun captureException(throwable: Throwable, additionalData: Map<String, Any>? = null) {
        // The event is built by hand so the extras stay on this single event and are not added to
        // the shared scope.
        val event = SentryEvent(throwable).apply {
            additionalData?.forEach { (key, value) ->
                setExtra(key, value.toString())
            }
        }
        Sentry.captureEvent(event)
    }
}

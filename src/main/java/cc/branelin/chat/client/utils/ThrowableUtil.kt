package cc.branelin.chat.client.utils

import android.util.Log

/** Throwables as log text, for ClientCoreListener.onLog and Sentry. */
object ThrowableUtil {
    fun getLog(throwable: Throwable): String = Log.getStackTraceString(throwable)

    /** The text that failed, then the stack trace. */
    fun getLog(message: String, throwable: Throwable): String = message + "\n" + getLog(throwable)
}

/*
 * Maps four log severities to Sentry levels and provides a case-insensitive lookup by name.
 */
package com.branelin.base.utils

import io.sentry.SentryLevel

enum class LogType(val level: SentryLevel) {
    ERROR(SentryLevel.ERROR),
    WARNING(SentryLevel.WARNING),
    INFO(SentryLevel.INFO),
    DEBUG(SentryLevel.DEBUG);

    companion object {
        fun fromString(value: String): LogType? {
            // Returns null for an unknown name. For example, "warning" gives WARNING, while "warn"
            // matches nothing.
            return values().firstOrNull { it.name.equals(value, ignoreCase = true) }
        }
    }
}

/*
 * Turns a server time value into epoch milliseconds: plain numbers are read as epoch seconds or
 * milliseconds, text is tried against three formats in turn, and anything unparsed returns the
 * fallback.
 */
package com.branelin.idphotos.feed

import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

object DynamicTimeParser {
    private val serverDateTime = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss[.SSS]")

    fun parse(raw: String?, fallback: Long = 0L): Long {
        val value = raw?.trim().orEmpty()
        if (value.isEmpty()) return fallback
        // Values below 10_000_000_000 count as seconds, so 1_500_000_000 becomes
        // 1_500_000_000_000; zero or negative gives the fallback.
        value.toLongOrNull()?.let { epoch ->
            return if (epoch <= 0L) fallback else if (epoch < 10_000_000_000L) epoch * 1000 else epoch
        }
        return runCatching { Instant.parse(value).toEpochMilli() }
            .recoverCatching { OffsetDateTime.parse(value).toInstant().toEpochMilli() }
            .recoverCatching {
                // Text without an offset is read as Asia/Shanghai local time.
                LocalDateTime.parse(value, serverDateTime)
                    .atZone(ZoneId.of("Asia/Shanghai"))
                    .toInstant()
                    .toEpochMilli()
            }
            .getOrDefault(fallback)
    }
}

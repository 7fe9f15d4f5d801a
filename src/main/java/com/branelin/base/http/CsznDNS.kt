/*
 * Resolves hostnames for OkHttp through the system resolver and falls back to a fixed table of
 * known hosts when that throws. lookup logs each address it gets and turns an empty result into
 * UnknownHostException, so callers receive at least one address or an exception.
 */
package com.branelin.base.http

import com.branelin.comm.LogUtil
import okhttp3.Dns
import java.net.InetAddress
import java.net.UnknownHostException
import java.nio.charset.Charset
import java.util.Collections

class CsznDNS : Dns {
    companion object {
        @JvmStatic
        val TAG = "CsznDNS"
    }

    /**
     * Backup table consulted only after system resolution fails; keys must match the requested
     * hostname exactly.
     */
    private val dnsMap: Map<String, String> = mapOf(
        "api.host.example" to "203.0.113.80",
        "web.host.example" to "203.0.113.80",
    )

    override fun lookup(hostname: String): List<InetAddress> {
        LogUtil.i(TAG, "############# lookup hostname:$hostname")
        // Any exception from the system resolver, not only UnknownHostException, switches to the
        // backup table.
        val addressResult = try {
            InetAddress.getAllByName(hostname).toList()
        } catch (e: Exception) {
            // 解析失败返回备选ip
            LogUtil.i(TAG, "############# lookup hostname:$hostname faile")
            getBackupAddress(hostname)
        }

        for (address in addressResult) {
            LogUtil.i(
                TAG,
                "############# addressResult hostname:${address.hostName}, ${address.hostAddress}, ${
                    String(
                        address.address,
                        Charset.defaultCharset()
                    )
                }"
            )
        }
        // For a host missing from the table, getBackupAddress returns an empty list, which ends
        // here as UnknownHostException.
        return if (addressResult.isEmpty()) {
            throw UnknownHostException("Broken system behaviour for dns lookup of $hostname, addressResult is empty");
        } else {
            addressResult
        }

    }


    /**
     * 从本地备选表中查找ip
     */
    private fun getBackupAddress(hostname: String): List<InetAddress> {
        if (dnsMap.containsKey(hostname)) {
            val host: String? = dnsMap[hostname]

            try {
                return Collections.singletonList(
                    InetAddress.getByName(
                        host
                    )
                )
            } catch (e: UnknownHostException) {
                // If the table entry cannot be resolved, the error is rethrown naming the
                // requested hostname, with the resolver error kept as its cause.
                val unknownHostException =
                    UnknownHostException("Unable to resolve $hostname to an IP address.")
                unknownHostException.initCause(e)
                throw unknownHostException
            }
        }
        return emptyList()
    }
}

/*
 * Holds the rules the bootstrap applies: where the payload lives, when it may be consumed, how the
 * token is parsed and which users are accepted.
 */
package com.branelin.idphotos.testinfra

import com.google.gson.JsonParser
import java.util.Locale

object E2ESessionBootstrapPolicy {
    const val FILE_NAME = ".ladle-e2e-session.json"
    const val MAX_PAYLOAD_BYTES = 8 * 1024L
    const val PRODUCTION_API_HOST = "https://api.photoapp.example/"

    private const val MAX_TOKEN_LENGTH = 4096
    private val allowedInviterCodes = setOf("208077", "880511")

    /**
     * All three must hold; the host must equal the constant exactly, including the trailing slash.
     */
    fun canConsume(isDebugBuild: Boolean, apiHost: String, device: E2EDeviceIdentity): Boolean =
        isDebugBuild && apiHost == PRODUCTION_API_HOST && isEmulator(device)

    /**
     * Whitespace around the code is ignored; null never matches.
     */
    fun isAllowedInviterCode(inviterCode: String?): Boolean =
        inviterCode?.trim() in allowedInviterCodes

    fun parseToken(json: String): String? = runCatching {
        val root = JsonParser.parseString(json)
        if (!root.isJsonObject) return@runCatching null
        val fields = root.asJsonObject.keySet()
        // Exactly one key is allowed: {"token":" abc "} gives "abc", but adding any other key
        // gives null.
        if (fields != setOf("token")) return@runCatching null
        val tokenElement = root.asJsonObject.get("token")
        if (tokenElement == null || !tokenElement.isJsonPrimitive ||
            !tokenElement.asJsonPrimitive.isString
        ) return@runCatching null
        // The trimmed value must be non-empty, at most MAX_TOKEN_LENGTH characters and free of
        // control characters; malformed JSON also ends in null.
        tokenElement.asString.trim()
            .takeIf {
                it.isNotEmpty() &&
                    it.length <= MAX_TOKEN_LENGTH &&
                    it.none(Character::isISOControl)
            }
    }.getOrNull()

    fun isEmulator(device: E2EDeviceIdentity): Boolean {
        // Locale.ROOT keeps lowercasing independent of the device language.
        val fingerprint = device.fingerprint.lowercase(Locale.ROOT)
        val model = device.model.lowercase(Locale.ROOT)
        val manufacturer = device.manufacturer.lowercase(Locale.ROOT)
        val brand = device.brand.lowercase(Locale.ROOT)
        val product = device.product.lowercase(Locale.ROOT)
        val hardware = device.hardware.lowercase(Locale.ROOT)
        val buildFor = device.device.lowercase(Locale.ROOT)

        // Any single marker is enough, except brand and device, which must both start with
        // generic.
        return fingerprint.startsWith("generic") ||
            fingerprint.startsWith("unknown") ||
            fingerprint.contains("emulator") ||
            model.contains("google_sdk") ||
            model.contains("android sdk built for") ||
            model.contains("emulator") ||
            manufacturer.contains("genymotion") ||
            (brand.startsWith("generic") && buildFor.startsWith("generic")) ||
            product.contains("sdk_gphone") ||
            product == "google_sdk" ||
            product == "sdk" ||
            product.contains("emulator") ||
            product.contains("simulator") ||
            hardware.contains("goldfish") ||
            hardware.contains("ranchu")
    }
}

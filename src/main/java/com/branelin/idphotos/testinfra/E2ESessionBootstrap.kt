/*
 * Turns a one-shot token file in the app's private files directory into a verified session.
 * consume checks the build and API host against the policy, then reads and deletes the file. It
 * then fetches the current user with that token, and keeps the session only if that user's inviter
 * code is allowed. Once the file is found, deletion is attempted on every path, so a payload is
 * used at most once.
 */
package com.branelin.idphotos.testinfra

import android.content.Context
import android.os.Build
import com.branelin.base.user.UserInfo
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object E2ESessionBootstrap {
    suspend fun consume(
        context: Context,
        isDebugBuild: Boolean,
        apiHost: String,
    ): VerifiedE2ESession? {
        val payloadFile = File(context.filesDir, E2ESessionBootstrapPolicy.FILE_NAME)
        if (!payloadFile.isFile) return null

        val identity = E2EDeviceIdentity(
            fingerprint = Build.FINGERPRINT.orEmpty(),
            model = Build.MODEL.orEmpty(),
            manufacturer = Build.MANUFACTURER.orEmpty(),
            brand = Build.BRAND.orEmpty(),
            device = Build.DEVICE.orEmpty(),
            product = Build.PRODUCT.orEmpty(),
            hardware = Build.HARDWARE.orEmpty(),
        )
        // A rejected environment still destroys the payload, so it cannot be picked up by a later
        // run.
        if (!E2ESessionBootstrapPolicy.canConsume(isDebugBuild, apiHost, identity)) {
            destroy(payloadFile)
            return null
        }

        // Null here if the file was empty, too large, unreadable, undeletable or malformed.
        val token = readOnce(payloadFile) ?: return null
        val user = fetchCurrentUser(apiHost, token) ?: return null
        // The user the server confirmed must carry an allowed inviter code; the token file is
        // already deleted either way.
        if (!E2ESessionBootstrapPolicy.isAllowedInviterCode(user.inviterCode)) return null
        return VerifiedE2ESession(token = token, user = user)
    }

    private fun readOnce(payloadFile: File): String? {
        val rawToken = if (payloadFile.length() in 1..E2ESessionBootstrapPolicy.MAX_PAYLOAD_BYTES) {
            runCatching { payloadFile.readText(Charsets.UTF_8) }.getOrNull()
        } else {
            null
        }
        // destroy runs even when reading failed, and a token is returned only if the file is
        // really gone.
        return if (destroy(payloadFile) && rawToken != null) {
            E2ESessionBootstrapPolicy.parseToken(rawToken)
        } else {
            null
        }
    }

    /**
     * Returns true when no file remains; truncating first empties the content even if deletion
     * fails, and deletion is retried once.
     */
    private fun destroy(payloadFile: File): Boolean {
        if (!payloadFile.exists()) return true
        // Truncate the payload before deleting it.
        runCatching { FileOutputStream(payloadFile).use { } }
        runCatching { payloadFile.delete() }
        if (payloadFile.exists()) runCatching { payloadFile.delete() }
        return !payloadFile.exists()
    }

    private suspend fun fetchCurrentUser(apiHost: String, token: String): UserInfo? {
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build()
        val retrofit = Retrofit.Builder()
            .baseUrl(apiHost)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        val api = retrofit.create(E2ESessionBootstrapApi::class.java)
        return runCatching {
            val response = api.getCurrentUser(xToken = token, accessToken = token)
            // Any non-zero code, network error or conversion failure yields null.
            response.takeIf { it.code == 0 }?.data
        }.getOrNull()
    }
}

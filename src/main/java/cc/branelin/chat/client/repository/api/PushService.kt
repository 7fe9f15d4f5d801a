/*
 * Sends a push token to the server in a PushTokenRequest body, and the reply is a String.
 */
package cc.branelin.chat.client.repository.api

import cc.branelin.chat.client.repository.request.PushTokenRequest
import cc.branelin.chat.client.repository.response.ApiResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface PushService {
    @POST("push/setToken")
    suspend fun setPushToken(@Body request: PushTokenRequest): ApiResponse<String>
}

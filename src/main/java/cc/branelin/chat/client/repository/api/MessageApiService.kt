/*
 * Declares Retrofit suspend calls to send and recall private and group messages, to pull offline
 * messages from a minimum id, and to look up a send receipt by client request id.
 */
package cc.branelin.chat.client.repository.api

import cc.branelin.chat.client.repository.request.SendGroupMessageRequest
import cc.branelin.chat.client.repository.request.SendPrivateMessageRequest
import cc.branelin.chat.client.repository.response.ApiResponse
import cc.branelin.chat.client.repository.response.MessageReceipt
import cc.branelin.chat.client.repository.response.SendGroupMessageResponse
import cc.branelin.chat.client.repository.response.SendPrivateMessageResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MessageApiService {
    @POST("message/private/send")
    suspend fun sendPrivateMessage(@Body request: SendPrivateMessageRequest): ApiResponse<SendPrivateMessageResponse>

    @POST("message/group/send")
    suspend fun sendGroupMessage(@Body request: SendGroupMessageRequest): ApiResponse<SendGroupMessageResponse>

    /**
     * Recall is a DELETE keyed only by the message id in the path, and its reply is a String.
     */
    @DELETE("message/private/recall/{id}")
    suspend fun recallPrivateMessage(@Path("id") id: Long): ApiResponse<String>

    @DELETE("message/group/recall/{id}")
    suspend fun recallGroupMessage(@Path("id") id: Long): ApiResponse<String>

    /**
     * minId is sent as a query value. The reply is typed as a String, not as a message list.
     */
    @GET("message/private/pullOfflineMessage")
    suspend fun pullPrivateOfflineMessage(@Query("minId") minId: Long): ApiResponse<String>

    @GET("message/group/pullOfflineMessage")
    suspend fun pullGroupOfflineMessage(@Query("minId") minId: Long): ApiResponse<String>

    /**
     * kind sits in the same URL position that private or group take in the other routes, and the
     * client request id goes in the query.
     */
    @GET("message/{kind}/receipt")
    suspend fun receipt(
        @Path("kind") kind: String,
        @Query("clientRequestId") requestId: String
    ): ApiResponse<MessageReceipt>
}

/*
 * Declares Retrofit endpoints for one-to-one calls: placing, accepting, rejecting, cancelling,
 * hanging up, reporting failure, heartbeats and polling pending calls. Call and accept return
 * credentials, while the other actions return an untyped ApiResponse<Any>.
 */
package cc.branelin.chat.client.repository.api

import cc.branelin.chat.client.repository.response.ApiResponse
import cc.branelin.chat.client.repository.response.RtcCallResponse
import cc.branelin.chat.client.repository.response.RtcCredentialResponse
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface WebrtcApiService {

    /**
     * Looks up one pending call by putting its id into the path. currentPending uses the same path
     * without that segment.
     */
    @GET("webrtc/private/pending/{callId}")
    suspend fun pending(@Path("callId") callId: String): ApiResponse<RtcCallResponse>

    /** 拉取当前待处理的来电 */
    @GET("webrtc/private/pending")
    suspend fun currentPending(): ApiResponse<RtcCallResponse>

    /**
     * Returns credentials for the caller. The mode string is passed through unchanged.
     */
    @POST("webrtc/private/call")
    suspend fun call(@Query("uid") uid: Long, @Query("mode") mode: String): ApiResponse<RtcCredentialResponse>

    /**
     * Accept sends both the peer uid and the callId, while the other actions send only uid.
     */
    @POST("webrtc/private/accept")
    suspend fun accept(@Query("uid") uid: Long, @Query("callId") callId: String): ApiResponse<RtcCredentialResponse>

    @POST("webrtc/private/reject")
    suspend fun reject(@Query("uid") uid: Long): ApiResponse<Any>

    @POST("webrtc/private/heartbeat")
    suspend fun heartbeat(@Query("uid") uid: Long): ApiResponse<Any>

    @POST("webrtc/private/cancel")
    suspend fun cancel(@Query("uid") uid: Long): ApiResponse<Any>

    @POST("webrtc/private/handup")
    suspend fun hangup(@Query("uid") uid: Long): ApiResponse<Any>

    /**
     * Retrofit leaves a null reason out of the query instead of sending an empty value.
     */
    @POST("webrtc/private/failed")
    suspend fun failed(@Query("uid") uid: Long, @Query("reason") reason: String?): ApiResponse<Any>
}

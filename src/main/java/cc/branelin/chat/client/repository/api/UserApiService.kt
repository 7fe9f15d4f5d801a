/*
 * Declares the Retrofit endpoints for friends, friend applications and the current user. Every
 * method suspends and returns an ApiResponse wrapper. Most arguments travel as query parameters,
 * even on POST, PUT and DELETE. Friend ids are placed into the path for delete and find, and only
 * setSignature sends a request body.
 */
package cc.branelin.chat.client.repository.api

import cc.branelin.chat.client.data.message.ApplyFriendData
import cc.branelin.chat.client.repository.response.ApiResponse
import cc.branelin.chat.client.repository.response.ApplyFriendResponse
import cc.branelin.chat.client.repository.response.PageResponse
import cc.branelin.chat.client.repository.response.UserInfoResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface UserApiService {

    /**
     * All four values go out as query parameters on this POST, so no request body is built.
     */
    @POST("friend/add")
    suspend fun addFriend(
        @Query("friendId") friendId: Long,
        @Query("friendNotes") friendNotes: String,
        @Query("applyReason") applyReason: String,
        @Query("clientRequestId") clientRequestId: String
    ): ApiResponse<ApplyFriendResponse>

    /**
     * The friend id replaces {friendId} in the path rather than being sent as a query parameter.
     */
    @DELETE("friend/delete/{friendId}")
    suspend fun deleteFriend(@Path("friendId") friendId: Long): ApiResponse<String>

    /**
     * The query parameter here is named id, not friendId, so callers pass whatever id this
     * endpoint expects under that name.
     */
    @POST("friend/agreedAddFriend")
    suspend fun agreedAddFriend(@Query("id") id: Long): ApiResponse<String>

    @GET("user/self")
    suspend fun getUserSelfInfo(): ApiResponse<UserInfoResponse>

    @PUT("friend/remark")
    suspend fun updateFriendRemark(
        @Query("friendId") friendId: Long,
        @Query("remark") remark: String
    ): ApiResponse<String>

    /**
     * The flag is an Int query value, not a Boolean, so callers convert their setting to a number
     * before calling.
     */
    @PUT("friend/isTop")
    suspend fun setFriendTop(
        @Query("friendId") friendId: Long,
        @Query("isTop") isTop: Int
    ): ApiResponse<String>

    /**
     * Like setFriendTop, the setting travels as an Int query value alongside the friend id.
     */
    @PUT("friend/isNotDisturb")
    suspend fun setFriendNotDisturb(
        @Query("friendId") friendId: Long,
        @Query("isNotDisturb") isNotDisturb: Int
    ): ApiResponse<String>

    /**
     * 好友分页列表，params 含 page、pageSize。
     */
    @GET("friend/page")
    suspend fun getFriendList(
        @Query("page") page: Int = 1,
        @Query("pageSize") pageSize: Int = 100
    ): ApiResponse<PageResponse<UserInfoResponse>>

    /**
     * The friend id is substituted into the path, and the result is a single UserInfoResponse
     * rather than a page.
     */
    @GET("friend/find/{friendId}")
    suspend fun findFriend(
        @Path("friendId") friendId: Long
    ): ApiResponse<UserInfoResponse>

    /**
     * By default this requests page 1 with 50 applications, half of the friend list's default page
     * size of 100.
     */
    @GET("friend/apply/page")
    suspend fun getFriendApplyList(
        @Query("page") page: Int = 1,
        @Query("pageSize") pageSize: Int = 50
    ): ApiResponse<PageResponse<ApplyFriendData>>

    /**
     * This is the only endpoint here with a body. Its data is typed Any?, so callers get no parsed
     * payload.
     */
    @POST("user/setSignature")
    suspend fun setSignature(
        @Body request: SetSignatureRequest
    ): ApiResponse<Any?>
}

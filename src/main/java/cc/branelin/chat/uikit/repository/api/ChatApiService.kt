/*
 * Retrofit endpoint definitions for group invite codes, invite scanning and coupon transfer, each
 * returning the raw ApiResponse envelope that ChatRemoteRepository unwraps into ApiResult.
 */
package cc.branelin.chat.uikit.repository.api

import cc.branelin.chat.client.repository.response.ApiResponse
import cc.branelin.chat.uikit.repository.request.TransCoupons
import cc.branelin.chat.uikit.repository.response.GroupInviteResultResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ChatApiService {
    @GET("group/getInviteCode")
    suspend fun getGroupInviteCode(@Query("groupId") groupId: Long): ApiResponse<String>

    /**
     * The Kotlin parameter is sent as the query key inviterCode, so renaming either side must keep
     * that key.
     */
    @GET("group/scanGroupByInviteCode")
    suspend fun getGroupInviteResult(@Query("inviterCode") groupInviteCode: String): ApiResponse<GroupInviteResultResponse>


    @POST("trans/coupons")
    suspend fun transCoupons(@Body request: TransCoupons): ApiResponse<String>


}

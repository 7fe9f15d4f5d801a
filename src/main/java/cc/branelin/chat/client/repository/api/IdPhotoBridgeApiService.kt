/*
 * Exposes one Retrofit lookup that sends a code as a query parameter and gets back a
 * UserInfoResponse wrapped in ApiResponse.
 */
package cc.branelin.chat.client.repository.api

import cc.branelin.chat.client.repository.response.ApiResponse
import cc.branelin.chat.client.repository.response.UserInfoResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface IdPhotoBridgeApiService {
    @GET("user/queryUserSimple")
    suspend fun queryUserSimple(@Query("code") code: String): ApiResponse<UserInfoResponse>
}

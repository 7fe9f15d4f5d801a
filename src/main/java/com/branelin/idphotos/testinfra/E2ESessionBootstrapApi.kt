/*
 * Retrofit declaration of the current-user lookup used by the bootstrap.
 */
package com.branelin.idphotos.testinfra

import cc.branelin.chat.client.repository.response.ApiResponse
import com.branelin.base.user.UserInfo
import retrofit2.http.GET
import retrofit2.http.Header

internal interface E2ESessionBootstrapApi {
    /**
     * The same token is sent in both headers.
     */
    @GET("user/getUserInfo")
    suspend fun getCurrentUser(
        @Header("X-Token") xToken: String,
        @Header("accesstoken") accessToken: String,
    ): ApiResponse<UserInfo>
}

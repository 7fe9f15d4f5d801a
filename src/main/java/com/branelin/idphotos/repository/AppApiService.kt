/*
 * Declares the app's HTTP endpoints for Retrofit to implement. Each suspend function sends one
 * request to a path relative to the configured base URL. It returns the server's reply wrapped in
 * ApiResponse, covering user, inviter, coupon and profile calls.
 */
package com.branelin.idphotos.repository

import cc.branelin.chat.client.repository.response.ApiResponse

import com.branelin.base.user.UserInfo
import com.branelin.idphotos.repository.request.PhoneVerficationCodeRequest
import com.branelin.idphotos.repository.request.ReceiveCouponRequest
import com.branelin.idphotos.repository.response.CouponResponse
import com.branelin.idphotos.repository.response.ProfileInfoResponse
import com.branelin.idphotos.repository.response.ProfileUser

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AppApiService {
    @GET("user/getUserInfo")
    suspend fun getUserInfo(): ApiResponse<UserInfo>

    /**
     * The inviter code is sent as a URL query parameter, which Retrofit encodes. The GET request
     * carries no body.
     */
    @GET("user/bindingInviter")
    suspend fun bindingInviter(@Query("inviterCode") inviterCode: String): ApiResponse<String>


    @GET("user/findByInviterCode")
    suspend fun findByInviterCode(@Query("inviterCode") inviterCode: String):ApiResponse<ProfileUser>

    @POST("user/recoverUser")
    suspend fun recoverUser(): ApiResponse<String>

    @GET("coupon/findDiscountList")
    suspend fun findCouponDiscountList(): ApiResponse<List<CouponResponse>>

    @POST("coupon/receiveCoupon")
    suspend fun receiveCoupon(@Body request: ReceiveCouponRequest): ApiResponse<String>

    @GET("take/cash/index")
    suspend fun getProfileInfo(): ApiResponse<ProfileInfoResponse>

    /**
     * The verification code and mobile number travel together in the request body, produced by
     * Retrofit's configured converter.
     */
    @POST("user/bindMobile")
    suspend fun userBindMobile(@Body request: PhoneVerficationCodeRequest): ApiResponse<String>


}

/*
 * Abstracts the remote calls behind ApiResult results. Unlike the raw service, the data-bearing
 * results are nullable. The coupon and mobile calls take plain strings, so implementations build
 * the request bodies themselves.
 */
package com.branelin.idphotos.repository

import cc.branelin.chat.client.repository.ApiResult

import com.branelin.base.user.UserInfo
import com.branelin.idphotos.repository.response.CouponResponse
import com.branelin.idphotos.repository.response.ProfileInfoResponse
import com.branelin.idphotos.repository.response.ProfileUser

interface IAppRemoteRepository {
    suspend fun getUserInfo(): ApiResult<UserInfo?>
    suspend fun bindingInviter(inviterCode: String): ApiResult<String>

    suspend fun findByInviterCode(inviterCode: String):ApiResult<ProfileUser?>

    suspend fun recoverUser(): ApiResult<String>

    suspend fun findCouponDiscountList():ApiResult<List<CouponResponse>?>

    /**
     * Only the coupon code is passed, and the implementation wraps it for the request body.
     */
    suspend fun receiveCoupon(code:String): ApiResult<String>
    suspend fun getProfileInfo(): ApiResult<ProfileInfoResponse?>
    suspend fun bindMobile(code: String, mobile: String): ApiResult<String>
}

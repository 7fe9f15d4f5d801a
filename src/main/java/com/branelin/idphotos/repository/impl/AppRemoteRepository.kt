/*
 * Wraps each remote call of AppApiService in an ApiResult, so that callers see only cancellation
 * as a thrown error. Every method follows the same path. It builds a request object if one is
 * needed, then calls the suspend API. It maps code 0 to Success and any other code to Failure. It
 * turns exceptions into Failure with fixed codes: -2 for IOException, and -1 for other exceptions
 * or a missing server code. One lazily created instance is exposed through INSTANCE, and calls
 * made on that instance share its single api client.
 */
package com.branelin.idphotos.repository.impl

import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.impl.BaseRemoteRepository
import com.branelin.base.http.AppRetrofitClient
import com.branelin.base.user.UserInfo
import com.branelin.idphotos.repository.AppApiService
import com.branelin.idphotos.repository.IAppRemoteRepository
import com.branelin.idphotos.repository.request.PhoneVerficationCodeRequest
import com.branelin.idphotos.repository.request.ReceiveCouponRequest
import com.branelin.idphotos.repository.response.CouponResponse
import com.branelin.idphotos.repository.response.ProfileInfoResponse
import com.branelin.idphotos.repository.response.ProfileUser
import java.io.IOException
import java.util.concurrent.CancellationException

class AppRemoteRepository : BaseRemoteRepository(), IAppRemoteRepository {

    /**
     * Built when the repository is constructed, so every call on the same instance goes through
     * this one client.
     */
    private val api = AppRetrofitClient.createHost(AppApiService::class.java)

    companion object {
        // SYNCHRONIZED mode makes concurrent first accesses create only one repository, and later
        // reads return the cached value.
        private val instance = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { AppRemoteRepository() }
        // Typed as the interface, so callers depend only on IAppRemoteRepository and not on this
        // class.
        val INSTANCE: IAppRemoteRepository
            get() = instance.value
    }

    /**
     * A zero code with no data still counts as success and is reported as Success(null).
     */
    override suspend fun getUserInfo(): ApiResult<UserInfo?> {
        return try {
            val resp = api.getUserInfo()
            // A response code of 0 means the call succeeded
            if (resp.code == 0) {
                val data = resp.data
                if (data != null) ApiResult.Success(data) else ApiResult.Success(null)
            } else {
                // A null code also lands here, because null never equals 0, and it becomes -1. For
                // example, code 1001 with msg null gives Failure(1001, "Unknown error", null). The
                // raw msg, possibly null, is passed as the third argument.
                ApiResult.Failure(resp.code ?: -1, resp.msg ?: "Unknown error", resp.msg)
            }
        } catch (e: CancellationException) {
            // This clause must come before the general Exception clause and rethrow. Otherwise a
            // cancelled coroutine would be turned into an ordinary Failure and the caller would
            // carry on as if the call had ended normally.
            throw e
        } catch (e: IOException) {
            // Failures from IOException get code -2, so callers can tell them apart from server
            // error codes and other exceptions.
            ApiResult.Failure(-2, "网络异常，发送结果待确认", null)
        } catch (e: Exception) {
            // Any other exception is logged and mapped to -1. That is the same code a response
            // with a null code gets, so the two cases cannot be told apart by code alone.
            e.printStackTrace()
            ApiResult.Failure(-1, e.localizedMessage ?: "未知错误", null)
        }
    }

    /**
     * Unlike the nullable-result methods, missing data here becomes Success(""), so the caller
     * always receives a non-null String on success.
     */
    override suspend fun recoverUser(): ApiResult<String> {
        return try {
            val resp = api.recoverUser()
            if (resp.code == 0) {
                val data = resp.data
                if (data != null) ApiResult.Success(data) else ApiResult.Success("")
            } else {
                ApiResult.Failure(resp.code ?: -1, resp.msg ?: "Unknown error", resp.msg)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: IOException) {
            ApiResult.Failure(-2, "网络异常，发送结果待确认", null)
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResult.Failure(-1, e.localizedMessage ?: "未知错误", null)
        }
    }

    override suspend fun bindMobile(code: String, mobile: String): ApiResult<String> {
        return try {
            // The request is built inside the try block, so an exception from its construction
            // also becomes a Failure rather than escaping.
            val req = PhoneVerficationCodeRequest(code, mobile)
            val resp = api.userBindMobile(req)
            if (resp.code == 0) {
                val data = resp.data
                if (data != null) ApiResult.Success(data) else ApiResult.Success("")
            } else {
                ApiResult.Failure(resp.code ?: -1, resp.msg ?: "Unknown error", resp.msg)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: IOException) {
            ApiResult.Failure(-2, "网络异常，发送结果待确认", null)
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResult.Failure(-1, e.localizedMessage ?: "未知错误", null)
        }
    }

    /**
     * Follows the same mapping as getUserInfo: a zero code with null data yields Success(null).
     */
    override suspend fun getProfileInfo(): ApiResult<ProfileInfoResponse?> {
        return try {
            val resp = api.getProfileInfo()
            if (resp.code == 0) {
                val data = resp.data
                if (data != null) ApiResult.Success(data) else ApiResult.Success(null)
            } else {
                ApiResult.Failure(resp.code ?: -1, resp.msg ?: "Unknown error", resp.msg)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: IOException) {
            ApiResult.Failure(-2, "网络异常，发送结果待确认", null)
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResult.Failure(-1, e.localizedMessage ?: "未知错误", null)
        }
    }

    override suspend fun findByInviterCode(inviterCode: String): ApiResult<ProfileUser?> {
        return try {
            // The code is passed straight to the API with no local checks, so an empty or
            // malformed code is judged only by the server.
            val resp = api.findByInviterCode(inviterCode)
            if (resp.code == 0) {
                val data = resp.data
                if (data != null) ApiResult.Success(data) else ApiResult.Success(null)
            } else {
                ApiResult.Failure(resp.code ?: -1, resp.msg ?: "Unknown error", resp.msg)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: IOException) {
            ApiResult.Failure(-2, "网络异常，发送结果待确认", null)
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResult.Failure(-1, e.localizedMessage ?: "未知错误", null)
        }
    }

    /**
     * Same flow as findByInviterCode, but missing data on success becomes an empty string rather
     * than null.
     */
    override suspend fun bindingInviter(inviterCode: String): ApiResult<String> {
        return try {
            val resp = api.bindingInviter(inviterCode)
            if (resp.code == 0) {
                val data = resp.data
                if (data != null) ApiResult.Success(data) else ApiResult.Success("")
            } else {
                ApiResult.Failure(resp.code ?: -1, resp.msg ?: "Unknown error", resp.msg)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: IOException) {
            ApiResult.Failure(-2, "网络异常，发送结果待确认", null)
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResult.Failure(-1, e.localizedMessage ?: "未知错误", null)
        }
    }

    override suspend fun findCouponDiscountList(): ApiResult<List<CouponResponse>?> {
        return try {
            val resp = api.findCouponDiscountList()
            if (resp.code == 0) {
                val data = resp.data
                // A null list stays null rather than becoming empty, so callers must handle both
                // Success(null) and an empty list.
                if (data != null) ApiResult.Success(data) else ApiResult.Success(null)
            } else {
                ApiResult.Failure(resp.code ?: -1, resp.msg ?: "Unknown error", resp.msg)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: IOException) {
            ApiResult.Failure(-2, "网络异常，发送结果待确认", null)
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResult.Failure(-1, e.localizedMessage ?: "未知错误", null)
        }
    }

    override suspend fun receiveCoupon(code: String): ApiResult<String> {
        return try {
            // Like bindMobile, the argument is wrapped in a request body inside the try block, and
            // missing data on success is reported as Success("").
            val req = ReceiveCouponRequest(code)
            val resp = api.receiveCoupon(req)
            if (resp.code == 0) {
                val data = resp.data
                if (data != null) ApiResult.Success(data) else ApiResult.Success("")
            } else {
                ApiResult.Failure(resp.code ?: -1, resp.msg ?: "Unknown error", resp.msg)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: IOException) {
            ApiResult.Failure(-2, "网络异常，发送结果待确认", null)
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResult.Failure(-1, e.localizedMessage ?: "未知错误", null)
        }
    }
}

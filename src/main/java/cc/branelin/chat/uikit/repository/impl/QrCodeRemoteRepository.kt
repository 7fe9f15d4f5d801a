/*
 * Wraps three QR-code login HTTP calls in suspend functions that return an ApiResult instead of
 * throwing. Each call goes to the Retrofit service, and the inherited apiResponseTransformer turns
 * the response into a String result. Exceptions become Failure results: -2 for IOException and -1
 * for anything else. Coroutine cancellation is rethrown. One shared instance is created lazily on
 * first use.
 */
package cc.branelin.chat.uikit.repository.impl

import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.impl.BaseRemoteRepository
import cc.branelin.chat.uikit.repository.IQrCodeRemoteRepository
import cc.branelin.chat.uikit.repository.api.QrCodeApiService
import cc.branelin.chat.uikit.repository.request.PCAuthCodeRequest
import com.branelin.base.http.AppRetrofitClient
import java.io.IOException
import java.util.concurrent.CancellationException

class QrCodeRemoteRepository :
    BaseRemoteRepository(), IQrCodeRemoteRepository {
    /**
     * Built once per repository, so every caller of the shared INSTANCE below uses the same
     * service object.
     */
    private val api: QrCodeApiService =
        AppRetrofitClient.createHost(QrCodeApiService::class.java)

    override suspend fun genScanQr(): ApiResult<String> {
        return try {
            val response = api.genScanQr()
            apiResponseTransformer.transform<String>(response)
        } catch (e: CancellationException) {
            // Rethrowing lets coroutine cancellation propagate; otherwise the generic Exception
            // branch below would swallow it and return a Failure.
            throw e
        } catch (e: IOException) {
            // Transport failures get -2, separate from -1, so callers can tell that the
            // server-side outcome is unknown.
            ApiResult.Failure(-2, "网络异常，发送结果待确认", null)
        } catch (e: Exception) {
            e.printStackTrace()
            // Uses a fixed fallback message when the exception has no localized message.
            ApiResult.Failure(-1, e.localizedMessage ?: "未知错误", null)
        }
    }

    override suspend fun checkAuthToken(qrCode: String): ApiResult<String> {
        return try {
            val response = api.bindQrCode(qrCode)
            apiResponseTransformer.transform<String>(response)
        } catch (e: CancellationException) {
            throw e
        } catch (e: IOException) {
            ApiResult.Failure(-2, "网络异常，发送结果待确认", null)
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResult.Failure(-1, e.localizedMessage ?: "未知错误", null)
        }
    }

    override suspend fun submitPCAuth(qrCode: String, type: Int): ApiResult<String> {
        return try {
            // The QR code and type are sent together in one request body object.
            val response = api.authScanLogin(PCAuthCodeRequest(qrCode, type))
            apiResponseTransformer.transform<String>(response)
        } catch (e: CancellationException) {
            throw e
        } catch (e: IOException) {
            ApiResult.Failure(-2, "网络异常，发送结果待确认", null)
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResult.Failure(-1, e.localizedMessage ?: "未知错误", null)
        }
    }

    companion object {
        /**
         * SYNCHRONIZED makes concurrent first accesses build only one repository.
         */
        val INSTANCE: IQrCodeRemoteRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            QrCodeRemoteRepository()
        }
    }
}

/*
 * Fetches a URL synchronously and wraps the body stream in a WebResourceResponse. Two routes are
 * offered, raw OkHttp or EasyHttp. Both block the calling thread, print any exception, and return
 * null on failure. On success the body stream is left open for the WebResourceResponse consumer to
 * read.
 */
package com.branelin.web

import android.webkit.WebResourceResponse
import com.branelin.base.BaseActivity
import com.branelin.base.http.OKHttpHelper
import com.hjq.http.EasyHttp
import com.hjq.http.model.ResponseClass
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

object WebViewUrlLoad {

    // OkHttp 方式加载资源
    fun fetchResourceWithOkHttp(url: String): WebResourceResponse? {
        try {
            val request: Request = Request.Builder().url(url).build()
            val response: Response = OKHttpHelper.getOkHttpClient().newCall(request).execute()
            // The response is closed only when it fails or has no body; on success its stream is
            // handed over open.
            if (response.isSuccessful && response.body != null) {
                val inputStream = response.body!!.byteStream()
                // Uses the whole Content-Type header, which may include a charset parameter, and
                // falls back to application/octet-stream.
                val mimeType = response.header("Content-Type", "application/octet-stream")
                // Charset from the body's media type, or UTF-8 when none is declared.
                val encoding = response.body!!.contentType()?.charset()?.name() ?: "UTF-8"
                return WebResourceResponse(mimeType, encoding, inputStream)
            }
            response.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    // EasyHttp 方式加载资源
    fun fetchResourceWithEasyHttp(activity: BaseActivity, url: String): WebResourceResponse? {
        try {
            val contentResult: ResponseBody = EasyHttp.get(activity).server("").api(url).execute(object :
                ResponseClass<ResponseBody>() {}
            )
            val inputStream = contentResult.byteStream()
            // Encoding is fixed to UTF-8 here, whatever the body declares.
            val mimeType = contentResult.contentType()?.toString() ?: "application/octet-stream"
            return WebResourceResponse(mimeType, "UTF-8", inputStream)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

}

/*
 * Adapts the EasyHttp client to the update library's HttpManager interface, so UpdateAppManager
 * sends its check requests and the APK download through the app's own networking, bound to the
 * given activity. Each method maps EasyHttp's success and failure callbacks onto the library
 * callback. Both failed responses and thrown errors become onError strings.
 */
package com.branelin.idphotos.update

import cc.branelin.app.update.HttpManager
import com.branelin.base.api.HttpData
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.utils.JSONUtil
import com.branelin.comm.LogUtil
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.http.listener.OnDownloadListener
import java.io.File

class EasyHttpManager(val activity: BaseActivity): HttpManager{

    private val TAG = "app_upgrade"

    /**
     * The body is read as HttpData<Any> and its data is serialized back to JSON; that string is
     * what AppUpgradeHelper's parseJson receives.
     */
    override fun asyncGet(url: String, params: Map<String, String>, callBack: HttpManager.Callback) {
        LogUtil.d(TAG, "EasyHttpManager asyncGet url: $url, params:$params")
        EasyHttp.get(activity)
            .api(url)
            .request(object : HttpCallbackProxy<HttpData<Any>>(null) {
                override fun onHttpSuccess(result: HttpData<Any>) {
                    // A response that arrives but fails isRequestSuccess goes to onError with the
                    // server's message, the same path a transport failure takes.
                    if (result.isRequestSuccess()) {
                        callBack.onResponse(JSONUtil.toJson(result.data));
                    } else {
                        callBack.onError(result.message);
                    }
                }

                // A throwable without a message is reported as "Unknown error", so onError always
                // gets a string.
                override fun onHttpFail(throwable: Throwable) {
                    callBack.onError(throwable.message?:"Unknown error");
                }
            })
    }

    /**
     * Unlike asyncGet, data is typed as a String and passed on unchanged, without JSON
     * re-encoding.
     */
    override fun asyncPost(url: String, params: Map<String, String>, callBack: HttpManager.Callback) {
        LogUtil.d(TAG, "EasyHttpManager asyncPost url: $url, params:$params")
        EasyHttp.post(activity)
            .api(url)
            .request(object : HttpCallbackProxy<HttpData<String>>(null) {
                override fun onHttpSuccess(result: HttpData<String>) {
                    if (result.isRequestSuccess()) {
                        callBack.onResponse(result.data);
                    } else {
                        callBack.onError(result.message);
                    }
                }

                override fun onHttpFail(throwable: Throwable) {
                    callBack.onError(throwable.message?:"Unknown error");
                }
            })
    }


    override fun download(
        url: String,
        path: String,
        fileName: String,
        callback: HttpManager.FileCallback
    ) {
        LogUtil.d(TAG, "EasyHttpManager download url: $url, path:$path, fileName:$fileName")
        // The target file is fileName inside the path directory.
        EasyHttp.download(activity)
            .file(File(File(path),fileName))
            .url(url)
            .listener(object : OnDownloadListener {
                override fun onDownloadStart(file: File) {
                    callback.onBefore()
                }

                override fun onDownloadProgressChange(
                    file: File,
                    progress: Int
                ) {
                    // EasyHttp reports whole percents, but the library callback takes a fraction,
                    // so 45 becomes 0.45; the second argument is always -1.
                    callback.onProgress(progress/100.0f,-1)
                }

                // The downloaded File is handed to the library unchanged.
                override fun onDownloadSuccess(result: File) {
                    callback.onResponse(result)
                }

                override fun onDownloadFail(file: File, throwable: Throwable) {
                    callback.onError(throwable.message?:"Unknown error");
                }
            }).start()
    }
}

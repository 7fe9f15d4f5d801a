/*
 * Starts file downloads through EasyHttp and refuses a second download of a URL that is already in
 * progress. downloadFile records the URL in a shared set before starting. The wrapping listener
 * logs each event, removes the URL on success or failure, and then forwards the event to the
 * caller's optional listener, so the URL can be fetched again once its last attempt has ended.
 */
package cc.branelin.chat.uikit.utils

import androidx.fragment.app.FragmentActivity
import cc.branelin.chat.client.utils.ChatLogUtil
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnDownloadListener
import java.io.File

object FileDownloadHelper {
    private val TAG = FileDownloadHelper::class.java.simpleName

    /**
     * 缓存正在下载的链接，防止添加重复任务
     */
    private val downLoadingUrl = HashSet<String>()

    /**
     * Records the url and returns true if it is absent; when it is already recorded, returns false
     * and only writes a log line.
     */
    private fun pushDownLoadingUrl(url: String): Boolean {
        synchronized(downLoadingUrl) {
            if (!downLoadingUrl.contains(url)) {
                downLoadingUrl.add(url)
                return true
            } else {
                ChatLogUtil.i(TAG, "pushDownLoadingUrl 正在下载中...")
                return false
            }
        }
    }

    private fun removeDownLoadingUrl(url: String) {
        synchronized(downLoadingUrl) {
            if (downLoadingUrl.contains(url)) {
                downLoadingUrl.remove(url)
            }
        }
    }

    fun downloadFile(
        activity: FragmentActivity,
        url: String,
        localFile: File,
        downloadListener: OnDownloadListener?
    ) {
        // 判断是否正在下载
        if (!pushDownLoadingUrl(url)) {
            // A duplicate request returns here without calling any of downloadListener's methods.
            return
        }

        EasyHttp.download(activity)
            .file(localFile)
            .url(url)
            .listener(object : OnDownloadListener {
                override fun onDownloadStart(file: File) {
                    ChatLogUtil.i(TAG, "onDownloadStart $file")
                    downloadListener?.onDownloadStart(file)
                }

                override fun onDownloadProgressChange(file: File, progress: Int) {
                    ChatLogUtil.i(TAG, "onDownloadProgressChange $file $progress")
                    downloadListener?.onDownloadProgressChange(file, progress)
                }

                override fun onDownloadSuccess(result: File) {
                    ChatLogUtil.i(TAG, "onDownloadSuccess $result")
                    // The URL is removed before the caller is notified, so a retry started from
                    // the caller's success or failure callback is not rejected as a duplicate.
                    removeDownLoadingUrl(url)
                    downloadListener?.onDownloadSuccess(result)
                }

                override fun onDownloadFail(file: File, throwable: Throwable) {
                    throwable.printStackTrace()
                    ChatLogUtil.i(TAG, "onDownloadFail $file ${throwable.message}")
                    removeDownLoadingUrl(url)
                    downloadListener?.onDownloadFail(file, throwable)
                }
            })
            .start()
    }
}

/*
 * Downloads one URL to one file path with OkDownload and passes the task's events to an optional
 * DownloadCallback. Both entry points build the task the same way through getDownloadTask.
 * doExecuteDownload uses the task's own execute call, and doEnqueueDownload uses the static
 * enqueue with a one-element array. Each listener maps task start, progress and end onto onStart,
 * onProgress, and then onCompleted or onError.
 */
package com.branelin.base.dowload

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener2
import java.io.File

class DownloadHelper {
    /**
     * The path is split into its parent directory and name. Passing false to
     * setPassIfAlreadyCompleted makes a file that is already complete download again instead of
     * being skipped. Progress callbacks are spaced at least 200 ms apart.
     */
    private fun getDownloadTask(fileUrl: String, filePath: String): DownloadTask {
        val file = File(filePath)
        return DownloadTask.Builder(fileUrl, file.parentFile)
            .setFilename(file.name)
            .setMinIntervalMillisCallbackProcess(200)
            .setPassIfAlreadyCompleted(false)
            .setPriority(1)
            .build()
    }

    fun doExecuteDownload(fileUrl: String, filePath: String, callback: DownloadCallback?) {
        val task = getDownloadTask(fileUrl, filePath)
        task.execute(object : DownloadListener2() {

            override fun taskStart(task: DownloadTask) {
                callback?.onStart()
            }

            override fun fetchProgress(task: DownloadTask, blockIndex: Int, increaseBytes: Long) {
                callback?.onProgress(0.0f)
            }

            override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?) {
                // Success is judged by StatusUtil.isCompleted, not by cause, so every other ending
                // goes to onError, whose message may be null.
                if (StatusUtil.isCompleted(task)) {
                    callback?.onCompleted(task.file)
                } else {
                    realCause?.printStackTrace()
                    callback?.onError(realCause?.message)
                }
            }

        })
    }

    fun doEnqueueDownload(fileUrl: String, filePath: String, callback: DownloadCallback?) {
        val tasks = arrayOf(getDownloadTask(fileUrl, filePath))
        DownloadTask.enqueue(tasks, object : DownloadListener2() {
            override fun taskStart(task: DownloadTask) {
                callback?.onStart()
            }

            override fun fetchProgress(task: DownloadTask, blockIndex: Int, increaseBytes: Long) {
                callback?.onProgress(0.0f)
            }

            override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?) {
                if (StatusUtil.isCompleted(task)) {
                    callback?.onCompleted(task.file)
                } else {
                    // Unlike the execute path, this path sends a fixed message and drops
                    // realCause.
                    callback?.onError("下载失败")
                }
            }
        })
    }


    /**
     * onCompleted receives task.file, which is a File even though the parameter is named filePath.
     */
    interface DownloadCallback {
        fun onStart()
        fun onProgress(progress: Float)
        fun onCompleted(filePath: File?)
        fun onError(error: String?)
    }

}

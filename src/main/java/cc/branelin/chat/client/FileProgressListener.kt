/*
 * Reports compression and upload progress of a file, keyed by message id.
 */
package cc.branelin.chat.client

interface FileProgressListener {
    //压缩文件进度
    fun compressProgress(messageId: Long, progress: Float)

    //上传文件进度
    fun uploadProgress(messageId: Long, progress: Float)
}

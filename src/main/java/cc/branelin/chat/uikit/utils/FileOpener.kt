/*
 * Opens a local file in a viewer that suits it. openFile checks that the file exists and asks
 * FileTypeUtils for its type. Images and videos go to the ImagePreview viewer, and anything else
 * goes to an ACTION_VIEW chooser of installed apps. Any exception thrown along the way is caught
 * in openFile and shown as a toast, so the private helpers let their exceptions propagate.
 */
package cc.branelin.chat.uikit.utils

import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import cc.shinichi.library.ImagePreview
import cc.shinichi.library.bean.ImageInfo
import cc.shinichi.library.bean.Type
import com.branelin.base.utils.ToastHelper
import com.branelin.comm.FileTypeUtils
import java.io.File

object FileOpener {


    /**
     * 自动识别文件类型并打开
     */
    fun openFile(activity: FragmentActivity, file: File) {
        // A missing file gets its own toast and never reaches the viewers.
        if (!file.exists()) {
            ToastHelper.showLongToast("文件不存在")
            return
        }

        try {
            when (getFileType(file)) {
                FileTypeUtils.FileType.IMAGE -> openImage(activity, file)
                FileTypeUtils.FileType.VIDEO -> openVideo(activity, file)
                FileTypeUtils.FileType.OTHER -> openOtherFile(activity, file)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastHelper.showLongToast("无法打开文件")
        }
    }

    /**
     * 获取文件 MIME 类型
     */
    private fun getMimeType(file: File): String {
        return FileTypeUtils.getMimeType(file)
    }

    /**
     * 识别文件类型
     */
    private fun getFileType(file: File): FileTypeUtils.FileType {
        return FileTypeUtils.getFileType(file)
    }

    /**
     * 打开图片
     */
    private fun openImage(activity: FragmentActivity, file: File) {
        ImagePreview.getInstance()
            .with(activity)
            .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin) // 🔥 总是加载原图
            .setImage(file.absolutePath)
            .start()
    }


    /**
     * 打开视频
     */
    private fun openVideo(activity: FragmentActivity, file: File) {

        ImagePreview.getInstance()
            .with(activity)
            .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin) // 🔥 总是加载原图
            .setMediaInfoList(mutableListOf(
                ImageInfo().apply {
                    this.type = Type.VIDEO
                    this.originUrl = file.absolutePath
                }
            ))
            .start()
    }

    /**
     * 打开其他文件（使用系统应用）
     */
    private fun openOtherFile(activity: FragmentActivity, file: File) {
           openWithIntent(activity,file)
    }



    /**
     * 使用 Intent 打开文件
     */
    private fun openWithIntent(activity: FragmentActivity, file: File) {
        val mimeType = getMimeType(file)
        // The authority is the package name plus ".provider", so a FileProvider with that
        // authority must be declared; a file outside its configured paths makes this call throw,
        // and openFile's catch turns that into a toast.
        val uri: Uri = FileProvider.getUriForFile(
            activity,
            "${activity.packageName}.provider",
            file
        )

        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, mimeType)
            // Lets the chosen app read the content URI without holding storage permission of its
            // own.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        activity.startActivity(Intent.createChooser(intent, "选择应用打开文件"))
    }

}

/*
 * Opens a preview for the given conversation message. A video goes to the native player. Otherwise
 * every image in the adapter's messages is gathered into one gallery, opened at the given message.
 * URLs come from resolvePreviewUrl, using the first cloud file id and a stored fallback URL. A
 * blank result counts as missing media and shows a toast instead.
 */
package cc.branelin.chat.uikit.conversation

import androidx.fragment.app.FragmentActivity

import cc.branelin.chat.client.data.ImageContent
import cc.branelin.chat.client.data.VideoContent
import cc.branelin.chat.uikit.conversation.adapter.UiMessage
import cc.shinichi.library.ImagePreview
import cc.shinichi.library.bean.ImageInfo
import cc.shinichi.library.bean.Type

import com.branelin.base.media.NativeVideoPlayerActivity
import com.branelin.base.utils.ToastHelper

internal suspend fun BaseConversationFragment.previewMediaMessage(message: UiMessage, activity: FragmentActivity) {
    val content = message.message.content
    if (content is VideoContent) {
        // Only the first cloud file id is used; with none, null is passed along with the stored
        // video URL.
        val url = resolvePreviewUrl(content.cloudFileIds.orEmpty().firstOrNull(), content.videoUrl).orEmpty()
        if (url.isBlank()) {
            ToastHelper.showLongToast("视频不存在或已失效")
        } else {
            NativeVideoPlayerActivity.open(activity, url)
        }
        // Returning here keeps videos out of the image gallery path below.
        return
    }

    val imageInfoList = ArrayList<ImageInfo>()
    // Stays 0 when the given message is not among the kept images, so the gallery then opens on
    // its first entry.
    var index = 0
    // Reversing makes the gallery order the opposite of the adapter's list: adapter [C, B, A]
    // gives gallery [A, B, C].
    mAdapter.getMessages().reversed().forEach { item ->
        val mediaContent = item.message.content
        val imageInfo = when (mediaContent) {
            is ImageContent -> ImageInfo().apply {
                type = Type.IMAGE
                originUrl = resolvePreviewUrl(mediaContent.cloudFileIds.orEmpty().firstOrNull(), mediaContent.originUrl).orEmpty()
                // Without a thumbnail, the original URL is used as the thumbnail too.
                thumbnailUrl = mediaContent.thumbUrl ?: originUrl
            }
            else -> null
        }
        // Images with a blank URL are skipped, so index counts kept entries only: if the given
        // image is the third one kept, index becomes 2.
        if (imageInfo != null && imageInfo.originUrl.isNotBlank()) {
            imageInfoList.add(imageInfo)
            if (item.message.id == message.message.id) {
                index = imageInfoList.size - 1
            }
        }
    }
    if (imageInfoList.isNotEmpty()) {
        ImagePreview.getInstance()
            .with(activity)
            .setFolderName("cszn")
            .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin)
            .setMediaInfoList(imageInfoList)
            .setIndex(index)
            .start()
    } else {
        ToastHelper.showLongToast("媒体不存在或已失效")
    }
}

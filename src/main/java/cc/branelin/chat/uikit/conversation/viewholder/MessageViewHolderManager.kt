/*
 * Maps a message content type code to the ViewHolder class and the send and receive body layouts
 * that show it. init registers each holder class with its layouts. register reads the content
 * classes named in the holder's MessageContentType annotation and keys an entry under each content
 * class's ContentTag type. Every lookup falls back to the unknown entry when a code has no entry.
 * A single lazily built instance serves all callers through getInstance.
 */
package cc.branelin.chat.uikit.conversation.viewholder

import androidx.annotation.LayoutRes
import cc.branelin.chat.client.data.ContentTag
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.annatation.MessageContentType

/**
 * Finds the ViewHolder and the send/receive body layouts of a message content type. Each holder
 * class names its contents with @MessageContentType; a content's type code is its @ContentTag.
 * Types no holder names are shown by UnkownMessageContentViewHolder.
 */
class MessageViewHolderManager private constructor() {
    /**
     * Several holders pass the same layout for both send and receive, so the body looks the same
     * in either direction.
     */
    private class Entry(val holder: Class<out MessageContentViewHolder>, @LayoutRes val send: Int, @LayoutRes val receive: Int)

    /**
     * Keyed by type code. If two holders claim the same code, the one registered later replaces
     * the earlier.
     */
    private val entries = HashMap<Int, Entry>()
    /**
     * Returned for any code with no entry, so each lookup always yields a holder and two layouts.
     */
    private val unknown = Entry(UnkownMessageContentViewHolder::class.java, R.layout.conversation_item_unknown_send, R.layout.conversation_item_unknown_receive)

    init {
        register(TextMessageContentViewHolder::class.java, R.layout.conversation_item_text_send, R.layout.conversation_item_text_receive)
        register(ImageMessageContentViewHolder::class.java, R.layout.conversation_item_image_all, R.layout.conversation_item_image_all)
        register(VideoMessageContentViewHolder::class.java, R.layout.conversation_item_video_all, R.layout.conversation_item_video_all)
        register(AudioMessageContentViewHolder::class.java, R.layout.conversation_item_audio_send, R.layout.conversation_item_audio_receive)
        register(FileMessageContentViewHolder::class.java, R.layout.conversation_item_file_send, R.layout.conversation_item_file_receive)
        register(ContactCardMessageContentViewHolder::class.java, R.layout.conversation_item_contact_card, R.layout.conversation_item_contact_card)
        register(CouponMessageContentViewHolder::class.java, R.layout.conversation_item_coupon_send, R.layout.conversation_item_coupon_receive)
        register(DynamicPostMessageContentViewHolder::class.java, R.layout.conversation_item_dynamic_post_send, R.layout.conversation_item_dynamic_post_receive)
        register(ProductMessageContentViewHolder::class.java, R.layout.conversation_item_product, R.layout.conversation_item_product)
        register(ServiceNoticeMessageContentViewHolder::class.java, R.layout.conversation_item_service_notice, R.layout.conversation_item_service_notice)
        register(SimpleNotificationMessageContentViewHolder::class.java, R.layout.conversation_item_notification, R.layout.conversation_item_notification)
    }

    private fun register(holder: Class<out MessageContentViewHolder>, @LayoutRes send: Int, @LayoutRes receive: Int) {
        // A holder with no MessageContentType annotation registers nothing, and content classes
        // without a ContentTag are skipped.
        val contents = holder.getAnnotation(MessageContentType::class.java)?.value ?: return
        contents.mapNotNull { it.java.getAnnotation(ContentTag::class.java)?.type }
            .forEach { entries[it] = Entry(holder, send, receive) }
    }

    /**
     * A code that no registered content carries returns UnkownMessageContentViewHolder.
     */
    fun getMessageContentViewHolder(contentType: Int): Class<out MessageContentViewHolder> = (entries[contentType] ?: unknown).holder

    @LayoutRes
    fun sendLayoutResId(contentType: Int): Int = (entries[contentType] ?: unknown).send

    @LayoutRes
    fun receiveLayoutResId(contentType: Int): Int = (entries[contentType] ?: unknown).receive

    companion object {
        /**
         * Built on the first getInstance call; Kotlin's lazy synchronizes that first creation by
         * default.
         */
        private val manager by lazy { MessageViewHolderManager() }

        /**
         * JvmStatic lets Java callers write MessageViewHolderManager.getInstance().
         */
        @JvmStatic
        fun getInstance(): MessageViewHolderManager = manager
    }
}

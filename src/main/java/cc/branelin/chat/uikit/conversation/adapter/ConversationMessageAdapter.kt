/*
 * Backs a RecyclerView chat list with one mutable list of UiMessage, and every add path filters
 * RTC signal messages out. setMessages appends batches to the end, updateMessage replaces items
 * that share a message id or inserts unknown ones at the head, and removeMessage drops items by
 * id. getItemViewType packs the direction and content type into one int, and onCreateViewHolder
 * unpacks it to pick a container layout, a body layout and a holder class, which it builds by
 * reflection. startSelection and finishSelection bracket a selection mode that shows checkboxes
 * and lets clicks toggle message ids. Progress changes travel as a payload, so only the progress
 * view is redrawn.
 */
package cc.branelin.chat.uikit.conversation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import cc.branelin.chat.client.data.MessageDirection
import cc.branelin.chat.client.data.bean.MsgSenderBean
import cc.branelin.chat.client.data.isRtcSignal
import cc.branelin.chat.client.data.isTranspondable
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.conversation.BaseConversationFragment
import cc.branelin.chat.uikit.conversation.viewholder.LoadingViewHolder
import cc.branelin.chat.uikit.conversation.viewholder.MessageContentViewHolder
import cc.branelin.chat.uikit.conversation.viewholder.MessageViewHolderManager
import cc.branelin.chat.uikit.conversation.viewholder.NormalMessageContentViewHolder
import cc.branelin.chat.uikit.conversation.viewholder.NotificationMessageContentViewHolder

import java.lang.reflect.InvocationTargetException

/**
 * The fragment supplies the inflation context, receives selection-count callbacks and is passed to
 * every holder constructor; the three listeners are only forwarded, to holders or after head
 * inserts.
 */
class ConversationMessageAdapter(
    private val fragment: BaseConversationFragment,
    private val messageViewItemChangedListener: MessageViewItemChangedListener,
    private val onMessageLongClickListener: OnMessageLongClickListener,
    private val userPortraitClickListener: OnUserPortraitClickListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Display order of all items; positions given to notify calls and to getItem index straight
     * into this list.
     */
    private val messages: MutableList<UiMessage> = ArrayList()

    private var isInSelect = false
    /**
     * Ids of selected messages, meaningful only while isInSelect is true and cleared on entering
     * and on leaving selection.
     */
    private val selectedMessages = LinkedHashSet<Long>()

    fun getMessages(): List<UiMessage> {
        // Returns the live backing list, not a copy, so callers see later additions and removals.
        return messages
    }

    /**
     * 刷新消息列表
     *
     * @param newMessages 需要追加的消息列表
     */
    fun setMessages(newMessages: List<UiMessage>) {
        val localMessages = newMessages.filterNot { it.message.contentType.isRtcSignal() }

        // An empty or all-RTC batch triggers no refresh; otherwise the batch is appended at the
        // end and the whole list is redrawn.
        if (localMessages.isNotEmpty()) {
            messages.addAll(localMessages)
            notifyDataSetChanged()
        }
    }

    fun startSelection(initialMessageId: Long) {
        isInSelect = true
        selectedMessages.clear()
        // The first id is added without a transpondable check; selectedMessages() drops it later
        // if it cannot be forwarded.
        selectedMessages.add(initialMessageId)
        notifyDataSetChanged()
        // The fragment is told the count, which is 1 here, after the redraw is requested.
        fragment.onMessageSelectionChanged(selectedMessages.size)
    }

    fun finishSelection() {
        isInSelect = false
        selectedMessages.clear()
        // Unlike startSelection, this does not report a count to the fragment.
        notifyDataSetChanged()
    }

    fun selectedMessages(): List<UiMessage> {
        // The result follows list order, not the order of selection, and leaves out messages whose
        // content type is not transpondable.
        return messages.filter {
            selectedMessages.contains(it.message.id) && it.message.contentType.isTranspondable()
        }
    }

    /**
     * 获取当前消息列表最后一条消息的时间
     */
    fun getLastMessageTime(): Long? {
        // Null when the list is empty; reads the tail, which setMessages appends to and
        // updateMessage never inserts at.
        return messages.lastOrNull()?.message?.sendTime
    }

    fun updateMessage(newMessage: UiMessage) {
        updateMessage(listOf(newMessage))
    }

    /**
     * 更新消息列表，已有的消息被替换，新消息插入到头部
     *
     */
    fun updateMessage(messageList: List<UiMessage>) {
        val localMessages = messageList.filterNot { it.message.contentType.isRtcSignal() }
        var newMessage = false

        localMessages.forEach { newMsg ->
            val index = messages.indexOfFirst { oldMsg -> oldMsg.message.id == newMsg.message.id }
            if (index != -1) {
                // UiMessage is a data class, so this compares every field; an identical copy
                // causes no redraw.
                if (messages[index] != newMsg) {
                    messages[index] = newMsg
                    notifyItemChanged(index)
                }
            } else {
                // Each unknown message goes to index 0, so for a batch [a, b] of new messages b
                // ends up before a.
                messages.add(0, newMsg)
                notifyItemInserted(0)
                newMessage = true
            }
        }

        // The listener fires once per call, however many messages were inserted.
        if (newMessage) {
            messageViewItemChangedListener.addNewItemView()
        }
    }

    fun removeMessage(message: UiMessage) {
        // Matches by message id, not object equality; an unknown id is ignored.
        val index = messages.indexOfFirst { oldMsg -> oldMsg.message.id == message.message.id }
        if (index != -1) {
            messages.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    fun clearALlMessages() {
        messages.clear()
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == R.layout.conversation_item_loading) {
            val itemView =
                LayoutInflater.from(fragment.context).inflate(viewType, parent, false)
            return LoadingViewHolder(itemView)
        }

        // Reverses getItemViewType: for direction code 1 and content type 5 the view type is
        // 16777221, shr 24 gives 1 and the mask gives 5.
        val direction = viewType shr 24
        // 清除 direction 高 8 位
        val contentType = viewType and 0xFFFFFF
        // The manager maps the content type to a holder class and to send and receive body
        // layouts; content type bits above the low 24 do not survive the packing.
        val clazz = MessageViewHolderManager.getInstance()
            .getMessageContentViewHolder(contentType)
        val sendBody = MessageViewHolderManager.getInstance().sendLayoutResId(contentType)
        val receiveBody = MessageViewHolderManager.getInstance()
            .receiveLayoutResId(contentType)

        val container: View
        val bodyStub: ViewStub
        // Notification holders and their subclasses share one container for both directions, and
        // only the stub's body depends on direction; other holders also pick a send or receive
        // container.
        if (NotificationMessageContentViewHolder::class.java.isAssignableFrom(clazz)) {
            container = LayoutInflater.from(fragment.context)
                .inflate(R.layout.conversation_item_notification_containr, parent, false)
            bodyStub = container.findViewById(R.id.contentViewStub)
            bodyStub.layoutResource = if (direction == MessageDirection.SEND.code) {
                sendBody
            } else {
                receiveBody
            }
        } else {
            if (direction == MessageDirection.SEND.code) {
                container = LayoutInflater.from(fragment.context).inflate(
                    R.layout.conversation_item_message_container_send,
                    parent,
                    false
                )
                bodyStub = container.findViewById(R.id.contentViewStub)
                bodyStub.layoutResource = sendBody
            } else {
                container = LayoutInflater.from(fragment.context).inflate(
                    R.layout.conversation_item_message_container_receive,
                    parent,
                    false
                )
                bodyStub = container.findViewById(R.id.contentViewStub)
                bodyStub.layoutResource = receiveBody
            }
        }

        // The body is inflated before the holder is built, so the view passed to its constructor
        // already contains it.
        bodyStub.inflate()
        try {
            // The holder class must declare a public constructor taking (BaseConversationFragment,
            // ConversationMessageAdapter, View); each reflective failure is rethrown unchecked and
            // aborts view creation.
            val constructor = clazz.getConstructor(
                BaseConversationFragment::class.java,
                ConversationMessageAdapter::class.java, View::class.java
            )
            val holder = constructor
                .newInstance(fragment, this, container) as MessageContentViewHolder
            // Every holder gets the long-click listener; only normal message holders get the
            // portrait listener.
            holder.setOnMessageLongClickListener(onMessageLongClickListener)
            if (holder is NormalMessageContentViewHolder) {
                holder.setOnUserPortraitClickListener(userPortraitClickListener)
            }
            return holder
        } catch (e: NoSuchMethodException) {
            throw RuntimeException(e)
        } catch (e: InvocationTargetException) {
            throw RuntimeException(e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException(e)
        } catch (e: InstantiationException) {
            throw RuntimeException(e)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MessageContentViewHolder) {
            val uiMessage = getItem(position)!!

            holder.onBind(uiMessage, position)

            // A layout without a checkbox yields null and is skipped; the checkbox shows only in
            // selection mode and is checked when this item's id is selected.
            val checkboxTemplate = holder.itemView.findViewById<CheckBox>(R.id.checkbox)
            checkboxTemplate?.visibility = if (isInSelect) View.VISIBLE else View.GONE
            checkboxTemplate?.isChecked =
                getItem(position)?.message?.id?.let { selectedMessages.contains(it) } == true

            // A listener is set or cleared on every bind, so a recycled holder never keeps a click
            // handler from an earlier selection session.
            holder.itemView.setOnClickListener(
                if (isInSelect) View.OnClickListener {
                    // The position is read at click time rather than captured at bind, since head
                    // inserts shift positions after binding.
                    val itemId = getItem(holder.bindingAdapterPosition)?.message?.id ?: return@OnClickListener
                    getItem(holder.bindingAdapterPosition)?.message?.contentType?.let { t ->
                        if (t.isTranspondable()) {
                            if (selectedMessages.contains(itemId)) {
                                selectedMessages.remove(itemId)
                            } else if (selectedMessages.size < 100) {
                                selectedMessages.add(itemId)
                            }

                            // The full rebind refreshes this item's checkbox from
                            // selectedMessages.
                            notifyItemChanged(holder.bindingAdapterPosition)
                            fragment.onMessageSelectionChanged(selectedMessages.size)
                        }
                    }
                }
                else null
            )
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // The string must match the payload sent by updateMessageProgress, and one matching
        // payload among merged ones is enough; without it the base implementation falls back to
        // the two-argument onBindViewHolder.
        if (payloads.isNotEmpty() && payloads.contains("progress_update")) {
            // 🚀 只更新进度，不重新绑定整个Item
            val uiMessage = messages[position]
            if (holder is MessageContentViewHolder) {
                holder.updateProgress(uiMessage.progressType, uiMessage.progress)
            }
        } else {
            // 完全重新绑定
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A missing item yields the loading layout id as view type, which onCreateViewHolder
        // checks before decoding.
        val message = getItem(position)?.message ?: return R.layout.conversation_item_loading
        val direction = message.direction
        // The direction code goes in the top 8 bits and the content type in the low 24.
        return (direction.code shl 24) or message.content.messageContentType
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    fun getItem(position: Int): UiMessage? {
        // Out-of-range positions, including the -1 NO_POSITION a detached holder reports, return
        // null instead of throwing.
        return if (position in 0 until messages.size) {
            messages[position]
        } else null
    }

    fun getItemPosition(itemId: Long): Int {
        var result = -1

        // A linear scan that returns the first index with this id, or -1 when the id is absent.
        for (index in 0 until messages.size) {
            if (messages[index].message.id == itemId) {
                result = index
                break
            }
        }
        return result
    }

    /**
     * 更新消息的进度
     *
     * @param messageId 消息ID
     * @param progress  进度值
     */
    fun updateMessageProgress(
        messageId: Long,
        progress: Float,
        @ProgressType.Type type: Int = ProgressType.UNKNOWN
    ) {
        val itemPosition = getItemPosition(messageId)
        if (itemPosition != -1) {
            // The UiMessage is changed in place, so a later updateMessage compares against these
            // new values.
            messages[itemPosition].progress = progress
            messages[itemPosition].progressType = type
            // 通知适配器该项已更新
            notifyItemChanged(itemPosition, "progress_update")
        }
    }

    /**
     * Called by updateMessage once per call that inserted at least one new message at the head.
     */
    interface MessageViewItemChangedListener {
        fun addNewItemView()
    }

    /**
     * Passed to every message holder when it is created.
     */
    interface OnMessageLongClickListener {
        fun onLongClick(v: View, message: UiMessage): Boolean
    }

    /**
     * Passed only to NormalMessageContentViewHolder instances.
     */
    interface OnUserPortraitClickListener {
        fun onClick(v: View?, member: MsgSenderBean?)
    }
}

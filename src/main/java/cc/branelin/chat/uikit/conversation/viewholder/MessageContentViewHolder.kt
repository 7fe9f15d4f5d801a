/*
 * Base RecyclerView holder for conversation messages. It keeps the fragment and adapter, records
 * the bound message and position, and shows a row's send time depending on the adapter's next
 * item. Long presses on the row and on the content frame both go to onLongClick, which forwards
 * them to the listener given to setOnMessageLongClickListener. updateProgress is an empty default
 * that subclasses override.
 */
package cc.branelin.chat.uikit.conversation.viewholder

import android.text.format.DateUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cc.branelin.chat.client.data.MessageContent
import cc.branelin.chat.client.data.bean.MessageBean
import cc.branelin.chat.client.utils.ChatLogUtil
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.conversation.BaseConversationFragment
import cc.branelin.chat.uikit.conversation.adapter.ConversationMessageAdapter
import cc.branelin.chat.uikit.conversation.adapter.UiMessage
import cc.branelin.chat.uikit.utils.TimeUtils

abstract class MessageContentViewHolder(
    fragment: BaseConversationFragment,
    adapter: ConversationMessageAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView), View.OnLongClickListener {
    protected var fragment: BaseConversationFragment
    protected var adapter: ConversationMessageAdapter
    protected var itemView: View
    protected var mMessage: UiMessage? = null
    protected var mPosition = 0
    protected val TAG = this.javaClass.simpleName
    private var mOnMessageLongClickListener: ConversationMessageAdapter.OnMessageLongClickListener? = null
    /**
     * These lookups run before the init block, because Kotlin initializes properties and init
     * blocks in declaration order. The init block relies on contentFrameLayout already being set.
     */
    protected var contentFrameLayout = itemView.findViewById<View>(R.id.contentFrameLayout)
    protected var timeTextView = itemView.findViewById<TextView>(R.id.timeTextView)


    fun setOnMessageLongClickListener(listener: ConversationMessageAdapter.OnMessageLongClickListener) {
        mOnMessageLongClickListener = listener
    }

    init {
        this.fragment = fragment
        this.adapter = adapter
        this.itemView = itemView
        contentFrameLayout.setOnLongClickListener(this)
        itemView.setOnLongClickListener(this)
    }

    open fun onBind(message: UiMessage, position: Int) {
        mMessage = message
        mPosition = position
        setMessageTime(message.message, position)
    }

    // Shows the time when this is the last item or more than five minutes passed since the next item
    protected fun setMessageTime(item: MessageBean<out MessageContent>, position: Int) {
        val itemCurrentTime = item.sendTime
        if (position == adapter.itemCount - 1) {
            timeTextView.visibility = View.VISIBLE
            timeTextView.text = TimeUtils.getMsgFormatTime(itemCurrentTime)
        } else {
            val nextIndex = if (adapter.itemCount - 1 < position + 1) adapter.itemCount - 1 else position + 1
            val nextItem = adapter.getItem(nextIndex)
            // A missing next item counts as time 0, so the difference equals the send time itself
            // and the time is shown.
            val nextItemTime = nextItem?.message?.sendTime ?: 0L
            // Example: a current time of 12:10:00 against a next item at 12:04:00 gives six
            // minutes, so the time shows. A next item at 12:06:00 gives four minutes and hides it,
            // and a newer next item gives a negative difference and also hides it.
            if (itemCurrentTime - nextItemTime > DateUtils.MINUTE_IN_MILLIS * 5) {
                timeTextView.visibility = View.VISIBLE
                timeTextView.text = TimeUtils.getMsgFormatTime(itemCurrentTime)
            } else {
                timeTextView.visibility = View.GONE
            }
        }
    }



    open fun updateProgress(progressType: Int = 3, progress: Float) {}
    override fun onLongClick(v: View?): Boolean {
        ChatLogUtil.i(TAG, "onLongClick: $mMessage")
        // Returns false, leaving the press unconsumed, when the view, the bound message or the
        // listener is missing. Otherwise the listener's result decides.
        return if (v != null && mMessage != null && mOnMessageLongClickListener != null) {
            mOnMessageLongClickListener!!.onLongClick(v, mMessage!!)
        } else false
    }
}

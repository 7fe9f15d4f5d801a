/*
 * Base view holder for ordinary chat messages. Binding loads the sender's avatar, renders the
 * delivery state, then calls the subclass `onBind(UiMessage)`. Delivery state appears in one of
 * three ways: the progress bar, the error layout, or a text label inserted next to the progress
 * bar. While the bound message is in UNSEND, WAITING_NETWORK or CONFIRMING and the item is
 * attached, `deliveryTick` reposts itself every 250 ms so elapsed time and network state stay
 * current. Taps on any of the three indicators go to `onRetryClick`, which offers to cancel or
 * retry depending on the status and on what `MessageDelivery` holds for that message id.
 */
package cc.branelin.chat.uikit.conversation.viewholder

import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import cc.branelin.chat.client.MessageDelivery
import cc.branelin.chat.client.data.MessageContent
import cc.branelin.chat.client.data.MessageDirection
import cc.branelin.chat.client.data.MessageStatus
import cc.branelin.chat.client.data.bean.MessageBean
import cc.branelin.chat.client.repository.api.supportAvatarUrl
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.conversation.BaseConversationFragment
import cc.branelin.chat.uikit.conversation.adapter.ConversationMessageAdapter
import cc.branelin.chat.uikit.conversation.adapter.UiMessage

import com.bumptech.glide.Glide
import com.branelin.base.ext.loadUserAvatar

abstract class NormalMessageContentViewHolder(fragment: BaseConversationFragment, adapter: ConversationMessageAdapter, itemView: View)
    : MessageContentViewHolder(fragment, adapter,itemView) {

    /**
     * Stays null until `setOnUserPortraitClickListener` is called, and until then a portrait tap
     * does nothing.
     */
    private var mOnUserPortraitClickListener: ConversationMessageAdapter.OnUserPortraitClickListener? = null
    protected var errorLinearLayout = itemView.findViewById<LinearLayout>(R.id.errorLinearLayout)
    protected var portraitImageView = itemView.findViewById<ImageView>(R.id.portraitImageView)
    protected var nameTextView = itemView.findViewById<TextView>(R.id.nameTextView)
    protected var loadingView = itemView.findViewById<ProgressBar>(R.id.loading)
    protected var checkBox = itemView.findViewById<CheckBox>(R.id.checkbox)

    /**
     * Built in code rather than taken from the layout. It starts GONE and is shown only when
     * `renderDelivery` picks a text label instead of the spinner.
     */
    private val deliveryLabel = TextView(itemView.context).apply {
        textSize = 10f
        setTextColor(0xFF8492A6.toInt())
        gravity = Gravity.CENTER
        visibility = View.GONE
        contentDescription = "消息发送状态"
        setOnClickListener { onRetryClick(it) }
    }

    // Re-renders the delivery state periodically while the message is still pending.
    private val deliveryTick = object : Runnable {
        // Each run reads the current `mMessage`, so a recycled holder keeps ticking for whatever
        // message it now shows. After a change such as CONFIRMING to SEND_FAIL it renders once
        // more and then stops rescheduling.
        override fun run() {
            mMessage?.message?.let(::renderDelivery)
            if (itemView.isAttachedToWindow && mMessage?.message?.status in listOf(
                    MessageStatus.UNSEND,
                    MessageStatus.WAITING_NETWORK,
                    MessageStatus.CONFIRMING
                )
            ) {
                itemView.postDelayed(this, 250)
            }
        }
    }

    init {
        loadingView?.setOnClickListener { onRetryClick(it) }
        errorLinearLayout.setOnClickListener { onRetryClick(it) }
        portraitImageView.setOnClickListener {
            mOnUserPortraitClickListener?.onClick(it, mMessage?.message?.sender)
        }

        (loadingView?.parent as? ViewGroup)?.apply {
            // Inserting at the progress bar's index puts the label in the same slot, just before
            // it. The width is 48 dp in pixels, so density 3 gives 144 px. If there is no progress
            // bar or its parent is not a ViewGroup, the label is never attached but is still
            // updated.
            addView(deliveryLabel, indexOfChild(loadingView), ViewGroup.LayoutParams(
                (48 * itemView.resources.displayMetrics.density).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))
        }

        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                // Removing before posting keeps one attach from stacking a second loop on a tick
                // that is already queued.
                view.removeCallbacks(deliveryTick)
                view.post(deliveryTick)
            }

            override fun onViewDetachedFromWindow(view: View) {
                // Stops the loop once the item leaves the window, so an off-screen holder does no
                // rendering.
                view.removeCallbacks(deliveryTick)
            }
        })
    }

    fun setOnUserPortraitClickListener(listener: ConversationMessageAdapter.OnUserPortraitClickListener) {
        mOnUserPortraitClickListener = listener
    }

    /**
     * Avatar and status are rendered before the subclass content. Any exception from the subclass
     * bind is printed and dropped, so a broken content item still shows its avatar and status.
     */
    override fun onBind(message: UiMessage, position: Int) {
        super.onBind(message, position)
        val msg = message.message

        loadAvater(msg)
        setMessageStatus(msg)

        try {
            onBind(message)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setMessageStatus(message: MessageBean<out MessageContent>) {
        // Clears any tick left from a previous bind before rendering, so rebinding never runs two
        // loops at once.
        itemView.removeCallbacks(deliveryTick)
        renderDelivery(message)
        if (message.status in listOf(
                MessageStatus.UNSEND,
                MessageStatus.WAITING_NETWORK,
                MessageStatus.CONFIRMING
            )
        ) {
            itemView.postDelayed(deliveryTick, 250)
        }
    }

    private fun renderDelivery(message: MessageBean<out MessageContent>) {
        // Every indicator is reset first, so at most one of spinner or label ends up visible. The
        // error layout depends only on SEND_FAIL, in either direction.
        loadingView?.visibility = View.GONE
        deliveryLabel.visibility = View.GONE
        errorLinearLayout?.visibility = if (message.status == MessageStatus.SEND_FAIL) {
            View.VISIBLE
        } else {
            View.GONE
        }
        errorLinearLayout?.contentDescription = MessageDelivery.errors[message.id] ?: "发送失败，点击重试"

        // Received messages, and sent messages that are not pending, keep only the error-layout
        // handling above.
        if (message.direction != MessageDirection.SEND) return
        if (message.status !in listOf(
                MessageStatus.UNSEND,
                MessageStatus.WAITING_NETWORK,
                MessageStatus.CONFIRMING
            )
        ) {
            return
        }

        val manager = itemView.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Elapsed time runs from the recorded start for this id, or else from `sendTime`; a start
        // 3000 ms ago passes 3000. Progress is passed only for `progressType` 0 and values in
        // 0..99.99, so 100 passes null. The last argument is true only for content codes 1..4 that
        // have a cancellation registered.
        val label = MessageDelivery.label(
            message.status,
            System.currentTimeMillis() - (MessageDelivery.startedAt[message.id] ?: message.sendTime),
            manager.activeNetwork != null,
            if (mMessage?.progressType == 0 && (mMessage?.progress ?: 0f) in 0f..99.99f) mMessage?.progress else null,
            message.contentType.code in 1..4 && MessageDelivery.cancellation.containsKey(message.id)
        )

        // When system animators are disabled, the same label is shown as text instead, so the
        // state stays visible without the spinning bar.
        if (label == "发送中" && ValueAnimator.areAnimatorsEnabled()) {
            loadingView?.visibility = View.VISIBLE
            loadingView?.contentDescription = label
            return
        }

        if (label.isNotEmpty()) {
            deliveryLabel.text = label
            deliveryLabel.contentDescription = label
            deliveryLabel.visibility = View.VISIBLE
        }
    }

    /**
     * The URL comes from `supportAvatarUrl`, combining the conversation avatar URL with the
     * sender's `headImage`. When the fragment supplies a placeholder, Glide crops the avatar to a
     * circle and uses that placeholder for both loading and errors; otherwise `loadUserAvatar`
     * handles it.
     */
    private fun loadAvater(message: MessageBean<out MessageContent>){
        if (portraitImageView == null) return
        portraitImageView?.visibility = View.VISIBLE
        val placeholderResId = fragment.visitorAvatarResource()
        val url = supportAvatarUrl(fragment.conversationAvatarUrl(), message.sender?.headImage)
        if(placeholderResId!=null){
            Glide.with(itemView)
                .load(url)
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .circleCrop()
                .into(portraitImageView!!)
        }else{
            portraitImageView?.loadUserAvatar(url)
        }

    }

    abstract fun onBind(message: UiMessage)

    fun checkable(message: UiMessage): Boolean {
        return true
    }

    protected fun highlightItem(itemView: View, message: UiMessage) {
        // With `repeatCount` 2 the 500 ms fade runs three times, about 1.5 s, and the tinted
        // background is removed when it ends.
        val animation: Animation = AlphaAnimation(0.4f, 0.2f)

        itemView.setBackgroundColor(itemView.resources.getColor(R.color.colorPrimary))

        animation.repeatCount = 2
        animation.duration = 500
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                itemView.background = null
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
        itemView.startAnimation(animation)
    }

    fun onRetryClick(itemView: View) {
        // Acts on the currently bound message, not on the tapped view.
        val message = mMessage?.message ?: return
        val cancel = MessageDelivery.cancellation[message.id]

        // While the message is not yet submitted and a cancellation exists, a cancel dialog is
        // offered instead of a retry. Its positive button invokes that cancellation.
        if (cancel != null && message.status in listOf(MessageStatus.UNSEND, MessageStatus.WAITING_NETWORK)) {
            AlertDialog.Builder(this.itemView.context)
                .setTitle("消息状态")
                .setMessage("消息尚未提交，可以取消发送")
                .setPositiveButton("取消发送") { _, _ -> cancel() }
                .setNegativeButton("继续等待", null)
                .show()
            return
        }

        // Without a cancellation, UNSEND returns here with no dialog.
        if (message.status !in listOf(
                MessageStatus.SEND_FAIL,
                MessageStatus.WAITING_NETWORK,
                MessageStatus.CONFIRMING
            )
        ) {
            return
        }

        // A stored error for the id wins. Otherwise SEND_FAIL gets the failure text, and the other
        // two statuses get a note that the server result is checked before resending.
        AlertDialog.Builder(this.itemView.context)
            .setTitle("消息状态")
            .setMessage(MessageDelivery.errors[message.id] ?: if (message.status == MessageStatus.SEND_FAIL) {
                "发送失败，请重试"
            } else {
                "将先核对后台结果，避免重复发送"
            })
            .setPositiveButton("重试") { _, _ -> fragment.retryMessage(message.id) }
            .setNegativeButton("取消", null)
            .show()
    }
}

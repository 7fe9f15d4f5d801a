/*
 * Base fragment for a chat screen that ties a message list, a chat input editor and a
 * subclass-supplied requester together. onViewCreated gets the requester, builds the views,
 * subscribes to the requester's LiveData streams for pages, updates, removals, clearing, disabled
 * state and progress, and only then asks for the first page. Scrolling near the oldest rows, or
 * searching for a message to focus, asks for older pages using the adapter's last message time.
 * The adapter, the pending quote and the focus-search counters are shared by the popup menus,
 * quoting, multi-select forwarding, text-entity actions and file preview, and subclasses change
 * behaviour through the open hooks.
 */
package cc.branelin.chat.uikit.conversation

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.provider.OpenableColumns
import android.text.Selection
import android.text.Spannable
import android.view.ActionMode
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.data.ContactCardContent
import cc.branelin.chat.client.data.FileContent
import cc.branelin.chat.client.data.MessageTextEntity
import cc.branelin.chat.client.data.MessageTextEntityType
import cc.branelin.chat.client.data.QuoteContent
import cc.branelin.chat.client.data.TextContent
import cc.branelin.chat.client.data.bean.MsgSenderBean
import cc.branelin.chat.client.ext.toUserBean
import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.utils.ChatLogUtil
import cc.branelin.chat.input.ChatEditor
import cc.branelin.chat.input.ChatInputListener
import cc.branelin.chat.input.ChatInputView
import cc.branelin.chat.input.InputModel
import cc.branelin.chat.input.MoreMenuTab
import cc.branelin.chat.input.MoreMenuType
import cc.branelin.chat.input.utils.PlayerModeManager
import cc.branelin.chat.uikit.BR
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.comm.user.UserDetailsActivity
import cc.branelin.chat.uikit.contact.transpond.MessageTranspondActivity
import cc.branelin.chat.uikit.contact.transpond.bean.TranspondContent
import cc.branelin.chat.uikit.contact.transpond.bean.TranspondItem
import cc.branelin.chat.uikit.conversation.adapter.ConversationMessageAdapter
import cc.branelin.chat.uikit.conversation.adapter.UiMessage
import cc.branelin.chat.uikit.databinding.FragmentConversationDatabindingBinding
import cc.branelin.chat.uikit.ext.toUiMessage
import cc.branelin.chat.uikit.utils.Debouncer
import cc.branelin.chat.uikit.utils.FileDownloadHelper
import cc.branelin.chat.uikit.utils.FileOpener
import cc.branelin.chat.uikit.widget.ConversationInputPanel
import cc.branelin.chat.uikit.widget.KeyboardAwareLinearLayout
import cc.branelin.chat.uikit.widget.MessageActionPopup
import com.branelin.base.BaseApplication
import com.branelin.base.architecture.BaseFragment
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.config.AppEventHelper
import com.branelin.base.photo.MediaSelectorHelper
import com.branelin.base.utils.DocumentPicker
import com.branelin.base.utils.ToastHelper
import com.branelin.base.utils.UrlUtils
import com.branelin.comm.FileUtil
import com.branelin.comm.LogUtil
import com.branelin.comm.StorageUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.hjq.http.listener.OnDownloadListener
import com.kunminx.architecture.ui.page.DataBindingConfig
import com.luck.picture.lib.config.SelectMimeType
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseConversationFragment : BaseFragment(), ChatInputListener,
    ConversationInputPanel.OnConversationInputPanelStateChangeListener,
    ConversationInputPanel.OnCoreEventListener,
    KeyboardAwareLinearLayout.OnKeyboardShownListener,
    KeyboardAwareLinearLayout.OnKeyboardHiddenListener {

    /**
     * Must be assigned before getDataBindingConfig runs, because that method reads it and a
     * lateinit read throws if it is unset.
     */
    protected lateinit var mStates: ConversationState
    /**
     * Set in onViewCreated from getBaseConversationRequester(); every send, load and menu path
     * goes through it.
     */
    private lateinit var mConversationRequester: BaseConversationRequester
    internal lateinit var mAdapter: ConversationMessageAdapter
    protected lateinit var targetBinding: FragmentConversationDatabindingBinding
    private lateinit var chatEditor: ChatEditor
    /**
     * With reverseLayout on, adapter position 0 is drawn at the bottom of the list, so "newest"
     * scrolling targets position 0.
     */
    private val isReverseLayout = true
    private val debouncer = Debouncer()
    /**
     * At most one action popup is kept; showMessageActions dismisses the previous one and
     * onDestroyView dismisses the current one.
     */
    private var messageActionPopup: PopupWindow? = null
    /**
     * Quote waiting to be attached to the next text send. It is cleared only when a send reports
     * success.
     */
    private var pendingQuote: QuoteContent? = null
    /**
     * Non-null only while the multi-select forward mode is open; onDestroyActionMode resets it.
     */
    private var selectionActionMode: ActionMode? = null
    /**
     * Message id the list should jump to. Null means no focus search is running; values of 0 or
     * less from arguments are treated as absent.
     */
    private var focusMessageId: Long? = null
    /**
     * Stops focusOrLoadNextPage from scrolling and highlighting again when later pages arrive
     * after the target was found.
     */
    private var didFocusMessage = false
    /**
     * Number of extra pages loaded while searching for focusMessageId, capped at
     * MAX_FOCUS_PAGE_LOADS.
     */
    private var focusPageLoads = 0

    protected open fun isImageTextConversation(): Boolean = false

    /** True when the composer is restricted to plain text and more-menu actions are ignored. */
    protected open fun isTextOnlyConversation(): Boolean = false

    /**
     * Safe to call before the view exists: it returns without doing anything until targetBinding
     * is set. The click listener is replaced on each call, and a null callback makes the button do
     * nothing.
     */
    protected fun showStrangerNotice(show: Boolean, onAddFriend: (() -> Unit)? = null) {
        if (!::targetBinding.isInitialized) return
        targetBinding.strangerNoticeLayout.visibility = if (show) View.VISIBLE else View.GONE
        targetBinding.addStrangerFriendButton.setOnClickListener { onAddFriend?.invoke() }
    }

    /**
     * repeatOnLifecycle runs the read-state loop only while the view is RESUMED. It cancels the
     * loop on pause and starts it again on the next resume, so the loop must tolerate being
     * restarted.
     */
    protected fun observeReadState(group: Boolean) {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                observeReadLoop(group)
            }
        }
    }

    abstract fun getBaseConversationRequester(): BaseConversationRequester

    val conversationOwnerId: Long
        get() = mConversationRequester.getConversationOwnerId()

    /**
     * The layout gets mStates as its view model variable and a ClickProxy as its click variable.
     */
    override fun getDataBindingConfig(): DataBindingConfig {
        return DataBindingConfig(R.layout.fragment_conversation_databinding, BR.vm, mStates)
            .addBindingParam(BR.click, ClickProxy())
    }

    inner class ClickProxy {

    }

    /**
     * Verification codes are copied straight away. Phone, email and URL entities open a bottom
     * sheet of choices, and internal links open directly.
     */
    fun handleMessageTextEntity(entity: MessageTextEntity) {
        when (entity.type) {
            MessageTextEntityType.PHONE -> showPhoneActions(entity)
            MessageTextEntityType.EMAIL -> showEmailActions(entity)
            MessageTextEntityType.URL -> showURLActions(entity)
            MessageTextEntityType.VERIFICATION_CODE ->
                copyActionableValue(entity.normalizedValue, "验证码已复制")
            MessageTextEntityType.INTERNAL_LINK -> openInternalLink(entity.normalizedValue)
        }
    }

    /**
     * The number is passed through Uri.encode so that characters such as '+' or spaces survive in
     * the tel: URI. The contact-insert action passes the raw normalized value as an extra.
     */
    private fun showPhoneActions(entity: MessageTextEntity) {
        showEntityActionSheet(
            "${entity.text} 可能是一个电话号码，你可以",
            actions = listOf(
                "呼叫" to {
                    openIntent(
                        Intent(
                            Intent.ACTION_DIAL,
                            Uri.parse("tel:${Uri.encode(entity.normalizedValue)}")
                        )
                    )
                },
                "复制号码" to {
                    copyActionableValue(entity.normalizedValue, "号码已复制")
                },
                "添加到手机通讯录" to {
                    openIntent(
                        Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI)
                            .putExtra(ContactsContract.Intents.Insert.PHONE, entity.normalizedValue)
                    )
                }
            )
        )
    }

    private fun showEmailActions(entity: MessageTextEntity) {
        showEntityActionSheet(
            "向 ${entity.text} 发送邮件",
            actions = listOf(
                "使用默认邮箱账号" to {
                    openIntent(
                        Intent(
                            Intent.ACTION_SENDTO,
                            Uri.parse("mailto:${Uri.encode(entity.normalizedValue)}")
                        )
                    )
                },
                "复制邮箱" to {
                    copyActionableValue(entity.normalizedValue, "邮箱已复制")
                }
            )
        )
    }

    /**
     * The displayed text is cut to 160 characters so a very long URL does not stretch the sheet.
     * The action uses the full normalizedValue.
     */
    private fun showURLActions(entity: MessageTextEntity) {
        showEntityActionSheet(
            "打开这个网址？",
            entity.text.take(160),
            listOf(
                "打开网址" to {
                    openIntent(Intent(Intent.ACTION_VIEW, Uri.parse(entity.normalizedValue)))
                },
                "复制网址" to {
                    copyActionableValue(entity.normalizedValue, "网址已复制")
                }
            )
        )
    }

    /**
     * Builds the sheet by hand as a vertical stack: a title row, then the action rows with
     * dividers only between them, then an 8dp grey gap, then a cancel row. Each action row
     * dismisses the sheet before running its action, so an action that starts another screen does
     * not leave the sheet open behind it.
     */
    private fun showEntityActionSheet(
        title: String,
        message: String? = null,
        actions: List<Pair<String, () -> Unit>>
    ) {
        val context = requireContext()
        val sheet = BottomSheetDialog(context)
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                // GradientDrawable takes x/y radius pairs in the order top-left, top-right,
                // bottom-right, bottom-left, so only the two top corners are rounded.
                cornerRadii = floatArrayOf(
                    24.dp.toFloat(), 24.dp.toFloat(), 24.dp.toFloat(), 24.dp.toFloat(), 0f, 0f, 0f, 0f
                )
            }
        }

        content.addView(TextView(context).apply {
            // Without a message only the title is shown; otherwise the message goes on a second
            // line.
            text = if (message.isNullOrBlank()) title else "$title\n$message"
            textSize = 14f
            setTextColor(Color.parseColor("#7A7F87"))
            gravity = Gravity.CENTER
            includeFontPadding = false
            setPadding(24.dp, 18.dp, 24.dp, 18.dp)
        }, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ))
        content.addView(entityActionDivider(context))

        actions.forEachIndexed { index, (label, action) ->
            content.addView(entityActionRow(context, label) {
                sheet.dismiss()
                action()
            })
            // No divider after the last action, because the grey gap follows it.
            if (index != actions.lastIndex) {
                content.addView(entityActionDivider(context))
            }
        }

        content.addView(View(context).apply {
            setBackgroundColor(Color.parseColor("#F1F2F4"))
        }, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            8.dp
        ))
        content.addView(entityActionRow(context, "取消") {
            sheet.dismiss()
        })
        sheet.setContentView(content)
        sheet.show()
    }

    private fun entityActionRow(
        context: Context,
        text: String,
        onClick: () -> Unit
    ): TextView {
        return TextView(context).apply {
            this.text = text
            textSize = 18f
            setTextColor(Color.parseColor("#17191D"))
            gravity = Gravity.CENTER
            includeFontPadding = false
            isClickable = true
            isFocusable = true
            setOnClickListener { onClick() }
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                56.dp
            )
        }
    }

    private fun entityActionDivider(context: Context): View {
        return View(context).apply {
            setBackgroundColor(Color.parseColor("#E8EAED"))
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                1.dp
            )
        }
    }

    /**
     * Converts dp to pixels with rounding. For example, at density 2.75, 24.dp = 24 × 2.75 + 0.5 =
     * 66.5, which becomes 66, and 1.dp = 3.25, which becomes 3.
     */
    private val Int.dp: Int
        get() = (this * resources.displayMetrics.density + 0.5f).toInt()

    /**
     * An unparsable value is ignored without feedback. http and https links open in the app's web
     * page. Any other scheme is sent as ACTION_VIEW restricted to this app's own package, so only
     * this app's activities can handle it.
     */
    private fun openInternalLink(value: String) {
        val uri = runCatching { Uri.parse(value) }.getOrNull() ?: return
        if (uri.scheme.equals("http", ignoreCase = true) || uri.scheme.equals("https", ignoreCase = true)) {
            AppEventHelper.openWeb(requireContext(), value)
        } else {
            openIntent(Intent(Intent.ACTION_VIEW, uri).setPackage(requireContext().packageName))
        }
    }

    private fun copyActionableValue(value: String, successMessage: String) {
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("聊天内容", value))
        showToast(successMessage)
    }

    /**
     * Every external action goes through here, so a missing handler app or a refused permission
     * shows a toast instead of crashing the fragment.
     */
    private fun openIntent(intent: Intent) {
        try {
            startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            showToast("未找到可处理此内容的应用")
        } catch (_: SecurityException) {
            showToast("当前设备不允许执行此操作")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bundle.getLong gives 0 when the key is missing, and takeIf turns that 0 (or a negative
        // id) into null, which means no focus search.
        focusMessageId = arguments?.getLong(FOCUS_MESSAGE_ID)?.takeIf { it > 0L }
        mConversationRequester = getBaseConversationRequester()
        // The requester observes the fragment lifecycle, not the view lifecycle.
        lifecycle.addObserver(mConversationRequester)
        initViews()
        // The observers are registered before loadMessages() at the end of this method, so the
        // first result is not missed.
        mConversationRequester.conversationMessagesResult.observe(viewLifecycleOwner) { uiState ->
            LogUtil.i(TAG, "conversationMessagesResult ${uiState.result.size}")
            when (uiState.resultType) {
                DataResultType.LOADING -> {
                    showLoading()
                }

                DataResultType.FAIL -> showToast(uiState.msg())
                DataResultType.SUCCESS -> {
                    val messageList = uiState.result
                    // An empty page is ignored, which also ends any focus search without a toast.
                    if (messageList.isEmpty()) {
                        return@observe
                    }
                    // An empty adapter means this is the first page: it scrolls to the newest row
                    // unless a message is to be focused. Otherwise an older page arrived, and the
                    // list smooth-scrolls a little past the previous item count. For example, with
                    // 20 rows already shown and a 35-item result, itemCount is min(2, 35) = 2 and
                    // the scroll target is 22.
                    val oldPosition = mAdapter.itemCount
                    if (oldPosition == 0) {
                        mAdapter.setMessages(messageList.map { it.toUiMessage() })
                        mAdapter.notifyDataSetChanged()
                        if (focusMessageId == null) {
                            scrollToBottom()
                        }
                    } else {
                        val itemCount = 2.coerceAtMost(messageList.size)
                        mAdapter.setMessages(messageList.map { it.toUiMessage() })
                        mAdapter.notifyDataSetChanged()
                        scrollToPosition(oldPosition + itemCount)
                    }
                    focusOrLoadNextPage(messageList.isNotEmpty())
                }
            }
        }
        mConversationRequester.updateMessagesResult.observe(viewLifecycleOwner) { messageList ->
            mAdapter.updateMessage(messageList.map { it.toUiMessage() })
        }
        mConversationRequester.removeMessageResult.observe(viewLifecycleOwner) { message ->
            mAdapter.removeMessage(message.toUiMessage())
        }
        mConversationRequester.clearAllMessagesResult.observe(viewLifecycleOwner) {
            mAdapter.clearALlMessages()
        }
        // A disabled conversation hides the input. The explanation layout is shown only when there
        // is a non-empty hint; a re-enabled conversation restores the input and hides the layout.
        mConversationRequester.conversationDisabledResult.observe(viewLifecycleOwner) { state ->
            ChatLogUtil.i(TAG, "conversationDisabledResult: $state")
            if (state.isDisabled) {
                targetBinding.inputView.visibility = View.GONE
                if (!state.disabledHit.isNullOrEmpty()) {
                    targetBinding.conversationDisabledLayout.visibility = View.VISIBLE
                    targetBinding.conversationDisabledHit.text =
                        state.disabledHit
                } else targetBinding.conversationDisabledLayout.visibility =
                    View.GONE
            } else {
                targetBinding.inputView.visibility = View.VISIBLE
                targetBinding.conversationDisabledLayout.visibility = View.GONE
            }
        }

        // The third argument of updateMessageProgress is 0 for upload progress here, 2 for
        // compress progress below, and 1 for download progress in downloadFile.
        mConversationRequester.fileUploadProgressResult.observe(viewLifecycleOwner) { progressState ->
            mAdapter.updateMessageProgress(progressState.messageId, progressState.progress, 0)
        }
        mConversationRequester.fileCompressProgressResult.observe(viewLifecycleOwner) { progressState ->
            mAdapter.updateMessageProgress(progressState.messageId, progressState.progress, 2)
        }
        mConversationRequester.loadMessages()
    }

    /**
     * Called after every successful page and from focusQuotedMessage. If the target row is loaded,
     * it scrolls there after layout, highlights the row 180 ms later and clears the highlight
     * after another 2200 ms. If not, and the page had messages, it loads the next older page and
     * waits to be called again. After MAX_FOCUS_PAGE_LOADS loads, or an empty page from
     * focusQuotedMessage, it shows a toast and ends the search.
     */
    private fun focusOrLoadNextPage(pageHadMessages: Boolean) {
        val targetId = focusMessageId ?: return
        if (didFocusMessage) return
        val position = mAdapter.getItemPosition(targetId)
        if (position >= 0) {
            didFocusMessage = true
            targetBinding.rv.post {
                targetBinding.rv.scrollToPosition(position)
                targetBinding.rv.postDelayed({
                    // The holder can be null if the row is not laid out yet, in which case no
                    // highlight is drawn.
                    val holder = targetBinding.rv.findViewHolderForAdapterPosition(position)
                    holder?.itemView?.setBackgroundColor(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            com.branelin.base.R.color.cszn_highlight_bg
                        )
                    )
                    holder?.itemView?.postDelayed({
                        holder.itemView.setBackgroundColor(Color.TRANSPARENT)
                    }, 2200)
                }, 180)
            }
        } else if (pageHadMessages && focusPageLoads < MAX_FOCUS_PAGE_LOADS) {
            focusPageLoads++
            mConversationRequester.loadMessages(mAdapter.getLastMessageTime())
        } else {
            showToast("未找到该条聊天记录")
            focusMessageId = null
        }
    }

    private fun initViews() {
        // Throws if the base class has no binding yet, so this must run from onViewCreated or
        // later.
        targetBinding = getTargetBinding()!!
        mAdapter = ConversationMessageAdapter(
            this,
            object : ConversationMessageAdapter.MessageViewItemChangedListener {
                override fun addNewItemView() {
                    scrollToBottom()
                }
            },
            object : ConversationMessageAdapter.OnMessageLongClickListener {
                override fun onLongClick(
                    view: View,
                    message: UiMessage
                ): Boolean {
                    showMessageActions(view, message)
                    return true
                }
            },
            object : ConversationMessageAdapter.OnUserPortraitClickListener {
                override fun onClick(view: View?, sender: MsgSenderBean?) {
                    // The profile screen opens only when the subclass allows it and the adapter
                    // supplies a sender.
                    if (allowProfileActions() && sender != null) {
                        context?.let { UserDetailsActivity.open(it, sender.toUserBean()) }
                    }
                }

            }
        )
        targetBinding.adapter = mAdapter
        val layoutManager = LinearLayoutManager(context)
        // stackFromEnd together with reverseLayout keeps a short conversation anchored to the
        // bottom of the list.
        layoutManager.stackFromEnd = true
        layoutManager.reverseLayout = isReverseLayout
        targetBinding.rv.layoutManager = layoutManager
        targetBinding.rootLinearLayout.addOnKeyboardShownListener(this)
        targetBinding.rootLinearLayout.addOnKeyboardHiddenListener(this)
        initChatEditor(targetBinding.inputView, targetBinding.rv)
        // Both touch listeners return false from onTouch, so a touch-down hides the keyboard and
        // the event still reaches scrolling and the rows.
        targetBinding.contentLayout.setOnTouchListener { v, event ->
            onTouch(v, event)
        }
        targetBinding.rv.setOnTouchListener { v, event ->
            onTouch(v, event)
        }
        targetBinding.rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // In this reversed list the high positions are the oldest rows at the top, and dy
                // < -5 means the user is moving toward them. For example, with 40 rows a load
                // starts once row 34 or higher is visible. The debouncer collapses a burst of
                // scroll events into page requests.
                if (layoutManager.findLastVisibleItemPosition() >= (layoutManager.itemCount - 6) && dy < -5) {
                    debouncer.debounce {
                        val lastMessageTime = mAdapter.getLastMessageTime()
                        mConversationRequester.loadMessages(lastMessageTime)
                    }
                }
            }
        })
    }

    protected fun refreshMessageAvatars() {
        // Rebinds every row without changing the data, so rows pick up changed avatar sources.
        if (::mAdapter.isInitialized) mAdapter.notifyItemRangeChanged(0, mAdapter.itemCount)
    }

    open fun conversationAvatarUrl(): String? = null

    open fun visitorAvatarResource(): Int? = null

    protected open fun allowProfileActions(): Boolean = true

    protected fun restrictComposerToText() {
        targetBinding.inputView.restrictToText()
    }

    /**
     * Image-text conversations get only album and camera tabs and have voice disabled. Other
     * conversations also get file, contact card and tip-off tabs. The text-only restriction is
     * applied after the editor is built, because it acts on the built input view.
     */
    private fun initChatEditor(chatInputView: ChatInputView, messageRV: RecyclerView) {
        val builder = ChatEditor.Build(chatInputView, messageRV)
            .canAt(true)
            .bindMoreModules(
                if (isImageTextConversation()) listOf(
                    MoreMenuTab(MoreMenuType.Album, R.mipmap.ic_chat_album),
                    MoreMenuTab(MoreMenuType.Camera, R.mipmap.ic_chat_camera)
                ) else listOf(
                    MoreMenuTab(MoreMenuType.Album, R.mipmap.ic_chat_album),
                    MoreMenuTab(MoreMenuType.Camera, R.mipmap.ic_chat_camera),
                    MoreMenuTab(MoreMenuType.File, R.mipmap.ic_chat_file),
                    MoreMenuTab(MoreMenuType.ContactCard, R.mipmap.contacts_friends),
                    MoreMenuTab(MoreMenuType.TipOff, R.mipmap.ic_chat_tipoff)
                )
            )
        if (isImageTextConversation()) builder.disableVoice()
        chatEditor = builder.bindListener(this)
            .builder()
        if (isTextOnlyConversation()) restrictComposerToText()
        PlayerModeManager.init(BaseApplication.mInstance)
    }


    override fun toAtMember() {

    }

    fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            targetBinding.inputView.hideKeyBoard()
        }
        return false
    }

    override fun onInputPanelExpanded() {
        ChatLogUtil.i(TAG, "onInputPanelExpanded")
        scrollToBottom()
    }

    override fun onInputPanelCollapsed() {
        ChatLogUtil.i(TAG, "onInputPanelCollapsed")
    }

    override fun onKeyboardShown() {
        ChatLogUtil.i(TAG, "onKeyboardShown")
        scrollToBottom()
    }

    override fun onKeyboardHidden() {
        ChatLogUtil.i(TAG, "onKeyboardHidden")
    }

    private fun scrollToBottom() {
        ChatLogUtil.i(TAG, "scrollToBottom")
        targetBinding.rv.scrollToPosition(lastNewMessagePosition)
    }

    private fun scrollToPosition(pos: Int) {
        ChatLogUtil.i(TAG, "scrollToPosition $pos")
        targetBinding.rv.smoothScrollToPosition(pos)
    }

    /**
     * 0 when reversed, because position 0 sits at the bottom; otherwise the last adapter index.
     */
    private val lastNewMessagePosition: Int
        get() = if (isReverseLayout) 0 else mAdapter.itemCount - 1

    /**
     * The requester decides which menu items apply and receives callbacks for partial text
     * selection, quoting and multi-select. onDismiss drops the reference so a dismissed popup is
     * not dismissed again.
     */
    private fun showMessageActions(anchor: View, message: UiMessage) {
        messageActionPopup?.dismiss()
        messageActionPopup = MessageActionPopup.show(
            anchor = anchor,
            menuItems = mConversationRequester.getMessageMenus(
                activity,
                message,
                { startPartialSelection(anchor, it) },
                ::startQuote,
                ::startMessageSelection
            ),
            onDismiss = { messageActionPopup = null }
        )
    }

    /**
     * Only text messages can be partially selected. The long-click listener is removed first, so
     * the simulated long click starts text selection instead of reopening this menu. It is put
     * back 400 ms later, so a later long press shows the message actions again.
     */
    private fun startPartialSelection(anchor: View, message: UiMessage) {
        if (message.message.content !is TextContent) return
        val textView = findMessageTextView(anchor) ?: return
        textView.setTextIsSelectable(true)
        textView.isFocusableInTouchMode = true
        textView.requestFocus()
        textView.setOnLongClickListener(null)
        textView.post {
            val text = textView.text
            if (text is Spannable && text.isNotEmpty()) {
                // Preselects the first code point, not the first char, so a leading emoji made of
                // a surrogate pair is not split; for such text end is 2.
                val end = text.toString().offsetByCodePoints(0, 1)
                Selection.setSelection(text, 0, end)
            }
            textView.performLongClick()
            textView.postDelayed({
                textView.setOnLongClickListener { _ ->
                    showMessageActions(textView, message)
                    true
                }
            }, 400)
        }
    }

    /**
     * Checks the anchor itself, then searches the anchor and up to seven ancestors for the message
     * text view, so both a bubble container and the text view itself work as anchors.
     */
    private fun findMessageTextView(anchor: View): TextView? {
        if (anchor.id == R.id.contentTextView) return anchor as? TextView
        // Walk up to 8 ancestors looking for the message text view.
        var current: View? = anchor
        repeat(8) {
            (current as? ViewGroup)?.findViewById<TextView>(R.id.contentTextView)?.let { return it }
            current = current?.parent as? View
        }
        return null
    }

    /**
     * The message and activity are checked before the suspending overload runs, and the coroutine
     * is tied to the view lifecycle.
     */
    fun previewMediaMessage(message: UiMessage?, view: View) {
        if (message == null) return
        val activity = activity ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            previewMediaMessage(message, activity)
        }
    }

    /**
     * Without a cloud file id, the fallback URL is used only if it is a valid URL. With an id, a
     * preview ticket is requested on the IO dispatcher; a failed request, or a success without
     * data, gives null.
     */
    internal suspend fun resolvePreviewUrl(cloudFileId: Long?, fallbackUrl: String?): String? {
        if (cloudFileId == null) return fallbackUrl?.takeIf { UrlUtils.isValidUrl(it) }
        return when (val result = withContext(Dispatchers.IO) { requestPreviewTicket(cloudFileId) }) {
            is ApiResult.Success -> result.data?.url
            is ApiResult.Failure -> null
        }
    }

    /**
     * Expects FileContent; any other content type throws on the cast. A complete cached copy opens
     * at once. Otherwise it downloads from a resolved cloud URL or from a valid direct URL. When
     * neither is available, the content url is treated as a local path.
     */
    fun previewFileMessage(message: UiMessage?, view: View) {
        if (message == null) return
        val activity = activity ?: return
        val messageId = message.message.id
        val content = (message.message.content as FileContent)
        val cloudFileId = content.cloudFileIds.orEmpty().firstOrNull()
        val localFile = buildPreviewCacheFile(content, cloudFileId)
        if (isCompletePreviewFile(localFile, content.size)) {
            FileOpener.openFile(activity, localFile)
            return
        }
        if (cloudFileId != null) {
            viewLifecycleOwner.lifecycleScope.launch {
                val downloadUrl = resolvePreviewUrl(cloudFileId, content.url)
                if (downloadUrl != null) {
                    downloadFile(activity, messageId, downloadUrl, localFile, content.size)
                } else {
                    openLocalFile(activity, content.url, content.size)
                }
            }
        } else if (UrlUtils.isValidUrl(content.url)) {
            downloadFile(activity, messageId, content.url, localFile, content.size)
        } else {
            openLocalFile(activity, content.url, content.size)
        }
    }

    /**
     * The cache name keeps only the last path segment of the file name, turns characters that are
     * reserved on common file systems into '_', cuts it to 160 characters and uses a default name
     * if blank. The prefix is the cloud id, or else the URL hash as unsigned hex; for example,
     * hash -1 becomes "ffffffff", giving "ffffffff-report.pdf". The same message therefore maps to
     * the same file across calls.
     */
    private fun buildPreviewCacheFile(content: FileContent, cloudFileId: Long?): File {
        val directory = File(StorageUtils.getFileCacheDirectory(context), "message-preview").apply { mkdirs() }
        val safeName = File(content.name).name.replace(Regex("[\\\\/:*?\"<>|]"), "_").take(160)
            .ifBlank { "文件" }
        val stableKey = cloudFileId?.toString() ?: content.url.hashCode()
            .toUInt()
            .toString(16)
        return File(directory, "$stableKey-$safeName")
    }

    /**
     * A non-positive expected size means the size is unknown, so any non-empty file counts as
     * complete. Otherwise lengths must match exactly; for example, 1000 bytes against an expected
     * 1024 fails.
     */
    private fun isCompletePreviewFile(file: File, expectedSize: Long): Boolean =
        file.isFile && file.length() > 0L && (expectedSize <= 0L || file.length() == expectedSize)

    internal fun downloadFile(
        activity: FragmentActivity,
        messageId: Long,
        downloadUrl: String,
        localFile: File,
        expectedSize: Long
    ) {
        FileDownloadHelper.downloadFile(activity, downloadUrl, localFile, object : OnDownloadListener {
            override fun onDownloadProgressChange(file: File, progress: Int) {
                val mediaProgress = progress.toFloat()
                mAdapter.updateMessageProgress(messageId, mediaProgress, 1)
            }

            // The size is checked again after download, so a truncated file is deleted instead of
            // being opened or reused as cache next time.
            override fun onDownloadSuccess(file: File) {
                if (!isCompletePreviewFile(file, expectedSize)) {
                    file.delete()
                    mAdapter.updateMessageProgress(messageId, 0f, 1)
                    ToastHelper.showLongToast("文件不完整，请重新下载")
                    return
                }
                mAdapter.updateMessageProgress(messageId, 100f, 1)
                FileOpener.openFile(activity, file)
            }

            override fun onDownloadFail(file: File, throwable: Throwable) {
                mAdapter.updateMessageProgress(messageId, 0f, 1)
                ToastHelper.showLongToast("文件加载失败:${throwable.message}")
            }
        })
    }

    /**
     * Requires an exact size match, so a local file that changed after sending is refused.
     */
    private fun openLocalFile(activity: FragmentActivity, filePath: String, expectedSize: Long) {
        val file = File(filePath)
        if (file.exists() && FileUtil.getFileSize(file) == expectedSize) {
            FileOpener.openFile(activity, file)
        } else {
            ToastHelper.showLongToast("文件不存在或无效")
        }
    }

    /**
     * A quote survives a failed send so the user can try again. clearPendingQuote also removes the
     * editor's preview.
     */
    override fun onSendContent(text: String): Boolean {
        return mConversationRequester.sendTextMessage(text, quote = pendingQuote)
            .also { sent -> if (sent) clearPendingQuote() }
    }

    override fun onChangeModel(inputModel: InputModel) {
        ChatLogUtil.i(TAG, "onChangeModel: ${inputModel.name}")
    }

    override fun onMoreModule(moreModule: MoreMenuTab) {
        // Text-only conversations ignore every more-menu tab, even if one is shown.
        if (isTextOnlyConversation()) return
        ChatLogUtil.i(TAG, "onMoreModule: ${moreModule.type}")
        when (moreModule.type) {
            MoreMenuType.Album -> {
                toSelectedAlbum()
            }

            MoreMenuType.Camera -> {
                toSelectedCamera()
            }

            MoreMenuType.File -> {
                toSelectedFile()
            }

            MoreMenuType.TipOff -> {
                toTipOff()
            }

            MoreMenuType.ContactCard -> showContactCardPicker()

            else -> {

            }
        }
    }

    /**
     * Friends are loaded off the main thread; an empty list shows a toast instead of opening the
     * picker. The card goes to the group or the private send path depending on the requester's
     * type.
     */
    private fun showContactCardPicker() {
        viewLifecycleOwner.lifecycleScope.launch {
            val friends = withContext(Dispatchers.IO) { loadNonServiceFriends() }
            if (friends.isEmpty()) {
                ToastHelper.showShortToast("暂无可发送的好友名片")
                return@launch
            }
            ContactCardPicker.show(requireContext(), friends) { friend ->
                val card = ContactCardContent(
                    friend.userId, friend.showName, friend.inviterCode, friend.showAvatar, friend.signature
                )
                val target = mConversationRequester.getConversationOwnerId()
                if (mConversationRequester is GroupConversationRequester) {
                    ChatClientManager.sendGroupContactCard(target, card)
                } else {
                    ChatClientManager.sendPrivateContactCard(target, card)
                }
            }
        }
    }

    override fun sendAudio(file: File, recordTime: Long) {
        ChatLogUtil.i(TAG, "sendAudio: file${file.absolutePath} recordTime:$recordTime")
        // toInt keeps the low 32 bits of the recorded time.
        mConversationRequester.sendAudioMessage(file, recordTime.toInt())
    }

    /**
     * Mention ids come in as strings, and any that do not parse as Long are dropped; for example,
     * ["12", "abc"] becomes [12].
     */
    override fun sendText(text: String, targetIds: List<String>?) {
        ChatLogUtil.i(TAG, "sendText: text$text userIds:$targetIds")
        if (mConversationRequester.sendTextMessage(
                text,
                targetIds.orEmpty().mapNotNull { it.toLongOrNull() },
                pendingQuote
            )
        ) {
            clearPendingQuote()
        }
    }

    private fun clearPendingQuote() {
        pendingQuote = null
        chatEditor.clearQuotePreview()
    }

    /**
     * The preview is the first 80 characters of the message description. Closing the preview in
     * the editor clears only pendingQuote, because the editor has already removed its own preview.
     */
    internal fun startQuote(message: UiMessage) {
        val source = message.message
        val senderName = resolveQuoteSenderName(source.sendId, source.sender?.nickName)
        val preview = source.messageContentDesc.orEmpty().take(80)
        pendingQuote = QuoteContent(
            source.id, source.sendId, senderName, preview, source.contentType.code
        )
        chatEditor.showQuotePreview("回复 $senderName：$preview") { pendingQuote = null }
    }

    /**
     * A nickname from any loaded message by the same sender is preferred over the name stored in
     * the quote, so renamed senders show their current name when possible.
     */
    internal fun resolveQuoteSenderName(quote: QuoteContent): String {
        val senderId = quote.senderId
        val loadedName = mAdapter.getMessages()
            .firstOrNull { it.message.sendId == senderId }
            ?.message
            ?.sender
            ?.nickName
        return resolveQuoteSenderName(senderId, loadedName ?: quote.senderName)
    }

    /**
     * Order of preference: "我" for the signed-in user; then the peer's non-blank display name in a
     * private chat; then the non-blank fallback; then a fixed default name.
     */
    private fun resolveQuoteSenderName(senderId: Long, fallback: String?): String {
        if (senderId == ChatClientManager.owner?.userId) return "我"
        (mConversationRequester as? PrivateConversationRequester)?.userBean
            ?.takeIf { it.userId == senderId }
            ?.showName
            ?.takeIf { it.isNotBlank() }
            ?.let { return it }
        return fallback?.takeIf { it.isNotBlank() } ?: "长勺用户"
    }

    /**
     * Id 0 means the quoted message is not available. Otherwise the search state is reset so
     * earlier searches or their page count do not block this one, and the search starts as if a
     * page had just arrived.
     */
    internal fun focusQuotedMessage(messageId: Long) {
        if (messageId == 0L) {
            showToast("原消息不可用")
            return
        }
        focusMessageId = messageId
        didFocusMessage = false
        focusPageLoads = 0
        focusOrLoadNextPage(true)
    }

    /**
     * onPrepareActionMode returns false because the single forward item never changes. Finishing
     * the mode, whether by forwarding or by the user, ends adapter selection through
     * onDestroyActionMode.
     */
    internal fun startMessageSelection(message: UiMessage) {
        mAdapter.startSelection(message.message.id)
        selectionActionMode = activity?.startActionMode(object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                menu.add("转发").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                return true
            }

            override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false

            override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
                // Each selected message is turned into its type code and JSON content. The first
                // item is passed as the primary content, and the full list follows.
                val selected = mAdapter.selectedMessages()
                    .map { TranspondItem(it.message.contentType.code, it.message.content.toJson()) }
                if (selected.isEmpty()) return false
                MessageTranspondActivity.open(
                    requireContext(),
                    TranspondContent(
                        selected.first().contentType, selected.first().content, selected
                    )
                )
                mode.finish()
                return true
            }

            override fun onDestroyActionMode(mode: ActionMode) {
                mAdapter.finishSelection()
                selectionActionMode = null
            }
        })
    }

    fun onMessageSelectionChanged(count: Int) {
        // Does nothing when no selection mode is open.
        selectionActionMode?.title = "已选 $count 条"
    }

    protected fun insertMention(userId: Long, displayName: String) {
        chatEditor.onAtMember(userId.toString(), displayName)
    }

    fun retryMessage(messageId: Long) {
        mConversationRequester.retryMessage(messageId)
    }

    private fun toSelectedAlbum() {
        // Image-text conversations allow only images from the gallery; others allow all media
        // types.
        val sel = if (isImageTextConversation()) {
            SelectMimeType.ofImage()
        } else SelectMimeType.ofAll()
        MediaSelectorHelper.openGalleryByMultiple(
            context,
            sel,
            9,
            100,
            object : MediaSelectorHelper.PhotoResultCallback {
                override fun onResult(list: List<MediaSelectorHelper.PhotoBean>) {
                    if (list.isNotEmpty()) {
                        activity?.let { mConversationRequester.sendImageAndVideoMessages(it, list) }
                    }
                }

                override fun onPermissionDenied() {

                }
            })
    }

    private fun toSelectedCamera() {
        MediaSelectorHelper.openCamera(
            context,
            false,
            object : MediaSelectorHelper.PhotoResultCallback {
                override fun onResult(list: List<MediaSelectorHelper.PhotoBean>) {
                    if (list.isNotEmpty()) {
                        activity?.let { mConversationRequester.sendImageAndVideoMessages(it, list) }
                    }
                }

                override fun onPermissionDenied() {

                }

            }
        )
    }

    /**
     * Opens the system document picker; the result comes back to filePickerLauncher.
     */
    private fun openFilePicker() {
        filePickerLauncher.launch(DocumentPicker.createIntent())
    }

    /**
     * Registered in a property initializer so registration happens while the fragment is being
     * created, which the Activity Result API requires. Only RESULT_OK with a non-null Uri is
     * handled.
     */
    private val filePickerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == android.app.Activity.RESULT_OK) {
                result.data?.data?.let { uri ->
                    handleSelectedFile(uri)
                }
            }
        }

    /**
     * The display name and size come from the provider. A missing column gives "Unknown" or 0, and
     * a cursor with no row leaves the name null, which stops the send with a toast. File(it).name
     * drops any path segments from the provider's name.
     */
    private fun handleSelectedFile(uri: Uri) {
        val context = requireContext()
        val contentResolver = context.contentResolver

        var fileName: String? = null
        var fileSize: Long = 0

        contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)

            if (cursor.moveToFirst()) {
                fileName = if (nameIndex != -1) {
                    cursor.getString(nameIndex)
                } else {
                    "Unknown"
                }

                fileSize = if (sizeIndex != -1) {
                    cursor.getLong(sizeIndex)
                } else {
                    0
                }
            }
        }

        val safeFileName = fileName?.let { File(it).name }?.takeIf { it.isNotBlank() }
        if (safeFileName == null) {
            showToast("无法读取文件信息")
            return
        }

        // The send runs in the view's lifecycle scope, so it is cancelled if the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            sendSelectedFile(fileSize, safeFileName, context, contentResolver, uri)
        }
    }


    private fun toSelectedFile() {
        openFilePicker()
    }

    private fun toTipOff() {
        activity?.let { mConversationRequester.doTipOff(it) }
    }

    /**
     * The popup is dismissed before the view goes away so it does not outlive its anchor.
     */
    override fun onDestroyView() {
        messageActionPopup?.dismiss()
        messageActionPopup = null
        super.onDestroyView()
    }

    companion object {
        /**
         * Argument key for the message id to focus when the screen opens.
         */
        const val FOCUS_MESSAGE_ID = "focus_message_id"
        /**
         * Limits how many older pages one focus search may load before it gives up.
         */
        private const val MAX_FOCUS_PAGE_LOADS = 50
    }
}

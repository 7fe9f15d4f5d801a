package cc.branelin.chat.input

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import cc.branelin.chat.input.utils.InputLogUtil
import cc.branelin.chat.input.utils.StorageUtils
import java.io.File

/**
 * The chat composer: an edit line with send, hold-to-talk voice, an emoji panel and a more menu.
 * A ChatEditor binds it to its host (ChatInputListener).
 */
class ChatInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    internal var listener: ChatInputListener? = null
    internal var canAt = false
    internal var onPanelShown: (() -> Unit)? = null

    private val edit: EditText
    private val voice: ImageView
    private val holdSay: TextView
    private val emoji: ImageView
    private val more: ImageView
    private val send: TextView
    private val quotePreview: View
    private val quoteText: TextView
    private val morePanel: View
    private val moreGrid: GridView
    private val emojiPanel: View
    private var model = InputModel.TEXT
    private var voiceEnabled = true
    private var textOnly = false
    private var moreTabs: List<MoreMenuTab> = emptyList()
    private var onQuoteCleared: (() -> Unit)? = null

    /** Mentions in the text: user id to its "@name". */
    private val mentions = linkedMapOf<String, String>()
    private var recorder: MediaRecorder? = null
    private var recordFile: File? = null
    private var recordStart = 0L
    private var recordCancelled = false

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_chat_input, this, true)
        edit = findViewById(R.id.edt_text)
        voice = findViewById(R.id.img_voice)
        holdSay = findViewById(R.id.txt_hold_say)
        emoji = findViewById(R.id.img_emoji)
        more = findViewById(R.id.img_more)
        send = findViewById(R.id.txt_send)
        quotePreview = findViewById(R.id.quote_preview)
        quoteText = findViewById(R.id.quote_preview_text)
        morePanel = findViewById(R.id.flayout)
        moreGrid = morePanel.findViewById(R.id.gridview)
        emojiPanel = findViewById(R.id.flayout_emoji)

        send.setOnClickListener { sendText() }
        voice.setOnClickListener { switchModel(if (model == InputModel.VOICE) InputModel.TEXT else InputModel.VOICE) }
        emoji.setOnClickListener { switchModel(if (model == InputModel.EMOJI) InputModel.TEXT else InputModel.EMOJI) }
        more.setOnClickListener { switchModel(if (model == InputModel.MORE) InputModel.TEXT else InputModel.MORE) }
        edit.setOnClickListener { if (model != InputModel.TEXT) switchModel(InputModel.TEXT) }
        findViewById<View>(R.id.quote_preview_clear).setOnClickListener { onQuoteCleared?.invoke(); showQuote(null, null) }
        holdSay.setOnTouchListener { _, event -> onHoldSay(event) }
        edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (canAt && count == 1 && s[start] == '@') listener?.toAtMember()
            }

            override fun afterTextChanged(s: Editable) = updateSendButton()
        })
        moreGrid.setOnItemClickListener { _, _, position, _ ->
            switchModel(InputModel.TEXT)
            listener?.onMoreModule(moreTabs[position])
        }
        val emojiGrid = emojiPanel.findViewById<GridView>(R.id.gridview)
        emojiGrid.adapter = cellAdapter(EMOJIS.size, R.layout.item_emoji) { view, position ->
            view.findViewById<TextView>(R.id.txt).text = EMOJIS[position]
        }
        emojiGrid.setOnItemClickListener { _, _, position, _ -> edit.text.replace(edit.selectionStart, edit.selectionEnd, EMOJIS[position]) }
        findViewById<View>(R.id.item_delete).setOnClickListener { edit.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) }
        updateSendButton()
    }

    internal fun setMoreTabs(tabs: List<MoreMenuTab>) {
        moreTabs = tabs
        moreGrid.adapter = cellAdapter(tabs.size, R.layout.item_chat_input_more) { view, position ->
            view.findViewById<ImageView>(R.id.img).setImageResource(tabs[position].icon)
            view.findViewById<TextView>(R.id.txt).text = tabs[position].type.title
        }
        updateSendButton()
    }

    internal fun setVoiceEnabled(enabled: Boolean) {
        voiceEnabled = enabled
        voice.isVisible = enabled && !textOnly
    }

    /** Only typed text may be sent: voice, emoji and the more menu go away. */
    fun restrictToText() {
        textOnly = true
        switchModel(InputModel.TEXT)
        voice.isVisible = false
        emoji.isVisible = false
        updateSendButton()
    }

    /** Closes the soft keyboard and any open panel. */
    fun hideKeyBoard() {
        imm().hideSoftInputFromWindow(edit.windowToken, 0)
        if (model == InputModel.EMOJI || model == InputModel.MORE) switchModel(InputModel.TEXT, showKeyboard = false)
    }

    internal fun showQuote(text: String?, onClear: (() -> Unit)?) {
        quotePreview.isVisible = text != null
        quoteText.text = text
        onQuoteCleared = onClear
    }

    internal fun insertMention(userId: String, name: String) {
        val start = edit.selectionStart.coerceAtLeast(0)
        // The "@" typed to open the member picker becomes part of the mention.
        val from = if (start > 0 && edit.text[start - 1] == '@') start - 1 else start
        val mention = "@$name"
        edit.text.replace(from, start, "$mention ")
        mentions[userId] = mention
    }

    private fun sendText() {
        val text = edit.text.toString()
        if (text.isBlank()) return
        val ids = mentions.filterValues { text.contains(it) }.keys.toList()
        listener?.sendText(text, ids)
        mentions.clear()
        edit.setText("")
    }

    private fun switchModel(next: InputModel, showKeyboard: Boolean = true) {
        model = next
        holdSay.isVisible = next == InputModel.VOICE
        edit.isVisible = next != InputModel.VOICE
        voice.setImageResource(if (next == InputModel.VOICE) R.drawable.keyboard_normal else R.drawable.keyboard_audio)
        emoji.setImageResource(if (next == InputModel.EMOJI) R.drawable.keyboard_normal else R.drawable.keyboard_emoji)
        emojiPanel.isVisible = next == InputModel.EMOJI
        morePanel.isVisible = next == InputModel.MORE
        if (next == InputModel.TEXT && showKeyboard) {
            edit.requestFocus()
            imm().showSoftInput(edit, 0)
        } else if (next != InputModel.TEXT) {
            imm().hideSoftInputFromWindow(edit.windowToken, 0)
        }
        if (next == InputModel.EMOJI || next == InputModel.MORE) onPanelShown?.invoke()
        updateSendButton()
        listener?.onChangeModel(next)
    }

    private fun updateSendButton() {
        val hasText = edit.text.isNotBlank() && model != InputModel.VOICE
        send.isVisible = hasText || textOnly || moreTabs.isEmpty()
        more.isVisible = !send.isVisible
    }

    /** Hold to record, slide up to cancel, release to send; recordings under a second are dropped. */
    private fun onHoldSay(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> startRecording()
            MotionEvent.ACTION_MOVE -> {
                recordCancelled = event.y < -holdSay.height
                holdSay.setText(if (recordCancelled) R.string.tab_hold_say_cancel else R.string.tab_hold_say_release)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> stopRecording(event.actionMasked == MotionEvent.ACTION_CANCEL)
        }
        return true
    }

    private fun startRecording() {
        val activity = activity()
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            activity?.let { ActivityCompat.requestPermissions(it, arrayOf(Manifest.permission.RECORD_AUDIO), 0) }
            return
        }
        val file = File(StorageUtils.getCacheDir(context), "voice_${System.currentTimeMillis()}.m4a")
        var created: MediaRecorder? = null
        recorder = runCatching {
            @Suppress("DEPRECATION")
            MediaRecorder().also { created = it }.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(file.absolutePath)
                prepare()
                start()
            }
        }.onFailure { created?.release(); InputLogUtil.e(TAG, "record failed: $it") }.getOrNull() ?: return
        recordFile = file
        recordStart = System.currentTimeMillis()
        recordCancelled = false
        holdSay.setText(R.string.tab_hold_say_release)
    }

    private fun stopRecording(cancel: Boolean) {
        val rec = recorder ?: return
        recorder = null
        runCatching { rec.stop() }
        rec.release()
        holdSay.setText(R.string.tab_hold_say)
        val file = recordFile ?: return
        val seconds = (System.currentTimeMillis() - recordStart) / 1000
        if (cancel || recordCancelled || seconds < 1 || !file.exists()) file.delete() else listener?.sendAudio(file, seconds)
    }

    private fun activity(): Activity? {
        var c: Context? = context
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }

    private fun imm() = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    private fun cellAdapter(count: Int, layout: Int, bind: (View, Int) -> Unit) = object : BaseAdapter() {
        override fun getCount() = count

        override fun getItem(position: Int) = position

        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
            (convertView ?: LayoutInflater.from(parent.context).inflate(layout, parent, false)).also { bind(it, position) }
    }

    private companion object {
        const val TAG = "ChatInputView"
        val EMOJIS = ("😀 😁 😂 🤣 😃 😄 😅 😆 😉 😊 😋 😎 😍 😘 🥰 😗 🙂 🤗 🤔 😐 😑 😶 🙄 😏 😣 😥 😮 😯 😪 😫 " +
            "😴 😌 😛 😜 😝 🤤 😒 😓 😔 😕 🙃 😲 🙁 😖 😞 😟 😤 😢 😭 😦 😧 😨 😩 😬 😰 😱 😳 😵 😡 😠 " +
            "👍 👎 👏 🙏 💪 🤝 ✌ 👌 ❤ 💔 🌹 🎉 🔥 ☕ 🍺").split(' ')
    }
}

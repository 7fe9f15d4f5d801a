/*
 * Lets the user edit their profile signature on a screen built entirely in code, then sends the
 * new text to the user repository. The editor starts with the signature from the cached user info.
 * After every text change, renderState compares the trimmed text with that starting value to
 * enable or disable saving and clearing. The saving flag is set while a request is in flight; it
 * blocks cancel, clear and resubmission and greys out the controls. On success, the cached user is
 * updated and broadcast and the screen closes; on failure, editing is restored.
 */
package com.branelin.idphotos.page.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope

import cc.branelin.chat.client.repository.IUserRemoteRepository
import cc.branelin.chat.client.repository.handleResult
import cc.branelin.chat.client.repository.impl.UserRemoteRepository

import com.branelin.base.config.AppEventHelper
import com.branelin.base.user.UserHelper
import com.branelin.idphotos.feed.DynamicUi
import com.branelin.idphotos.feed.dp

import kotlinx.coroutines.launch

class SignatureEditorActivity : AppCompatActivity() {
    private val repository: IUserRemoteRepository = UserRemoteRepository.INSTANCE
    /**
     * Read once on first use and never refreshed; empty when there is no user info or no
     * signature. It is the baseline for the "unchanged" checks in renderState and saveSignature.
     */
    private val initialValue by lazy {
        UserHelper.getUserInfo()?.signature ?: ""
    }
    private lateinit var editor: EditText
    private lateinit var count: TextView
    private lateinit var clear: TextView
    private lateinit var save: TextView
    /**
     * True only between the start of a save and its failure callback; success finishes the
     * activity without resetting it.
     */
    private var saving = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draws edge-to-edge, so padding for the system bars comes from applySystemInsets below,
        // which finds the root by ROOT_ID; buildContent must set that id first.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.WHITE
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = true
        }
        setContentView(buildContent())
        DynamicUi.applySystemInsets(findViewById<View>(ROOT_ID), includeBottom = true)
        focusEditorAtEnd()
    }

    private fun buildContent(): View {
        val context = this
        val page = LinearLayout(context).apply {
            id = ROOT_ID
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(DynamicUi.BACKGROUND)
        }
        // -1 and -2 in these layout params are MATCH_PARENT and WRAP_CONTENT.
        page.addView(buildHeader(), LinearLayout.LayoutParams(-1, dp(context, 56)))
        val body = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(context, 16), dp(context, 14), dp(context, 16), dp(context, 16))
        }
        val card = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(context, 16), dp(context, 14), dp(context, 16), dp(context, 12))
            background = DynamicUi.shape(DynamicUi.SURFACE, dp(context, 16))
            elevation = dp(context, 1).toFloat()
        }
        editor = EditText(context).apply {
            setText(initialValue)
            textSize = 17f
            gravity = Gravity.TOP or Gravity.START
            setTextColor(DynamicUi.TEXT)
            setHintTextColor(DynamicUi.TERTIARY)
            hint = "写下你的个性签名"
            background = null
            setPadding(0, 0, 0, 0)
            // Counts UTF-16 chars, so longer pasted text is truncated to 128 and the counter never
            // exceeds 128/128.
            filters = arrayOf(InputFilter.LengthFilter(MAX_LENGTH))
            minLines = 5
            maxLines = 7
            isSingleLine = false
            contentDescription = "个性签名"
            // Added after setText, so the initial text does not trigger renderState; the explicit
            // call at the end of buildContent covers that.
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = renderState()
                override fun afterTextChanged(s: Editable?) = Unit
            })
        }
        card.addView(editor, LinearLayout.LayoutParams(-1, dp(context, 150)))
        val footer = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            orientation = LinearLayout.HORIZONTAL
        }
        footer.addView(
            DynamicUi.text(context, "最多 $MAX_LENGTH 个字符", 12f, DynamicUi.TERTIARY),
            LinearLayout.LayoutParams(0, dp(context, 28), 1f).apply { gravity = Gravity.CENTER_VERTICAL }
        )
        count = DynamicUi.text(context, "", 12f, DynamicUi.SECONDARY).apply { gravity = Gravity.CENTER_VERTICAL or Gravity.END }
        footer.addView(count, LinearLayout.LayoutParams(dp(context, 64), dp(context, 28)))
        card.addView(footer, LinearLayout.LayoutParams(-1, dp(context, 28)))
        body.addView(card, LinearLayout.LayoutParams(-1, -2))
        body.addView(
            DynamicUi.text(context, "个性签名会展示在个人主页和资料页", 13f, DynamicUi.SECONDARY),
            LinearLayout.LayoutParams(-1, dp(context, 40)).apply {
                topMargin = dp(context, 8)
                marginStart = dp(context, 4)
            }
        )
        clear = DynamicUi.text(context, "清空个性签名", 16f, DynamicUi.FAILURE, true).apply {
            gravity = Gravity.CENTER
            background = DynamicUi.shape(DynamicUi.SURFACE, dp(context, 14))
            // Only empties the field; if the start value was non-empty, this enables save, and
            // saving then sends an empty signature.
            setOnClickListener { if (!saving) editor.text.clear() }
            contentDescription = "清空个性签名"
        }
        body.addView(clear, LinearLayout.LayoutParams(-1, dp(context, 52)).apply {
            topMargin = dp(context, 10)
        })
        // Zero height with weight 1 lets the body fill the space left below the 56 dp header.
        page.addView(body, LinearLayout.LayoutParams(-1, 0, 1f))
        // By now the header has assigned save and every view exists, so the first pass disables
        // save because the text equals the start value.
        renderState()
        return page
    }

    private fun buildHeader(): View {
        val context = this
        return FrameLayout(context).apply {
            setBackgroundColor(DynamicUi.SURFACE)
            addView(DynamicUi.text(context, "取消", 16f, DynamicUi.PRIMARY).apply {
                gravity = Gravity.CENTER
                // Cancel is ignored while a request runs, so the result callback still has a live
                // screen.
                setOnClickListener { if (!saving) finish() }
            }, FrameLayout.LayoutParams(dp(context, 72), -1, Gravity.START))
            addView(DynamicUi.text(context, "个性签名", 18f, DynamicUi.TEXT, true).apply { gravity = Gravity.CENTER },
                FrameLayout.LayoutParams(-2, -1, Gravity.CENTER))
            save = DynamicUi.text(context, "保存", 16f, DynamicUi.PRIMARY, true).apply {
                gravity = Gravity.CENTER
                setOnClickListener { saveSignature() }
                contentDescription = "保存个性签名"
            }
            addView(save, FrameLayout.LayoutParams(dp(context, 72), -1, Gravity.END))
        }
    }

    fun renderState() {
        // Returns early if the views are not assigned yet, as a text change could fire before
        // construction finishes.
        if (!::editor.isInitialized || !::save.isInitialized) return
        val value = editor.text?.toString() ?: ""
        val trimmed = value.trim()
        // Whitespace-only edits count as unchanged: with start "hi" and text "hi  ", save stays
        // disabled while the counter shows 4/128.
        val unchanged = trimmed == initialValue.trim()
        // The counter uses the untrimmed length, unlike the comparison above.
        count.text = "${value.length}/$MAX_LENGTH"
        save.isEnabled = !unchanged && !saving
        save.alpha = if (save.isEnabled) 1f else 0.35f
        if (::clear.isInitialized) {
            // Clear is enabled for any non-empty text, even text equal to the start value.
            clear.isEnabled = value.isNotEmpty() && !saving
            clear.alpha = if (clear.isEnabled) 1f else 0.4f
        }
    }

    private fun focusEditorAtEnd() {
        // Runs 180 ms later on the editor's handler, after onCreate has returned, then places the
        // caret after the last character and asks for the soft keyboard.
        editor.postDelayed({
            editor.requestFocus()
            editor.setSelection(editor.text?.length ?: 0)
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(editor, InputMethodManager.SHOW_IMPLICIT)
        }, 180)
    }

    private fun saveSignature() {
        val value = (editor.text?.toString() ?: "").trim()
        // Repeats the renderState rule because this is also reached directly; the trimmed value is
        // what gets sent and stored.
        if (saving || value == initialValue.trim()) return
        saving = true
        save.text = "保存中…"
        // Locks the editor so the text cannot drift from the captured value while the request
        // runs.
        editor.isEnabled = false
        renderState()
        // lifecycleScope cancels this coroutine when the activity is destroyed, so no callback
        // touches views after that.
        lifecycleScope.launch {
            repository.setSignature(value).handleResult(
                onSuccess = {
                    UserHelper.getUserInfo()?.let {
                        it.signature = value
                        AppEventHelper.updateUserInfo(it)
                    }
                    Toast.makeText(
                        this@SignatureEditorActivity,
                        if (value.isEmpty()) "已清空个性签名" else "个性签名已保存",
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                },
                onFailure = { _, message, _ ->
                    saving = false
                    editor.isEnabled = true
                    save.text = "保存"
                    renderState()
                    Toast.makeText(
                        this@SignatureEditorActivity,
                        message.ifBlank { "保存失败，请稍后重试" },
                        Toast.LENGTH_LONG
                    ).show()
                }
            )
        }
    }

    companion object {
        const val MAX_LENGTH = 128
        /**
         * Fixed view id given to the root layout so onCreate can find it again for inset handling.
         */
        const val ROOT_ID = 638005505

        /**
         * Starts the editor from any Context; a non-activity Context may also need
         * FLAG_ACTIVITY_NEW_TASK, which is not set here.
         */
        fun open(context: Context) {
            context.startActivity(Intent(context, SignatureEditorActivity::class.java))
        }
    }
}

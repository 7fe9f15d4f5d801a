/*
 * Lets a group's owner list the group's webhooks, create one and rotate one's key, on a screen
 * built in code rather than from a layout. Every network action goes through call, which runs the
 * request in the activity's lifecycle coroutine scope and turns failures into toasts. Creating or
 * rotating then calls load again, which refetches the whole list, and show rebuilds the rows from
 * it. groupId comes from the GROUP_ID extra that open puts in the intent.
 */
package cc.branelin.chat.uikit.comm.group

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.handleResult
import cc.branelin.chat.client.repository.impl.GroupRemoteRepository
import cc.branelin.chat.client.repository.response.GroupWebhookResponse
import cc.branelin.chat.uikit.R
import kotlinx.coroutines.launch

/**
 * 群机器人（Webhook）：群主查看本群的推送地址，新建机器人，轮换地址密钥。
 */
class GroupWebhookActivity : AppCompatActivity() {
    private val repository = GroupRemoteRepository.INSTANCE
    /**
     * Set once from the intent in onCreate; if the extra is missing it stays 0 and that value is
     * sent to every request.
     */
    private var groupId = 0L
    /**
     * Holds the webhook rows; show clears and refills it on each load.
     */
    private lateinit var list: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "群机器人"
        groupId = intent.getLongExtra(GROUP_ID, 0L)
        // Converts 16dp to pixels for the padding; at a density of 2.0 this gives 32px.
        val pad = (16 * resources.displayMetrics.density).toInt()
        list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(pad, pad, pad, pad) }
        val add = Button(this).apply {
            text = "新建机器人"
            setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_webhook_add, 0, 0, 0)
            setOnClickListener { askName() }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(add)
            // Only the list scrolls, so the create button stays at the top however many webhooks
            // there are.
            addView(ScrollView(this@GroupWebhookActivity).apply { addView(list) })
        })
        load()
    }

    /**
     * A null payload becomes an empty list, so the "no robots" placeholder is shown rather than
     * nothing.
     */
    private fun load() = call({ repository.getGroupWebhooks(groupId) }) { show(it.orEmpty()) }

    private fun show(webhooks: List<GroupWebhookResponse>) {
        // Clearing first makes each reload replace the rows instead of appending to them.
        list.removeAllViews()
        if (webhooks.isEmpty()) {
            list.addView(TextView(this).apply {
                text = "还没有机器人"
                gravity = Gravity.CENTER
                setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_webhook_empty, 0, 0)
            })
        }
        webhooks.forEach { hook ->
            list.addView(TextView(this).apply {
                // The first line is the name, with a disabled marker when enabled is false. The
                // second line is the full webhook URL, or the secret hint when the URL is null, or
                // blank when both are null.
                text = "${hook.name}${if (hook.enabled) "" else "（已停用）"}\n${hook.webhookUrl ?: hook.secretHint.orEmpty()}"
                // Selectable so the owner can copy the address from the row.
                setTextIsSelectable(true)
            })
            list.addView(Button(this).apply {
                text = "轮换密钥"
                // The response body is ignored; a successful rotation just reloads the list so the
                // new address appears.
                setOnClickListener { call({ repository.rotateGroupWebhook(groupId, hook.id) }) { load() } }
            })
        }
    }

    private fun askName() {
        val input = EditText(this).apply { hint = "机器人名称" }
        AlertDialog.Builder(this).setTitle("新建机器人").setView(input).setNegativeButton("取消", null)
            .setPositiveButton("创建") { _, _ ->
                val name = input.text.toString().trim()
                // The name is trimmed, so input of only spaces counts as empty; the dialog closes
                // either way and nothing is sent.
                if (name.isEmpty()) toast("请输入机器人名称")
                else call({ repository.createGroupWebhook(groupId, name, null) }) { load() }
            }.show()
    }

    /**
     * Runs request in lifecycleScope, so it is cancelled if the activity is destroyed.
     * handleResult gets two handlers: the first receives the data and calls onSuccess, the second
     * shows the message as a toast. An exception thrown by the request shows its message, or a
     * generic failure text if it has none.
     */
    private fun <T> call(request: suspend () -> ApiResult<T>, onSuccess: (T) -> Unit) {
        lifecycleScope.launch {
            runCatching { request() }.onSuccess { it.handleResult({ data -> onSuccess(data) }) { _, msg, _ -> toast(msg) } }
                .onFailure { toast(it.message ?: "请求失败") }
        }
    }

    private fun toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

    companion object {
        const val GROUP_ID = "group_id"

        // Starts the screen with the group id under GROUP_ID, the key onCreate reads back.
        fun open(context: Context, groupId: Long) =
            context.startActivity(Intent(context, GroupWebhookActivity::class.java).putExtra(GROUP_ID, groupId))
    }
}

/*
 * Shows staff a paged list of visitor sessions, or forwards straight to one visitor's
 * conversation. onCreate builds the views in code. It then starts a loop that calls load every 3
 * seconds while the page is resumed. Taps on the status line or on the load-more row call refresh,
 * which launches one more load. Every load shares page and fetching, so only one request runs at a
 * time, and a response is applied only if page is unchanged since it was sent.
 */
package cc.branelin.chat.uikit.support

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.branelin.chat.client.repository.api.SupportApi
import cc.branelin.chat.client.repository.api.butlerData
import cc.branelin.chat.client.repository.api.displayName
import cc.branelin.chat.uikit.BR
import cc.branelin.chat.uikit.conversation.ConversationActivity

import com.branelin.base.architecture.BaseActivity
import com.branelin.base.architecture.ui.page.StateHolder
import com.kunminx.architecture.ui.page.DataBindingConfig

import java.util.concurrent.CancellationException

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Staff-side console for website visitors. Lists the visitor sessions page by page;
 * tapping one opens the shared [ConversationActivity].
 */
class SupportChatActivity : BaseActivity() {

    private lateinit var state: StateHolder
    private lateinit var adapter: SupportConversationAdapter
    private lateinit var status: TextView
    /**
     * Page number sent to the server, starting at 1; only the load-more row raises it.
     */
    private var page = 1
    /**
     * Set while a request is in flight so that the polling loop and tap-triggered loads do not
     * overlap.
     */
    private var fetching = false

    override fun initViewModel() {
        state = getActivityScopeViewModel(StateHolder::class.java)
    }

    override fun getDataBindingConfig(): DataBindingConfig {
        return DataBindingConfig(com.branelin.base.R.layout.activity_fragment_container_databinding, BR.vm, state)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With a session extra the list is never built, so finish and return must come before any
        // view setup.
        intent.getStringExtra(EXTRA_SESSION)?.let {
            // An explicit session goes straight to that visitor; skip the list.
            ConversationActivity.openVisitor(
                this, it, intent.getStringExtra(EXTRA_VISITOR_NAME),
            )
            finish()
            return
        }
        setTitleName("网站访客")
        val container = findViewById<ViewGroup>(cc.branelin.chat.uikit.R.id.fragment_container_view)

        // This root is added beside the layout's container view, using the container's layout
        // params.
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        status = TextView(this).apply {
            text = "正在加载…"
            setPadding(24, 24, 24, 24)
            // 48 dp in pixels, e.g. 48 × 2.0 density = 96 px.
            minHeight = (48 * resources.displayMetrics.density).toInt()
            setOnClickListener { refresh() }
        }
        root.addView(status)

        // A null item is the "load more" row.
        adapter = SupportConversationAdapter { item ->
            if (item == null) {
                // Moves to the next page; the list then shows that page's rows from the next
                // successful load.
                page++
                refresh()
            } else {
                ConversationActivity.openVisitor(
                    this, item.id, item.displayName()
                )
            }
        }
        val recycler = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@SupportChatActivity)
            // Qualified because inside apply the bare name adapter would mean the RecyclerView's
            // own property.
            adapter = this@SupportChatActivity.adapter
        }
        root.addView(recycler, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f
        ))
        (container.parent as ViewGroup).addView(root, container.layoutParams)

        // While the page is resumed, reload the list every 3 seconds.
        lifecycleScope.launch {
            // The block is cancelled when the page drops below RESUMED and restarted on resume, so
            // polling stops in the background.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                while (true) {
                    load()
                    delay(3_000L)
                }
            }
        }
    }

    /** Retry / load more: reloads the current page. */
    private fun refresh() {
        // Runs in its own coroutine; if a fetch is already running, this call returns at once.
        lifecycleScope.launch { load() }
    }

    /** Fetches one page of visitor sessions; skipped while a fetch is already running. */
    suspend fun load() {
        if (fetching) return
        fetching = true
        // Captures the page sent. For example, if load-more moves page from 2 to 3 mid-request,
        // the page-2 rows are dropped, and the next poll fetches page 3.
        val wanted = page
        try {
            val result = SupportApi.instance.sessions(wanted)
            val rows = butlerData(result)
            if (page == wanted) {
                adapter.update(rows.rows, rows.hasMore)
                status.text = if (rows.total == 0L) "暂无访客咨询"
                else "第 $page 页 · ${rows.total} 个会话"
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancellation by repeatOnLifecycle ends the loop instead of showing
            // the failure text.
            throw e
        } catch (_: Exception) {
            status.text = "加载失败，点击重试"
        } finally {
            // Cleared even on failure or cancellation; otherwise every later load would return
            // early.
            fetching = false
        }
    }

    companion object {
        private const val EXTRA_SESSION = "session"
        private const val EXTRA_VISITOR_NAME = "visitorName"

        /**
         * Opens the support console page. A non-null [sessionId] jumps straight into that
         * visitor's conversation; otherwise the full visitor list is shown.
         */
        fun open(
            context: Context,
            sessionId: String? = null,
            visitorName: String? = null,
            serviceName: String? = null,
        ) {
            sessionId?.let {
                ConversationActivity.openVisitor(context, it, visitorName); return
            }
            val intent = Intent(context, SupportChatActivity::class.java)
            // Starting an activity from a non-Activity context requires a new task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}

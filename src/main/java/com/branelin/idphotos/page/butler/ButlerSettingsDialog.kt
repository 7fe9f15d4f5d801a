/*
 * Shows a bottom sheet where the user turns the AI butler on or off and picks knowledge spaces,
 * saving each change as soon as it is made. Every network step goes through operation(). It sets
 * busy, refreshes the controls, shows a status message and reports any failure there. While busy
 * is set, taps are ignored and the sheet cannot be cancelled. load() fetches the config and the
 * first page of spaces together, loadSpaces() pages through the list, and save() persists the
 * current toggle and selection. Each config that is loaded or saved is sent to the parent as the
 * "butler-confirmed-state" fragment result.
 */
package com.branelin.idphotos.page.butler

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.ext.SYSTEM_FRIEND_TYPE_AI_BUTLER
import cc.branelin.chat.client.repository.api.ButlerApi
import cc.branelin.chat.client.repository.api.ButlerConfig
import cc.branelin.chat.client.repository.api.ButlerSave
import cc.branelin.chat.client.repository.api.ButlerSpace
import cc.branelin.chat.client.repository.api.butlerData
import cc.branelin.chat.client.repository.api.toUserBean
import cc.branelin.chat.client.utils.ChatLogUtil
import cc.branelin.chat.uikit.conversation.ConversationActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class ButlerSettingsDialog : BottomSheetDialogFragment() {
    internal val api: ButlerApi get() = ButlerApi.instance
    internal lateinit var content: ButlerSheetContent
    private var config: ButlerConfig? = null
    private var page = 1
    private var rows: List<ButlerSpace> = emptyList()
    private var hasMore = false
    /**
     * Captured when the dialog is created, so load() can tell whether the signed-in account
     * changed while it was fetching.
     */
    private var owner: Long? = null
    internal var busy = false
    /**
     * Set while the toggle is changed in code, so the toggle listener does not start a save.
     */
    private var rendering = false
    /**
     * While true, the controls stay disabled and retry repeats the save instead of reloading.
     */
    private var saveFailed = false
    /**
     * Keeps insertion order and holds ids from every page, not just the rows on screen.
     */
    private val selected = linkedSetOf<String>()
    /**
     * Keeps names from every page seen, so selected spaces on other pages still have a label.
     */
    private val names = mutableMapOf<String, String>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        owner = ChatClientManager.owner?.userId
        content = ButlerSheetContent(requireContext())
        content.close { if (!busy) dismiss() }
        content.setOnToggle { if (!rendering && !busy) save() }
        content.setOnSelection {
            if (!busy) {
                // A failed add means the id was already selected, so the tap deselects it. With
                // maxSpaces 3 and three selected, a fourth makes the size 4, so it is removed
                // again and not saved. With no config the limit is 0, so every add is rejected.
                if (!selected.add(it)) {
                    selected.remove(it)
                } else if (selected.size > (config?.maxSpaces ?: 0)) {
                    selected.remove(it)
                    content.status("最多授权 ${config?.maxSpaces} 个知识库")
                    return@setOnSelection
                }
                renderSpaces()
                save()
            }
        }
        // The page bounds are not checked here; controls() passes page and hasMore to
        // content.enabled.
        content.previous.setOnClickListener { loadSpaces(page - 1) }
        content.next.setOnClickListener { loadSpaces(page + 1) }
        content.chat.setOnClickListener { openChat() }
        content.retry.setOnClickListener { if (saveFailed) save() else load() }
        return BottomSheetDialog(requireContext(), theme).apply {
            setContentView(content.root)
            // Runs before the dialog is returned, once content and its listeners exist.
            load()
        }
    }

    override fun onStart() {
        super.onStart()
        (dialog as? BottomSheetDialog)?.findViewById<FrameLayout>(
            com.google.android.material.R.id.design_bottom_sheet
        )?.let {
            it.setBackgroundColor(Color.TRANSPARENT)
            it.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Opens the sheet fully expanded and skips the collapsed state when it is dragged
            // down.
            BottomSheetBehavior.from(it).apply {
                skipCollapsed = true
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    internal fun controls() {
        val loaded = config
        // Edits are allowed only after a config has loaded, while it is available and while no
        // failed save is pending.
        content.enabled(
            loaded != null && loaded.available && !saveFailed,
            busy,
            page,
            hasMore
        )
        isCancelable = !busy
    }

    private fun operation(
        message: String = "正在加载…",
        action: suspend () -> Unit
    ) {
        // Only one operation runs at a time; a call made while busy is dropped, not queued.
        if (busy) return
        busy = true
        controls()
        content.status(message)
        lifecycleScope.launch {
            try {
                action()
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                content.status(error.message ?: "网络失败，请重试", true)
            } finally {
                busy = false
                controls()
            }
        }
    }

    private fun load() = operation {
        // Both requests run in parallel. If either fails, the scope cancels the other and the
        // error reaches operation().
        coroutineScope {
            val configRequest = async { api.config().butlerData() }
            val spacesRequest = async { api.spaces(1).butlerData() }
            configRequest.await() to spacesRequest.await()
        }.let { (loadedConfig, loadedSpaces) ->
            val callOwner = owner
            // If the account changed during the fetch, the results are discarded and the sheet
            // closes.
            if (callOwner != ChatClientManager.owner?.userId) {
                dismissAllowingStateLoss()
                return@let
            }
            config = loadedConfig
            // Published before the availability check, so the parent also learns when the feature
            // is unavailable.
            publishState(loadedConfig)
            if (!loadedConfig.available) {
                dismissAllowingStateLoss()
                return@let
            }
            rendering = true
            content.toggle.isChecked = loadedConfig.assistantEnabled
            rendering = false
            saveFailed = false
            selected.clear()
            selected += loadedConfig.spaceIds
            page = 1
            rows = loadedSpaces.rows
            hasMore = loadedSpaces.hasMore
            renderSpaces()
            content.status(if (loadedConfig.available) "" else "当前环境暂未开放")
        }
    }

    private fun loadSpaces(targetPage: Int) = operation {
        // page changes only after the fetch succeeds, so a failed fetch keeps the current page.
        api.spaces(targetPage).butlerData().let {
            page = targetPage
            rows = it.rows
            hasMore = it.hasMore
            renderSpaces()
            content.status("")
        }
    }

    private fun renderSpaces() {
        rows.forEach { names[it.id] = it.name }
        content.selection(
            rows,
            selected,
            names,
            config?.maxSpaces ?: 0,
            page,
            hasMore
        )
    }

    private suspend fun persist() {
        // Throws if no config has loaded yet; operation() shows that as an error.
        val currentConfig = requireNotNull(config)
        val desiredEnabled = content.toggle.isChecked
        // Every selected id is sent, across all pages, along with the version of the config held
        // now. The reply replaces config.
        config = api.save(
            ButlerSave(
                desiredEnabled,
                selected.map(String::toLong),
                currentConfig.version,
                desiredEnabled
            )
        ).butlerData()
        publishState(requireNotNull(config))
    }

    private fun publishState(value: ButlerConfig) {
        parentFragmentManager.setFragmentResult(
            "butler-confirmed-state",
            bundleOf(
                "owner" to owner,
                "enabled" to (value.available && value.assistantEnabled),
                "available" to value.available,
                "version" to value.version
            )
        )
    }

    private fun save() = operation("正在保存…") {
        // Read before saving so the off-to-on change can be detected afterwards.
        val wasEnabled = config?.assistantEnabled == true
        // Set first so that every failure path leaves it true.
        saveFailed = true
        try {
            persist()
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            try {
                // Reloads the config after a failure so a retry uses the latest version. A failure
                // here is ignored.
                config = api.config().butlerData()
            } catch (refreshError: CancellationException) {
                throw refreshError
            } catch (ignored: Exception) {
                // The original save failure is reported below.
            }
            throw IllegalStateException("保存失败，请重试", error)
        }
        saveFailed = false
        content.status("已自动保存")
        // Runs only when the assistant goes from off to on.
        if (!wasEnabled && config?.assistantEnabled == true) {
            warmButlerConversation()
        }
    }

    private fun warmButlerConversation() {
        // Launched outside operation(), so it does not hold busy; failures are only logged.
        lifecycleScope.launch {
            try {
                ChatClientManager.refreshFriends()
                val butler = ChatClientManager.getFriendOnlyLocal(SYSTEM_FRIEND_TYPE_AI_BUTLER)
                if (butler != null) {
                    ChatClientManager.ensurePrivateConversation(butler.userId)
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                ChatLogUtil.w("ButlerSettings", "AI butler background sync failed")
            }
        }
    }

    private fun openChat() = operation("正在打开…") {
        // Uses the locally stored butler friend if one exists, otherwise builds the contact from
        // the account request.
        val chat = ChatClientManager.getFriendOnlyLocal(SYSTEM_FRIEND_TYPE_AI_BUTLER)
            ?: api.account().butlerData().toUserBean()
        ConversationActivity.open(requireContext(), chat)
        dismiss()
    }
}

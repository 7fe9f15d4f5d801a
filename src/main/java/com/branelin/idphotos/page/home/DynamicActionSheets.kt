/*
 * Builds bottom-sheet menus in code for a feed post and for a followed author. Both public methods
 * create a titled panel, add one row per action and a final cancel row, then show the sheet. Each
 * action row dismisses the sheet before running its callback, so the callback can open other
 * screens without the sheet staying on top.
 */
package com.branelin.idphotos.page.home

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.branelin.idphotos.feed.DynamicUi
import com.branelin.idphotos.feed.dp
import com.google.android.material.bottomsheet.BottomSheetDialog

object DynamicActionSheets {
    fun showPost(
        context: Context,
        owner: Boolean,
        onDelete: () -> Unit,
        onReduceAuthor: () -> Unit,
        onReport: () -> Unit,
    ) {
        val sheet = BottomSheetDialog(context)
        val root = panel(context, if (owner) "管理时光" else "这条时光")
        // Owners can only delete; others can reduce this author's content or report. Destructive
        // rows are tinted with the failure colour.
        if (owner) {
            root.addView(action(context, "删除时光", DynamicUi.FAILURE) {
                sheet.dismiss()
                onDelete()
            })
        } else {
            root.addView(action(context, "减少此类作者内容") {
                sheet.dismiss()
                onReduceAuthor()
            })
            root.addView(action(context, "举报", DynamicUi.FAILURE) {
                sheet.dismiss()
                onReport()
            })
        }
        root.addView(action(context, "取消", DynamicUi.SECONDARY) { sheet.dismiss() })
        sheet.setContentView(root)
        sheet.show()
    }

    fun showFollowing(
        context: Context,
        special: Boolean,
        onSpecial: (Boolean) -> Unit,
        onUnfollow: () -> Unit,
    ) {
        val sheet = BottomSheetDialog(context)
        val root = panel(context, "关注设置")
        root.addView(action(context, if (special) "取消特别关注" else "设为特别关注") {
            sheet.dismiss()
            // Passes the inverted state, so the callback receives the value to apply rather than
            // the current one.
            onSpecial(!special)
        })
        root.addView(action(context, "取消关注", DynamicUi.FAILURE) {
            sheet.dismiss()
            onUnfollow()
        })
        root.addView(action(context, "取消", DynamicUi.SECONDARY) { sheet.dismiss() })
        sheet.setContentView(root)
        sheet.show()
    }

    private fun panel(context: Context, title: String): LinearLayout {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The header row below is fixed at 48dp tall and spans the full width (-1 is
            // MATCH_PARENT).
            setPadding(context.dp(16), context.dp(10), context.dp(16), context.dp(20))
            background = DynamicUi.shape(Color.WHITE, context.dp(12))
            addView(
                DynamicUi.text(context, title, 17f, DynamicUi.TEXT, true).also {
                    it.gravity = Gravity.CENTER_VERTICAL
                },
                LinearLayout.LayoutParams(-1, context.dp(48)),
            )
        }
    }

    private fun action(
        context: Context,
        title: String,
        color: Int = DynamicUi.TEXT,
        block: () -> Unit,
    ): View {
        // Each row is a clickable TextView 52dp tall and full width; its colour defaults to the
        // normal text colour.
        return TextView(context).apply {
            text = title
            textSize = 16f
            setTextColor(color)
            gravity = Gravity.CENTER_VERTICAL
            includeFontPadding = false
            setPadding(context.dp(4), 0, context.dp(4), 0)
            background = DynamicUi.shape(Color.WHITE, context.dp(4))
            setOnClickListener { block() }
            layoutParams = LinearLayout.LayoutParams(-1, context.dp(52))
        }
    }
}

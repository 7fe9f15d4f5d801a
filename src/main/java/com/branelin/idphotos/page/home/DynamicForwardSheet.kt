/*
 * Builds and shows a bottom sheet that offers ways to forward one post: to a friend chat, to a
 * group chat, to the app's own time feed, or to another app through the system chooser. `show`
 * builds the views from top to bottom and wires each option to dismiss the dialog, do its
 * forwarding step, then call `onForwarded`. Every dismissal, including the one each option makes
 * first, reaches the caller's `onDismiss` through the dialog's dismiss listener. The private
 * helpers only build views, except `openChatTarget`, which packs the post into a chat message
 * payload. A post without a `serverId` gets no sheet and no callbacks.
 */
package com.branelin.idphotos.page.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import cc.branelin.chat.client.data.DynamicPostContent
import cc.branelin.chat.client.data.MessageContentType
import cc.branelin.chat.uikit.contact.transpond.MessageTranspondActivity
import cc.branelin.chat.uikit.contact.transpond.bean.TranspondContent
import com.branelin.idphotos.R
import com.branelin.idphotos.feed.DynamicPost
import com.branelin.idphotos.feed.DynamicShare
import com.branelin.idphotos.feed.DynamicUi
import com.branelin.idphotos.feed.dp
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.text.Regex

/**
 * Holds no state, so each call to `show` builds a fresh dialog and view tree.
 */
object DynamicForwardSheet {

    /**
     * `onTime` gets ready-made share text and decides itself how to post it; `onForwarded` runs
     * only after one of the four forwarding options is tapped, never on cancel or a swipe-away.
     */
    fun show(
        context: Context,
        post: DynamicPost,
        onTime: (String) -> Unit,
        onDismiss: () -> Unit = {},
        onForwarded: () -> Unit,
    ) {
        // This returns before the dialog exists, so a post not yet on the server shows nothing.
        val serverId = post.serverId ?: return
        val dialog = BottomSheetDialog(context)
        // Children are added in display order, so the order of the `addView` calls below is the
        // top-to-bottom order of the sheet.
        val sheet = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(context, 20), dp(context, 8), dp(context, 20), dp(context, 18))
            background = DynamicUi.shape(Color.WHITE, dp(context, 24))
        }
        sheet.addView(View(context).apply {
            background = DynamicUi.shape(0xFFD8DCE2.toInt(), dp(context, 2))
        }, LinearLayout.LayoutParams(dp(context, 36), dp(context, 4)).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            bottomMargin = dp(context, 10)
        })
        // `-1` and `-2` in these layout params are the platform's MATCH_PARENT and WRAP_CONTENT.
        sheet.addView(label(context, "转发", 20f, bold = true), LinearLayout.LayoutParams(-1, dp(context, 42)))
        sheet.addView(sharePreview(context, post), LinearLayout.LayoutParams(-1, dp(context, 68)).apply {
            bottomMargin = dp(context, 16)
        })
        sheet.addView(label(context, "分享到长勺", 14f, bold = true), LinearLayout.LayoutParams(-1, dp(context, 32)))
        // Each option in this row gets width 0 with weight 1, so the three split the row's width
        // equally.
        val targetRow = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        targetRow.addView(targetOption(
            context,
            R.drawable.ic_forward_friend,
            "好友",
            "选择一个好友",
            0xFFEAF4FF.toInt(),
        ) {
            // The sheet is dismissed before navigating, so it is not left open behind the
            // forwarding screen.
            dialog.dismiss()
            // The 1 here and the 3 in the group option are passed unchanged to
            // `MessageTranspondActivity.open` as its target type.
            openChatTarget(context, post, 1)
            onForwarded()
        }, LinearLayout.LayoutParams(0, dp(context, 106), 1f))
        targetRow.addView(targetOption(
            context,
            R.drawable.ic_forward_group,
            "群聊",
            "发送到群聊",
            0xFFE8F8F5.toInt(),
        ) {
            dialog.dismiss()
            openChatTarget(context, post, 3)
            onForwarded()
        }, LinearLayout.LayoutParams(0, dp(context, 106), 1f))
        targetRow.addView(targetOption(
            context,
            R.drawable.ic_tab_dynamic,
            "时光",
            "转发到动态",
            0xFFFFF3E8.toInt(),
        ) {
            dialog.dismiss()
            // Unlike the chat options, this sends only the text from `DynamicShare.text` and opens
            // nothing itself.
            onTime(DynamicShare.text(serverId, post.content))
            onForwarded()
        }, LinearLayout.LayoutParams(0, dp(context, 106), 1f))
        sheet.addView(targetRow, LinearLayout.LayoutParams(-1, dp(context, 106)))
        sheet.addView(View(context).apply { setBackgroundColor(DynamicUi.DIVIDER) },
            LinearLayout.LayoutParams(-1, dp(context, 1)).apply {
                topMargin = dp(context, 8)
                bottomMargin = dp(context, 12)
            })
        sheet.addView(externalOption(context) {
            dialog.dismiss()
            // Wrapping the share intent in a chooser makes the system ask which app to use each
            // time.
            context.startActivity(
                Intent.createChooser(DynamicShare.intent(serverId, post.content), DynamicShare.title())
            )
            onForwarded()
        }, LinearLayout.LayoutParams(-1, dp(context, 66)))
        // Cancel only dismisses, so the caller sees `onDismiss` but not `onForwarded`.
        sheet.addView(cancelOption(context) { dialog.dismiss() },
            LinearLayout.LayoutParams(-1, dp(context, 48)).apply { topMargin = dp(context, 10) })
        dialog.setContentView(sheet)
        // This is set before `show`, so even the first dismissal reaches the caller.
        dialog.setOnDismissListener { onDismiss() }
        dialog.show()
    }

    /**
     * This re-checks `serverId` on its own because it builds the payload from the post directly.
     */
    private fun openChatTarget(context: Context, post: DynamicPost, targetType: Int) {
        val postId = post.serverId ?: return
        val authorName = post.authorName.trim().take(40)
        // Runs of whitespace, line breaks included, collapse to one space before the 120-character
        // cap. For example, "  hi\n\n  there " becomes "hi there".
        val plainContent = post.content.trim().replace(Regex("\\s+"), " ").take(120)
        // The cover is the first cover URL if there is one. Otherwise it is the first media URL,
        // but only when `contentType` is 2. In every other case it is null.
        val mediaCover = post.mediaCoverUrls.firstOrNull()
            ?: post.mediaUrls.firstOrNull()?.takeIf { post.contentType == 2 }
        // The payload is tagged with the DYNAMIC_POST code and serialized with `toJson`;
        // `mediaCount` counts `mediaUrls`, not covers.
        MessageTranspondActivity.open(
            context,
            TranspondContent(
                MessageContentType.DYNAMIC_POST.code,
                DynamicPostContent(
                    postId = postId,
                    authorName = authorName,
                    summary = plainContent,
                    postContentType = post.contentType,
                    coverUrl = mediaCover,
                    authorAvatarUrl = post.avatarUrl,
                    mediaCount = post.mediaUrls.size,
                ).toJson(),
            ),
            targetType,
        )
    }

    /**
     * Left unbolded text and single-line height come from the fixed-height layout params the
     * callers pass.
     */
    private fun label(context: Context, text: String, size: Float, bold: Boolean) =
        DynamicUi.text(context, text, size, DynamicUi.TEXT, bold).apply {
            gravity = Gravity.CENTER_VERTICAL
        }

    /**
     * Preview card: an icon circle at a fixed 42dp, then a text column that takes the rest of the
     * width through weight 1.
     */
    private fun sharePreview(context: Context, post: DynamicPost) = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(dp(context, 14), 0, dp(context, 14), 0)
        background = DynamicUi.shape(0xFFF7F8FA.toInt(), dp(context, 14))
        addView(iconCircle(context, R.drawable.ic_dynamic_share, 0xFFEAF4FF.toInt()),
            LinearLayout.LayoutParams(dp(context, 42), dp(context, 42)))
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(dp(context, 12), 0, 0, 0)
            addView(DynamicUi.text(context, "分享这条时光", 15f, DynamicUi.TEXT, true))
            addView(DynamicUi.text(
                context,
                post.content.trim().ifEmpty { null }?.take(36)
                    ?: "图片或视频时光",
                13f,
                DynamicUi.SECONDARY,
            ).apply {
                // The summary is already cut to 36 characters; the one-line limit with an end
                // ellipsis also covers narrow screens.
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            }, LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(context, 4) })
        }, LinearLayout.LayoutParams(0, -1, 1f))
    }

    /**
     * The whole column is the click target. It is made clickable and focusable so that taps and
     * keyboard or accessibility focus land on it rather than on its children.
     */
    private fun targetOption(
        context: Context,
        icon: Int,
        title: String,
        subtitle: String,
        iconBackground: Int,
        action: () -> Unit,
    ) = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        isClickable = true
        isFocusable = true
        // Joins title and subtitle so a screen reader announces both as one item.
        contentDescription = "$title，$subtitle"
        addView(
            iconCircle(context, icon, iconBackground),
            LinearLayout.LayoutParams(dp(context, 52), dp(context, 52)),
        )
        addView(DynamicUi.text(context, title, 14f, DynamicUi.TEXT, true).apply {
            gravity = Gravity.CENTER
        }, LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(context, 8) })
        addView(DynamicUi.text(context, subtitle, 11f, DynamicUi.TERTIARY).apply {
            gravity = Gravity.CENTER
        }, LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(context, 3) })
        setOnClickListener { action() }
    }

    /**
     * Draws `icon` at 26dp, centered on a rounded background. At the 52dp size used by
     * `targetOption`, the 26dp corner radius is half the side, so the background is a circle.
     */
    private fun iconCircle(context: Context, icon: Int, backgroundColor: Int) = FrameLayout(context).apply {
        background = DynamicUi.shape(backgroundColor, dp(context, 26))
        addView(
            ImageView(context).apply {
                setImageResource(icon)
                scaleType = ImageView.ScaleType.CENTER_INSIDE
            },
            FrameLayout.LayoutParams(dp(context, 26), dp(context, 26), Gravity.CENTER),
        )
    }

    /**
     * A full-width clickable row with icon, two text lines and a trailing chevron; the weight-1
     * middle column pushes the chevron to the right edge.
     */
    private fun externalOption(context: Context, action: () -> Unit) = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(dp(context, 12), 0, dp(context, 12), 0)
        background = DynamicUi.shape(0xFFF7F8FA.toInt(), dp(context, 14))
        isClickable = true
        isFocusable = true
        contentDescription = "其他应用，使用手机系统分享"
        addView(iconCircle(context, R.drawable.ic_forward_external, 0xFFF0EDFF.toInt()),
            LinearLayout.LayoutParams(dp(context, 42), dp(context, 42)))
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(dp(context, 12), 0, 0, 0)
            addView(DynamicUi.text(context, "其他应用", 15f, DynamicUi.TEXT, true))
            addView(DynamicUi.text(context, "微信、浏览器及手机上的应用", 12f, DynamicUi.SECONDARY),
                LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(context, 3) })
        }, LinearLayout.LayoutParams(0, -1, 1f))
        addView(DynamicUi.text(context, "›", 26f, DynamicUi.TERTIARY).apply {
            gravity = Gravity.CENTER
        }, LinearLayout.LayoutParams(dp(context, 28), -1))
        setOnClickListener { action() }
    }

    /**
     * A plain text view styled as a button on a rounded background; tapping it runs `action`.
     */
    private fun cancelOption(context: Context, action: () -> Unit) =
        DynamicUi.text(context, "取消", 16f, DynamicUi.TEXT, true).apply {
            gravity = Gravity.CENTER
            background = DynamicUi.shape(DynamicUi.BACKGROUND, dp(context, 14))
            setOnClickListener { action() }
        }
}

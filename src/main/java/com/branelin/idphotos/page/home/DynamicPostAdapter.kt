/*
 * Renders a feed of posts as RecyclerView rows built entirely in code, and hands every user action
 * to callbacks supplied by the owner. ListAdapter diffs each submitted list by localId for
 * identity and by equality for content. onCreateViewHolder builds a row's view tree once and keeps
 * the references in Holder. onBindViewHolder then writes one post's state into those references
 * each time the row is reused. The mutable showRecommendationReason flag is read during binding
 * and decides whether the recommendation chip, the follow button and the visibility text appear.
 */
package com.branelin.idphotos.page.home

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.branelin.base.user.UserHelper
import com.branelin.idphotos.R
import com.branelin.idphotos.feed.DynamicMediaGrid
import com.branelin.idphotos.feed.DynamicPost
import com.branelin.idphotos.feed.DynamicUi
import com.branelin.idphotos.feed.SendStatus
import com.branelin.idphotos.feed.dp

/** 渲染动态列表。 */
class DynamicPostAdapter(
    /** 打开动态详情回调。 */
    private val onOpen: (DynamicPost) -> Unit,
    /** 查看作者资料回调。 */
    private val onProfile: (DynamicPost) -> Unit,
    /** 关注或取消关注作者回调。 */
    private val onFollow: (DynamicPost, Boolean) -> Unit,
    /** 点赞或取消点赞动态回调。 */
    private val onLike: (DynamicPost) -> Unit,
    /** 打开评论列表回调。 */
    private val onComment: (DynamicPost) -> Unit,
    /** 收藏或取消收藏回调。 */
    private val onFavorite: (DynamicPost) -> Unit,
    /** 转发或分享动态回调。 */
    private val onShare: (DynamicPost) -> Unit,
    /** 重试失败动态发布回调。 */
    private val onRetry: (DynamicPost) -> Unit,
    /** 展示更多动作菜单回调。 */
    private val onMore: (DynamicPost, View) -> Unit
) : ListAdapter<DynamicPost, DynamicPostAdapter.Holder>(DIFF) {

    /** 控制是否展示推荐来源标签。 */
    var showRecommendationReason: Boolean = true
        set(value) {
            // Returning early on an unchanged value avoids rebinding every row for nothing.
            if (field == value) return
            field = value
            // Only the two-argument onBindViewHolder is overridden, so the payload-carrying
            // notification still runs the full bind for each row in range, and every row picks up
            // the new flag.
            notifyItemRangeChanged(0, itemCount, PAYLOAD_METADATA)
        }

    /** 动态 Diff 策略。 */
    private companion object {
        /** 推荐来源开关变化时的局部刷新载荷。 */
        const val PAYLOAD_METADATA = "metadata"
        /**
         * Rows are matched by localId, and any difference reported by DynamicPost's equals causes
         * that row to be rebound.
         */
        val DIFF = object : DiffUtil.ItemCallback<DynamicPost>() {
            /** 判断动态身份。 */
            override fun areItemsTheSame(oldItem: DynamicPost, newItem: DynamicPost): Boolean {
                // serverId can be null (the bindings below test it), so identity rests on localId
                // and a row stays the same item when its post later gains a server id.
                return oldItem.localId == newItem.localId
            }

            /** 判断动态内容。 */
            override fun areContentsTheSame(oldItem: DynamicPost, newItem: DynamicPost): Boolean {
                // Any changed field, such as a count, a liked flag or the send status, makes the
                // row rebind.
                return oldItem == newItem
            }
        }
    }

    /** 提交新的动态列表。 */
    fun submit(posts: List<DynamicPost>) {
        // ListAdapter ignores a submission that is the same list instance it already holds, so
        // copying lets a caller mutate and resubmit one list and still get a diff.
        submitList(posts.toList())
    }

    /** Creates the RecyclerView-owned dynamic row. */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val context = parent.context
        // 根布局是作者头像与卡片内容的横向容器。
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL; gravity = Gravity.TOP
            setPadding(context.dp(16), context.dp(14), context.dp(12), 0)
            setBackgroundColor(DynamicUi.SURFACE)
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        // 点击头像时跳转到对应作者资料页。
        val avatar = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            isClickable = true
        }
        // Fixed square avatar on the left; the clickable flag matters because the profile listener
        // is attached at bind time.
        root.addView(avatar, LinearLayout.LayoutParams(context.dp(42), context.dp(42)))
        // 第二列聚合作者信息、正文、图片与互动动作。
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // Zero width with weight 1 makes the content column fill all the width left after the
        // avatar and padding.
        root.addView(column, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = context.dp(12) })

        // Recommendation chip: always created, but shown or hidden per post during binding.
        val recommendation = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            orientation = LinearLayout.HORIZONTAL
            setPadding(context.dp(9), 0, context.dp(10), 0)
            background = DynamicUi.shape(0xFFE8F8F4.toInt(), context.dp(6))
        }
        recommendation.addView(
            ImageView(context).apply { setImageResource(R.drawable.ic_dynamic_recommendation) },
            LinearLayout.LayoutParams(context.dp(18), context.dp(18))
        )
        val recommendationText = DynamicUi.text(context, size = 12f, color = DynamicUi.RELATION, bold = true).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
        recommendation.addView(
            recommendationText,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                context.dp(26)
            ).apply { marginStart = context.dp(5) }
        )
        column.addView(
            recommendation,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, context.dp(26)).apply {
                bottomMargin = context.dp(8)
            }
        )

        // 作者头部包含姓名、时间、关注与更多按钮。
        val head = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        val nameColumn = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val author = DynamicUi.text(context, size = 16f, color = DynamicUi.TEXT, bold = true)
        val meta = DynamicUi.text(context, size = 12f, color = DynamicUi.TERTIARY)
        nameColumn.addView(author, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.dp(23)))
        nameColumn.addView(meta, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.dp(19)))
        head.addView(nameColumn, LinearLayout.LayoutParams(0, context.dp(42), 1f))
        // Initial label only; binding switches it to "回关" when the author already follows the
        // viewer.
        val follow = DynamicUi.text(context, "关注", size = 13f, color = DynamicUi.PRIMARY, bold = true).apply {
            gravity = Gravity.CENTER; isClickable = true; minWidth = context.dp(58)
            background = DynamicUi.shape(DynamicUi.SURFACE, context.dp(7), 0xFFC9D1DC.toInt(), context.dp(1))
        }
        head.addView(follow, LinearLayout.LayoutParams(context.dp(62), context.dp(30)).apply { marginEnd = context.dp(2) })
        val more = DynamicUi.iconButton(context, R.drawable.ic_dynamic_more, "更多").apply {
            background = DynamicUi.shape(DynamicUi.BACKGROUND, context.dp(19))
        }
        head.addView(more, LinearLayout.LayoutParams(context.dp(38), context.dp(38)))
        column.addView(head, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.dp(42)))

        // 正文、媒体网格与发布状态。
        val content = DynamicUi.text(context, size = 16f, color = DynamicUi.TEXT).apply { setLineSpacing(context.dp(4).toFloat(), 1f); isClickable = true }
        column.addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = context.dp(7) })
        // The media grid receives its cell size and content at bind time, because the size depends
        // on the display width.
        val media = DynamicMediaGrid(context)
        column.addView(media, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = context.dp(10) })
        val status = DynamicUi.text(context, size = 12f, color = DynamicUi.SECONDARY).apply { gravity = Gravity.CENTER_VERTICAL }
        // Status line for unsent posts, with a fixed height; binding hides it for sent posts.
        column.addView(status, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.dp(28)))

        val actionRow = LinearLayout(context).apply { gravity = Gravity.START or Gravity.CENTER_VERTICAL }
        val like = action(context, R.drawable.ic_dynamic_like, "点赞")
        val comment = action(context, R.drawable.ic_dynamic_comment, "评论")
        val favorite = action(context, R.drawable.ic_dynamic_favorite, "收藏")
        val share = action(context, R.drawable.ic_dynamic_share, "转发")
        // The four actions share the row width equally through equal weights.
        actionRow.addView(like.root, LinearLayout.LayoutParams(0, context.dp(40), 1f))
        actionRow.addView(comment.root, LinearLayout.LayoutParams(0, context.dp(40), 1f))
        actionRow.addView(favorite.root, LinearLayout.LayoutParams(0, context.dp(40), 1f))
        actionRow.addView(share.root, LinearLayout.LayoutParams(0, context.dp(40), 1f))
        column.addView(actionRow, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.dp(42)).apply { topMargin = context.dp(3) })
        column.addView(View(context).apply { setBackgroundColor(DynamicUi.DIVIDER) }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.dp(1)).apply { topMargin = context.dp(7) })

        // The arguments are positional and must follow the Holder constructor's parameter order,
        // which lists the actions share, favorite, comment, like, the reverse of their on-screen
        // order.
        return Holder(
            root, avatar, recommendation, recommendationText, author, meta, follow, more, content, media, status,
            share, favorite, comment, like
        )
    }

    /** Applies one DynamicPost snapshot to a recycled row. */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val post = getItem(position)
        val context = holder.itemView.context
        // With no logged-in user the id falls back to 0, so a post counts as owned only if its
        // ownerUserId is also 0.
        val currentUserId = UserHelper.getUserId() ?: 0L
        DynamicUi.loadAvatar(holder.avatar, post.avatarUrl)
        // The reason is trimmed, and generic labels in the set become empty so they never show.
        // For example, " 来自好友 " trims to "来自好友", is filtered out, and the chip is hidden; a null
        // reason also ends up empty.
        val recommendationReason = post.recommendationReason?.trim().orEmpty().let { reason ->
            reason.takeUnless {
                it in setOf("为你推荐", "公开时光", "我的时光", "来自好友")
            }.orEmpty()
        }
        val shouldShowRecommendation = showRecommendationReason && recommendationReason.isNotEmpty()
        holder.recommendation.visibility = if (shouldShowRecommendation) View.VISIBLE else View.GONE
        // The text is set even when the chip is hidden, so a recycled row never keeps a previous
        // post's reason.
        holder.recommendationText.text = recommendationReason
        holder.author.text = post.authorName
        // 不展示推荐来源时，在时间后附加可见范围。
        holder.meta.text = buildString {
            append(DynamicUi.formatTime(post.createdAt))
            // With the flag off, meta reads like "time · visibility", plus " · 置顶" when the post
            // is pinned.
            if (!showRecommendationReason) append(" · ").append(DynamicUi.visibilityText(post.visibility))
            if (post.isTop) append(" · 置顶")
        }
        val owned = post.ownerUserId == currentUserId
        holder.more.visibility = View.VISIBLE
        // Listeners are set again on every bind so they capture this row's post rather than the
        // one the recycled view last showed.
        holder.more.setOnClickListener { onMore(post, it) }
        // Follow is hidden when the flag is off, the post is the viewer's own, the author is a
        // friend, or the viewer already follows the author.
        holder.follow.visibility = if (!showRecommendationReason || owned || post.friend || post.followingAuthor) View.GONE else View.VISIBLE
        holder.follow.text = if (post.followedByAuthor) "回关" else "关注"
        holder.follow.setTextColor(DynamicUi.PRIMARY)
        // Color and background are reset on every bind, so the button always returns to its
        // default style whatever the row showed before.
        holder.follow.background = DynamicUi.shape(DynamicUi.SURFACE, context.dp(7), 0xFFC9D1DC.toInt(), context.dp(1))
        // The Boolean is the requested new state: true means follow, because the viewer is not
        // following yet.
        holder.follow.setOnClickListener { onFollow(post, !post.followingAuthor) }
        val authorClick = View.OnClickListener { onProfile(post) }
        holder.avatar.setOnClickListener(authorClick)
        holder.author.setOnClickListener(authorClick)
        holder.content.text = post.content
        // Blank or whitespace-only content hides the text view, so no empty gap is left.
        holder.content.visibility = if (post.content.isBlank()) View.GONE else View.VISIBLE
        holder.content.setOnClickListener { onOpen(post) }
        // The available width is the full display width minus context.dp(84) and context.dp(10).
        // Each cell is a third of that, but never less than context.dp(76). For example, a width
        // of 798 with context.dp(76) returning 228 gives 266.
        val screenWidth = resourcesWidth(holder.itemView) - context.dp(84) - context.dp(10)
        val mediaCell = (screenWidth / 3).coerceAtLeast(context.dp(76))
        holder.media.bind(post.mediaUrls, post.mediaCoverUrls, post.contentType, mediaCell, context.dp(236)) { onOpen(post) }
        holder.status.visibility = if (post.status != SendStatus.SENT) View.VISIBLE else View.GONE
        // A failed post shows its own error message when it has one, and otherwise a generic retry
        // prompt.
        holder.status.text = when (post.status) { SendStatus.SENT -> ""; SendStatus.PENDING -> "已保存到本机，正在发布…"; SendStatus.FAILED -> post.errorMessage ?: "发布失败，点击重试" }
        holder.status.setTextColor(if (post.status == SendStatus.FAILED) DynamicUi.FAILURE else DynamicUi.SECONDARY)
        // The listener is attached in every state but only acts on FAILED, so taps on a pending
        // status do nothing.
        holder.status.setOnClickListener { if (post.status == SendStatus.FAILED) onRetry(post) }
        // All four actions are enabled only once the post has a serverId, so a post that exists
        // only locally shows them dimmed and inert.
        bindAction(holder.like, post.likeCount, if (post.liked) R.drawable.ic_dynamic_liked else R.drawable.ic_dynamic_like, post.serverId != null) { onLike(post) }
        bindAction(holder.comment, post.commentCount, R.drawable.ic_dynamic_comment, post.serverId != null) { onComment(post) }
        // The favorite count is always passed as 0, so its label stays empty and only its icon and
        // color show state.
        bindAction(holder.favorite, 0, if (post.favorited) R.drawable.ic_dynamic_favorited else R.drawable.ic_dynamic_favorite, post.serverId != null) { onFavorite(post) }
        bindAction(holder.share, post.shareCount, R.drawable.ic_dynamic_share, post.serverId != null) { onShare(post) }
        // A liked post colors its like label with the FAILURE color, and a favorited post colors
        // its favorite label with PRIMARY.
        holder.like.label.setTextColor(if (post.liked) DynamicUi.FAILURE else DynamicUi.SECONDARY)
        holder.favorite.label.setTextColor(if (post.favorited) DynamicUi.PRIMARY else DynamicUi.SECONDARY)
    }

    /** 渲染动作图标、数量和启用/禁用状态。 */
    private fun bindAction(
        action: ActionView,
        count: Int,
        iconResource: Int,
        enabled: Boolean,
        click: () -> Unit
    ) {
        action.icon.setImageResource(iconResource)
        // Zero or negative counts show no text. compactCount leaves 9999 as "9999" and turns 12345
        // into 12345/1000 = 12, then 12/10.0 = 1.2, giving "1.2万"; 10000 gives "1.0万".
        action.label.text = if (count > 0) compactCount(count) else ""
        action.root.isEnabled = enabled
        // A disabled view does not fire its click listener, so the listener set below only matters
        // while the action is enabled; the alpha gives the visible cue.
        action.root.alpha = if (enabled) 1f else 0.36f
        action.root.setOnClickListener { click() }
    }

    /** 将原始互动数量转换为紧凑展示文本。 */
    private fun compactCount(value: Int): String {
        // 超过 9999 时以“万”为单位，保留一位小数（截断）。
        return if (value > 9999) "${value / 1000 / 10.0}万" else value.toString()
    }

    /** 读取屏幕宽度像素。 */
    private fun resourcesWidth(view: View): Int {
        // This is the whole display's width, not the RecyclerView's, so the media cell size
        // ignores any narrower parent.
        return view.resources.displayMetrics.widthPixels
    }

    /** 构造图标和文字组成的功能按钮。 */
    private fun action(context: Context, iconResource: Int, description: String): ActionView {
        val icon = ImageView(context).apply { setImageResource(iconResource) }
        val label = DynamicUi.text(context, size = 13f, color = DynamicUi.SECONDARY).apply { gravity = Gravity.CENTER_VERTICAL }
        val root = LinearLayout(context).apply {
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            orientation = LinearLayout.HORIZONTAL
            // The root carries the click and the description because the label is often empty,
            // which leaves the icon as the only visible content.
            isClickable = true
            contentDescription = description
            addView(icon, LinearLayout.LayoutParams(context.dp(24), context.dp(24)))
            addView(label, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, context.dp(24)).apply {
                marginStart = context.dp(5)
            })
        }
        // ActionView keeps the icon and label so bindAction can swap the icon and count on each
        // bind without searching the view tree.
        return ActionView(root, icon, label)
    }

    /** RecyclerView 复用的动态行视图引用。 */
    class Holder(
        view: View,
        val avatar: ImageView,
        val recommendation: LinearLayout,
        val recommendationText: TextView,
        val author: TextView,
        val meta: TextView,
        val follow: TextView,
        val more: ImageButton,
        val content: TextView,
        val media: DynamicMediaGrid,
        val status: TextView,
        val share: ActionView,
        val favorite: ActionView,
        val comment: ActionView,
        val like: ActionView
    ) : RecyclerView.ViewHolder(view)

    /** 动作区的容器、图标和数字组合。 */
    data class ActionView(val root: LinearLayout, val icon: ImageView, val label: TextView)
}

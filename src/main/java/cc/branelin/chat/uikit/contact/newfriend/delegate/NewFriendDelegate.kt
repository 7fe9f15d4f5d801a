/*
 * Renders friend-request rows for a RecyclerView built with adapterdelegates. isForViewType claims
 * only UiFriendApply items, onCreateViewHolder inflates the row, and onBindViewHolder casts the
 * item and hands it to ViewHolder.bind. bind fills the name, reason, status text and avatar, and
 * sends taps back to the two constructor callbacks. Only the WAIT status leaves the status button
 * tappable and gives it a gray rounded background.
 */
package cc.branelin.chat.uikit.contact.newfriend.delegate

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.branelin.chat.client.data.FriendApplyStatus
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.contact.newfriend.NewFriendListItem
import com.branelin.base.ext.loadUserAvatar
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

/**
 * Both callbacks receive the bound item itself; listeners are set again on every bind, so a
 * recycled holder always reports the item it currently shows.
 */
class NewFriendDelegate(
    private val onItemClick: (NewFriendListItem.UiFriendApply) -> Unit,
    private val onAgreenClick: (NewFriendListItem.UiFriendApply) -> Unit
) : AdapterDelegate<List<NewFriendListItem>>() {

    override fun isForViewType(
        items: List<NewFriendListItem>,
        position: Int
    ): Boolean = items[position] is NewFriendListItem.UiFriendApply

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.new_friend_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(
        items: List<NewFriendListItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        // The cast holds because the adapter routes a position here only after isForViewType
        // returned true for it; payloads are ignored, so every update rebinds the whole row.
        val uiFriendApply = items[position] as NewFriendListItem.UiFriendApply
        (holder as ViewHolder).bind(uiFriendApply)
    }



    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val entryAvatar: ImageView = itemView.findViewById(R.id.iv_cover)
        private val friendName: TextView = itemView.findViewById(R.id.tv_title)
        private val friendDesc: TextView = itemView.findViewById(R.id.tv_artist)
        private val statusBtn: TextView = itemView.findViewById(R.id.btn_view)

        fun bind(uiFriendApply: NewFriendListItem.UiFriendApply) {
            val friend = uiFriendApply.friend
            // A null inviterCode becomes an empty string so the accessibility labels below still
            // build.
            val from = friend.inviterCode ?: ""
            friendName.text = friend.nickName
            friendDesc.text = friend.applyReason
            statusBtn.text = friend.status.description
            itemView.contentDescription = "好友申请:$from:${friend.status.name}"
            // Each branch sets clickability, label and background together, so a recycled holder
            // never keeps the other state's look.
            if (friend.status == FriendApplyStatus.WAIT) {
                statusBtn.isClickable = true
                statusBtn.contentDescription = "接受好友申请:$from"
                statusBtn.setBackgroundResource(com.branelin.base.R.drawable.btn_bg_corner_light_gray)
            } else {
                statusBtn.isClickable = false
                statusBtn.contentDescription = "好友申请状态:$from:${friend.status.description}"
                statusBtn.setBackgroundColor(Color.TRANSPARENT)
            }
            itemView.setOnClickListener { onItemClick(uiFriendApply) }
            statusBtn.setOnClickListener { onAgreenClick(uiFriendApply) }
            // On Android, setOnClickListener makes a view clickable, so this line restores the
            // WAIT-only rule after the listener above; without it a non-WAIT button would accept
            // taps again.
            statusBtn.isClickable = friend.status == FriendApplyStatus.WAIT
            entryAvatar.loadUserAvatar(uiFriendApply.friend.headImage)
        }
    }
}

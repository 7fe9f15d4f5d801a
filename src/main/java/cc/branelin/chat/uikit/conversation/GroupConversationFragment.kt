/*
 * Shows a group chat on top of the shared conversation fragment. newInstance stores the group as a
 * Parcelable argument, onCreate hands it to the group requester, and the requester's LiveData then
 * sets the title text and the do-not-disturb icon. Starting a mention opens a member picker, and
 * its result becomes mention insertions. initViewModel must assign the requester before onCreate
 * reads it.
 */
package cc.branelin.chat.uikit.conversation

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import cc.branelin.chat.client.data.bean.GroupBean
import cc.branelin.chat.client.utils.ChatLogUtil
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.comm.group.members.GroupMembersSelectActivity

class GroupConversationFragment : BaseConversationFragment() {

    /**
     * Assigned in initViewModel; reading it before then throws because it is lateinit.
     */
    private lateinit var mConversationRequester: GroupConversationRequester

    // Inserts a mention for every selected member; falls back to the id when no name was returned
    private val mentionMemberLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data ?: return@registerForActivityResult
            // A missing id array inserts nothing; with ids [5, 7] and names ["Ann"], the mentions
            // become "Ann" and "7".
            val memberIds = data.getLongArrayExtra("memberIds") ?: longArrayOf()
            val memberNames = data.getStringArrayListExtra("memberNames") ?: emptyList()
            memberIds.forEachIndexed { index, memberId ->
                insertMention(memberId, memberNames.getOrNull(index) ?: memberId.toString())
            }
        }
    }

    override fun initViewModel() {
        mStates = getFragmentScopeViewModel(ConversationState::class.java)
        mConversationRequester = getFragmentScopeViewModel(GroupConversationRequester::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // From API 33 the typed getParcelable is used; older releases read an untyped Parcelable
        // and cast it, so a missing or foreign value yields null.
        val group: GroupBean = (if (Build.VERSION.SDK_INT >= 33) {
            requireArguments().getParcelable(CHAT_GROUP, GroupBean::class.java)
        } else {
            requireArguments().getParcelable<Parcelable>(CHAT_GROUP) as? GroupBean
        }) ?: return

        mConversationRequester.setGroup(group)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeReadState(true)
        setRightView(com.branelin.base.R.mipmap.ic_more) {
            activity?.let { mConversationRequester.toGroupDetail(it) }
        }

        mConversationRequester.chatGroupNameResult.observe(viewLifecycleOwner) { chatGroupName ->
            ChatLogUtil.i(Companion.TAG, "chatGroupNameResult: " + chatGroupName)
            titleBar.setTitle(chatGroupName)
        }

        mConversationRequester.groupResult.observe(viewLifecycleOwner) { group ->
            val drawable = if (group.isNotDisturb == true) {
                context?.let { ContextCompat.getDrawable(it, R.mipmap.ic_not_disturb) }
            } else {
                null
            }
            setTitleIcon(drawable)
        }

    }

    /**
     * Lets the base fragment drive shared conversation behaviour through the group requester.
     */
    override fun getBaseConversationRequester(): BaseConversationRequester {
        return mConversationRequester
    }

    override fun toAtMember() {
        // Nothing opens until the requester has published a group.
        val group = mConversationRequester.groupResult.value ?: return
        mentionMemberLauncher.launch(GroupMembersSelectActivity.newMentionIntent(requireContext(), group))
    }

    companion object {
        const val TAG = "GroupConversationFragment"
        const val CHAT_GROUP = "chatGroup"

        fun newInstance(group: GroupBean, focusMessageId: Long? = null): BaseConversationFragment {
            val fragment = GroupConversationFragment()
            fragment.arguments = bundleOf(
                CHAT_GROUP to group,
                FOCUS_MESSAGE_ID to focusMessageId
            )
            return fragment
        }

    }
}

/*
 * Binds one conversation row: it maps the inflated views into the base fields and tracks which
 * inputs changed in a bit mask. On rebind it copies the conversation's time, name, last-message
 * text and do-not-disturb flag into the views and loads the avatar. The setters and the
 * observed-field callback only set bits and request a rebind. executeBindings later snapshots and
 * clears the mask under the instance lock and updates just the views those bits affect. The
 * viewModel's placeHolder State is observed as local field 0, so a new placeholder drawable
 * re-runs the avatar load without touching the text views.
 */
package cc.branelin.chat.uikit.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.branelin.chat.uikit.BR;
import cc.branelin.chat.uikit.R;
import cc.branelin.chat.uikit.converations.ConversationListState;
import cc.branelin.chat.uikit.converations.model.UiConversation;

import com.kunminx.architecture.ui.state.State;

public class AdapterConversationListItemDatabindingBindingImpl extends AdapterConversationListItemDatabindingBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with no binding expression are found by id; the numbers are their slots in the
        // bindings array, after the six expression views at slots 0 to 5.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.conversations_item_cover_layout, 6);
        sViewsWithIds.put(R.id.private_unread, 7);
    }

    public AdapterConversationListItemDatabindingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots cover the six tagged views plus the two id-only views listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private AdapterConversationListItemDatabindingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 1 because only one observable, the placeholder State, is
        // registered in executeBindings; slot 0 is the root ConstraintLayout.
        super(bindingComponent, root, 1
            , (TextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (TextView) bindings[3]
            , (ImageView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (TextView) bindings[2]
            , (TextView) bindings[7]
            );
        // Clears the tags used while mapping; the root instead gets this binding through
        // setRootTag, so bind can find it again later.
        this.conversationsItemContent.setTag(null);
        this.conversationsItemCover.setTag(null);
        this.conversationsItemNikename.setTag(null);
        this.conversationsItemNotDisturb.setTag(null);
        this.conversationsItemRootLayout.setTag(null);
        this.conversationsItemTime.setTag(null);
        setRootTag(root);
        // Schedules a first full bind, so the views are filled even before any variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the mask instead of ORing into it, which drops the all-ones start
                // value; 0x8 alone reaches every branch in executeBindings because both the 0xa
                // and the 0xf masks include it.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, including the all-ones start value, means the views are behind the
        // variables.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for unknown ids so generic callers can tell the variable does not belong to
     * this layout; a value of the wrong type throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.conversation == variableId) {
            setConversation((UiConversation) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((ConversationListState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x2 falls in both masks, so the next rebind refreshes every view, including the avatar.
     */
    public void setConversation(@Nullable UiConversation Conversation) {
        this.mConversation = Conversation;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.conversation);
        super.requestRebind();
    }
    /**
     * Bit 0x4 falls only in the 0xf mask, so a new view model reloads the avatar and leaves the
     * text views alone: 0x4 & 0xa is 0.
     */
    public void setViewModel(@Nullable ConversationListState ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the placeholder State registered by updateRegistration; any other id is
        // ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelPlaceHolder((State<android.graphics.drawable.Drawable>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelPlaceHolder(State<android.graphics.drawable.Drawable> ViewModelPlaceHolder, int fieldId) {
        // Only whole-object change notifications count; returning true lets the base class
        // schedule a rebind with bit 0x1 set.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and cleared under the lock, so a setter that runs during the bind
        // marks fresh bits for a later pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String conversationGetUpdatedTime = null;
        boolean conversationIsGroup = false;
        int viewModelConversationIsNotDisturbConversationsItemNotDisturbAndroidVisibility = 0;
        java.lang.String conversationConversationName = null;
        android.graphics.drawable.Drawable viewModelPlaceHolderGet = null;
        java.lang.String conversationAvatar = null;
        java.lang.String conversationReallyLastMessageMessageContentDesc = null;
        cc.branelin.chat.uikit.converations.model.UiConversation conversation = mConversation;
        boolean conversationIsNotDisturb = false;
        cc.branelin.chat.uikit.converations.ConversationListState viewModel = mViewModel;
        cc.branelin.chat.client.data.bean.ConversationBean conversationGetReality = null;
        cc.branelin.chat.client.data.bean.MessageBean conversationReallyLastMessage = null;
        com.kunminx.architecture.ui.state.State<android.graphics.drawable.Drawable> viewModelPlaceHolder = null;

        // Any of bits 0x1 to 0x8 means some input changed; the nested 0xa test limits the
        // conversation reads to a change of conversation or a full invalidate.
        if ((dirtyFlags & 0xfL) != 0) {


            if ((dirtyFlags & 0xaL) != 0) {
                // Each read is guarded against null, so a missing conversation, reality or last
                // message leaves its text null and the flag false, which hides the not-disturb
                // icon.
                if(conversation != null) {
                    // read conversation.updatedTime
                    conversationGetUpdatedTime = conversation.getUpdatedTime();
                    // read conversation.reality
                    conversationGetReality = conversation.getReality();
                }


                if(conversationGetReality != null) {
                    // read conversation.reality.name
                    conversationConversationName = conversationGetReality.getName();
                    // read conversation.reality.isNotDisturb
                    conversationIsNotDisturb = conversationGetReality.isNotDisturb();
                    // read conversation.reality.lastMessage
                    conversationReallyLastMessage = conversationGetReality.getLastMessage();
                }
            if((dirtyFlags & 0xaL) != 0) {
                if(conversationIsNotDisturb) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            // read conversation.reality.isNotDisturb ? View.VISIBLE : View.GONE
            viewModelConversationIsNotDisturbConversationsItemNotDisturbAndroidVisibility = ((conversationIsNotDisturb) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

                if(conversationReallyLastMessage != null) {
                    // read conversation.reality.lastMessage.messageContentDesc
                    conversationReallyLastMessageMessageContentDesc = conversationReallyLastMessage.getMessageContentDesc();
                }
            }
                // Avatar and group flag are read on every pass through the 0xf branch, because
                // loadAvatar below also runs for view model and placeholder changes.
                if(conversation != null) {
                    // read conversation.group
                    conversationIsGroup = conversation.isGroup();
                    // read conversation.avatar
                    conversationAvatar = conversation.getAvatar();
                }

                    if(viewModel != null) {
                        // read viewModel.placeHolder
                        viewModelPlaceHolder = viewModel.getPlaceHolder();
                    }
                    // Registers the current placeholder State on every pass, so a replaced State
                    // is the one observed; a null State leaves nothing observed.
                    updateRegistration(0, viewModelPlaceHolder);


                    if(viewModelPlaceHolder != null) {
                        // read viewModel.placeHolder.get()
                        viewModelPlaceHolderGet = viewModelPlaceHolder.get();
                    }
        }
        // Text and visibility are written only when the conversation changed or everything was
        // invalidated.
        if ((dirtyFlags & 0xaL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.conversationsItemContent, conversationReallyLastMessageMessageContentDesc);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.conversationsItemNikename, conversationConversationName);
            this.conversationsItemNotDisturb.setVisibility(viewModelConversationIsNotDisturbConversationsItemNotDisturbAndroidVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.conversationsItemTime, conversationGetUpdatedTime);
        }
        if ((dirtyFlags & 0xfL) != 0) {

            // Runs for any dirty bit and passes the group flag and placeholder drawable along with
            // the avatar string; for example, a placeholder change alone (0x1) reaches only this
            // call.
            com.branelin.base.architecture.bind.ImageViewBindingAdapter.loadAvatar(this.conversationsItemCover, conversationAvatar, conversationIsGroup, viewModelPlaceHolderGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.placeHolder
        flag 1 (0x2L): conversation
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): invalidate all
        flag 4 (0x10L): conversation.reality.isNotDisturb ? View.VISIBLE : View.GONE == View.GONE
        flag 5 (0x20L): conversation.reality.isNotDisturb ? View.VISIBLE : View.GONE == View.VISIBLE
    flag mapping end*/
}

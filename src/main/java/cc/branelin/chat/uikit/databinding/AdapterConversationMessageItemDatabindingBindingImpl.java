/*
 * Fills a message row from a MessageBean. The message content goes to tvArtist, the user's show
 * name to tvTitle and the user's avatar URL to ivCover. setMessage and invalidateAll set bits in a
 * dirty mask and request a rebind. executeBindings snapshots and clears the mask, reads the
 * message and its user with null guards, then writes all three views. No observable fields are
 * registered, so the row changes only when a new message is set or everything is invalidated.
 */
package cc.branelin.chat.uikit.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.branelin.chat.client.data.bean.MessageBean;
import cc.branelin.chat.uikit.BR;

public class AdapterConversationMessageItemDatabindingBindingImpl extends AdapterConversationMessageItemDatabindingBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Every view in this row is tagged for mapping, so no id lookup table is needed.
        sViewsWithIds = null;
    }

    public AdapterConversationMessageItemDatabindingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root layout at 0 and the cover, title and content views at 1 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private AdapterConversationMessageItemDatabindingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because onFieldChange handles no ids.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        // Clears the mapping tags from the views; the root is then tagged with this binding so
        // bind can recover it.
        this.ivCover.setTag(null);
        this.rootView.setTag(null);
        this.tvArtist.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones start value; bit 0x2 falls inside the 0x3 mask, so it
                // forces a full bind.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only the message id and returns false for any other; a value that is not a
     * MessageBean throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.message == variableId) {
            setMessage((MessageBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMessage(@Nullable MessageBean Message) {
        this.mMessage = Message;
        synchronized(this) {
            // Bit 0x1 is enough for executeBindings to rewrite all three views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.message);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so every field callback is ignored.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is read and reset under the lock, so bits set by a concurrent setter survive
        // for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cc.branelin.chat.client.data.bean.MessageBean message = mMessage;
        java.lang.String messageContent = null;
        cc.branelin.chat.client.data.bean.UserBean messageUser = null;
        java.lang.String userShowName = null;
        java.lang.String userShowAvatar = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null message or user leaves the strings null, so the text views are cleared
                // and the avatar is requested with a null URL.
                if(message != null) {
                    // read message.messageContent
                    messageContent = message.getMessageContent();
                    // read message.messageUser
                    messageUser = message.getMessageUser();
                }


                if(messageUser != null) {
                    // read message.messageUser.showName
                    userShowName = messageUser.getShowName();
                    // read message.messageUser.showAvatar
                    userShowAvatar = messageUser.getShowAvatar();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // A null placeholder drawable is passed, so this row supplies no fallback image of its
            // own.
            com.branelin.base.architecture.bind.ImageViewBindingAdapter.imageUrl(this.ivCover, userShowAvatar, (android.graphics.drawable.Drawable) null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvArtist, messageContent);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, userShowName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): message
        flag 1 (0x2L): invalidate all
    flag mapping end*/
}

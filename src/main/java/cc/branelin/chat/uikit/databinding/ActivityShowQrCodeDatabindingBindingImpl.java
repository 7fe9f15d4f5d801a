/*
 * Binds the QR-code screen layout: it finds ten views in the inflated tree, passes nine of them to
 * the parent binding, and routes clicks on the save and scan buttons to the ClickProxy held in
 * mClick. Each button gets a listener object that calls back into _internalCallbackOnClick with
 * its own source id, so the proxy is read when the click happens rather than when the views are
 * bound. A dirty-flag word guarded by this object's lock records what changed. invalidateAll sets
 * the full-rebind bit, and executeBindings attaches the listeners only when that bit is set.
 */
package cc.branelin.chat.uikit.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.branelin.chat.uikit.BR;
import cc.branelin.chat.uikit.R;

public class ActivityShowQrCodeDatabindingBindingImpl extends ActivityShowQrCodeDatabindingBinding implements cc.branelin.chat.uikit.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each entry maps a view id to a slot in the array built by mapBindings. Slots 0, 1 and 2
        // are absent here; they hold the root and the two buttons, which the constructor reads
        // straight from bindings[0], [1] and [2].
        sViewsWithIds.put(R.id.show_qr_layout, 3);
        sViewsWithIds.put(R.id.show_qr_head_layout, 4);
        sViewsWithIds.put(R.id.show_qr_avatar, 5);
        sViewsWithIds.put(R.id.show_qr_title, 6);
        sViewsWithIds.put(R.id.show_qr_desc, 7);
        sViewsWithIds.put(R.id.user_image_qr, 8);
        sViewsWithIds.put(R.id.text_prompt, 9);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    private final android.view.View.OnClickListener mCallback7;
    private final android.view.View.OnClickListener mCallback8;

    public ActivityShowQrCodeDatabindingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 10 must exceed the highest slot in use, which is 9 for text_prompt.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityShowQrCodeDatabindingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable fields this binding watches; it watches none.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[8]
            );
        // The buttons and root lose the tags used to map them, and setRootTag then marks the root
        // with this binding.
        this.btnSave.setTag(null);
        this.btnScan.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The ids 1 and 2 are the sourceId values that _internalCallbackOnClick switches on.
        // Changing one here without changing the switch sends the click to the wrong proxy method.
        mCallback7 = new cc.branelin.chat.uikit.generated.callback.OnClickListener(this, 1);
        mCallback8 = new cc.branelin.chat.uikit.generated.callback.OnClickListener(this, 2);
        // Sets bit 0x2, so the first executeBindings attaches both listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR: a pending 0x1 bit is dropped, since 0x2 alone
                // already makes executeBindings do all of its work.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True whenever any bit is pending, for example 0x1 after setClick and before the next
            // pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // BR.click is the only id accepted; any other id returns false and changes nothing.
        if (BR.click == variableId) {
            setClick((cc.branelin.chat.uikit.zxing.CommQRCodeActivity.ClickProxy) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClick(@Nullable cc.branelin.chat.uikit.zxing.CommQRCodeActivity.ClickProxy Click) {
        this.mClick = Click;
        synchronized(this) {
            // OR keeps bits already pending. No view depends on bit 0x1, because the listeners
            // read mClick at click time.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and then zeroing under the lock means a setter that runs during binding sets its
        // bits for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cc.branelin.chat.uikit.zxing.CommQRCodeActivity.ClickProxy click = mClick;
        // Only a full rebind attaches listeners. A later setClick, which sets only 0x1, leaves
        // them as they are; that is enough because the listener objects never change.
        if ((dirtyFlags & 0x2L) != 0) {
            this.btnSave.setOnClickListener(mCallback7);
            this.btnScan.setOnClickListener(mCallback8);
        }
    }

    // Callback id 1 saves the code to the album, id 2 opens the scanner
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                cc.branelin.chat.uikit.zxing.CommQRCodeActivity.ClickProxy click = mClick;
                boolean clickJavaLangObjectNull = false;
                // A null proxy, as before setClick or after setClick(null), makes the click do
                // nothing.
                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {
                    click.saveToAlbum();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                cc.branelin.chat.uikit.zxing.CommQRCodeActivity.ClickProxy click = mClick;
                boolean clickJavaLangObjectNull = false;
                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {
                    click.toScanPage();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): click
        flag 1 (0x2L): null
    flag mapping end*/
}

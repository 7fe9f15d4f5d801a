/*
 * Concrete binding for the QR code text result layout; its one job is to route clicks on the copy
 * button to the click proxy. The constructor maps the tree into six slots, creates one click
 * listener and calls invalidateAll. The first executeBindings pass then sees bit 0x4 and attaches
 * the listener. The listener calls _internalCallbackOnClick, which looks up the current proxy on
 * each click. Dirty state is a single long read and written under the instance lock.
 */
package cc.branelin.chat.uikit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cc.branelin.chat.uikit.BR;
import cc.branelin.chat.uikit.R;

public class ActivityQrCodeTextResultDatabindingBindingImpl extends ActivityQrCodeTextResultDatabindingBinding implements cc.branelin.chat.uikit.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 1, the copy button, has no entry here; mapBindings finds it by its layout tag,
        // which the constructor clears.
        sViewsWithIds.put(R.id.qr_result_icon, 2);
        sViewsWithIds.put(R.id.qr_result_label, 3);
        sViewsWithIds.put(R.id.qr_result_scroll, 4);
        sViewsWithIds.put(R.id.qr_result_content, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback2;

    public ActivityQrCodeTextResultDatabindingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots: the root, copy button, icon, label, scroll and content.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityQrCodeTextResultDatabindingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (android.widget.Button) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ScrollView) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.qrResultCopy.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new cc.branelin.chat.uikit.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((com.branelin.base.architecture.ui.page.StateHolder) variable);
        }
        else if (BR.click == variableId) {
            setClick((cc.branelin.chat.uikit.zxing.QRCodeTextResultActivity.ClickProxy) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.branelin.base.architecture.ui.page.StateHolder Vm) {
        this.mVm = Vm;
    }
    public void setClick(@Nullable cc.branelin.chat.uikit.zxing.QRCodeTextResultActivity.ClickProxy Click) {
        this.mClick = Click;
        synchronized(this) {
            // Records the proxy change as bit 0x2. Only bit 0x4 attaches the listener, and
            // reattaching is not needed here because clicks read mClick live.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cc.branelin.chat.uikit.zxing.QRCodeTextResultActivity.ClickProxy click = mClick;
        // Runs on the first pass after construction and after any invalidateAll; the listener
        // stays attached across later passes.
        if ((dirtyFlags & 0x4L) != 0) {

            this.qrResultCopy.setOnClickListener(mCallback2);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // click != null
        boolean clickJavaLangObjectNull = false;
        // click
        cc.branelin.chat.uikit.zxing.QRCodeTextResultActivity.ClickProxy click = mClick;

        // The proxy was copied into a local, so the check and the call see the same object; with
        // no proxy set, a click does nothing.
        clickJavaLangObjectNull = (click) != (null);
        if (clickJavaLangObjectNull) {
            click.copy();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Connects the send-code layout to its state holder and click proxy. Setting vm or click sets a
 * dirty bit and requests a rebind. executeBindings then takes and clears the bits, copies
 * vm.errorHit into the error hint when the vm or its State changed, and installs two click
 * listeners on a full invalidate. The errorHit State is watched through registration slot 0, so
 * its changes return via onFieldChange as bit 0x1. Each listener passes a source id to
 * _internalCallbackOnClick, which calls the current click proxy.
 */
package com.branelin.idphotos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branelin.idphotos.R;

public class FragmentBindphoneSendCodeDatabindingBindingImpl extends FragmentBindphoneSendCodeDatabindingBinding implements com.branelin.idphotos.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 4 to 8 are views found only by id. Slots 1 to 3 (error hint, get code, exit login)
        // are found by the tags cleared below, and slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bind_phone_title, 4);
        sViewsWithIds.put(R.id.bind_phone_hint, 5);
        sViewsWithIds.put(R.id.bind_phone_input_layout, 6);
        sViewsWithIds.put(R.id.tv_country_code, 7);
        sViewsWithIds.put(R.id.et_phone_number, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback4;

    public FragmentBindphoneSendCodeDatabindingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentBindphoneSendCodeDatabindingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the number of observed fields, matching the single slot used for vm.errorHit.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.Button) bindings[2]
            , (cc.branelin.chat.uikit.widget.CustomEditView) bindings[8]
            , (android.widget.TextView) bindings[7]
            );
        // These three views carry bound values or listeners; clearing their tags drops the markers
        // mapBindings used to find them.
        this.bindPhoneErrorHint.setTag(null);
        this.btnExitLogin.setTag(null);
        this.btnGetCode.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new com.branelin.idphotos.generated.callback.OnClickListener(this, 2);
        mCallback4 = new com.branelin.idphotos.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the catch-all bit, and the only one that reinstalls the click listeners.
                mDirtyFlags = 0x8L;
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The ids match those passed to notifyPropertyChanged: 6 for vm, 2 for click.
        if (6 == variableId) {
            setVm((com.branelin.idphotos.page.bindphone.SendVerficationCodeStates) variable);
        }
        else if (2 == variableId) {
            setClick((com.branelin.idphotos.page.bindphone.SendVerficationCodeFragment.ClickProxy) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.branelin.idphotos.page.bindphone.SendVerficationCodeStates Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Set under the same lock that executeBindings uses to read and clear the flags.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    public void setClick(@Nullable com.branelin.idphotos.page.bindphone.SendVerficationCodeFragment.ClickProxy Click) {
        this.mClick = Click;
        synchronized(this) {
            // Bit 0x4 is outside both masks in executeBindings, so only setClick gives 0x4 & 0xb
            // == 0 and 0x4 & 0x8 == 0, and no view work happens. The listeners pick up the new
            // proxy when tapped.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the one registered for vm.errorHit in executeBindings.
                return onChangeVmErrorHit((com.kunminx.architecture.ui.state.State<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmErrorHit(com.kunminx.architecture.ui.state.State<java.lang.String> VmErrorHit, int fieldId) {
        // fieldId 0 marks the whole State as changed; only then is bit 0x1 set and true returned
        // to ask for a rebind.
        if (fieldId == 0) {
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
        synchronized(this) {
            // Takes a snapshot and then clears, so changes made during this pass set fresh bits
            // for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.kunminx.architecture.ui.state.State<java.lang.String> vmErrorHit = null;
        com.branelin.idphotos.page.bindphone.SendVerficationCodeFragment.ClickProxy click = mClick;
        com.branelin.idphotos.page.bindphone.SendVerficationCodeStates vm = mVm;
        java.lang.String vmErrorHitGet = null;

        // 0xb is 0x1 | 0x2 | 0x8: the errorHit State changed, the vm was replaced, or everything
        // was invalidated.
        if ((dirtyFlags & 0xbL) != 0) {



                if (vm != null) {
                    // read vm.errorHit
                    vmErrorHit = vm.getErrorHit();
                }
                // Points slot 0 at the current State, or at nothing when vm or its errorHit is
                // null, so only the current State's changes trigger rebinds.
                updateRegistration(0, vmErrorHit);


                if (vmErrorHit != null) {
                    // read vm.errorHit.get()
                    vmErrorHitGet = vmErrorHit.get();
                }
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // Gets null when the vm or its State is missing.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bindPhoneErrorHint, vmErrorHitGet);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // The listener objects are built once in the constructor, and only the full-invalidate
            // bit attaches them.
            this.btnExitLogin.setOnClickListener(mCallback5);
            this.btnGetCode.setOnClickListener(mCallback4);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // click != null
                boolean clickJavaLangObjectNull = false;
                // click
                com.branelin.idphotos.page.bindphone.SendVerficationCodeFragment.ClickProxy click = mClick;


                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {




                    // Runs only when a proxy is set; otherwise the tap is ignored.
                    click.submitExitLogin();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // click != null
                boolean clickJavaLangObjectNull = false;
                // click
                com.branelin.idphotos.page.bindphone.SendVerficationCodeFragment.ClickProxy click = mClick;


                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {




                    // Reached from btnGetCode through the listener built with source id 1.
                    click.submitBindPhone();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.errorHit
        flag 1 (0x2L): vm
        flag 2 (0x4L): click
        flag 3 (0x8L): null
    flag mapping end*/
}

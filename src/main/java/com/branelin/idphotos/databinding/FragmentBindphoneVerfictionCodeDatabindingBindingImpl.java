/*
 * Binds the phone-verification-code screen to its state holder and click proxy. The resend label's
 * text and enabled state, and the error hint, follow three observable State fields of the vm. The
 * bind button, the resend label and the no-code link forward clicks to the ClickProxy. Each change
 * to the vm, the proxy or an observed State ORs a bit into mDirtyFlags and asks for a rebind.
 * executeBindings then takes and clears those bits under the lock and refreshes only the views
 * whose bits are set.
 */
package com.branelin.idphotos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branelin.idphotos.R;

public class FragmentBindphoneVerfictionCodeDatabindingBindingImpl extends FragmentBindphoneVerfictionCodeDatabindingBinding implements com.branelin.idphotos.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no binding expression, mapped to slots 5 to 8 of the bindings
        // array. Slots 0 to 4 hold the root and the views that carry expressions.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 5);
        sViewsWithIds.put(R.id.tv_hint, 6);
        sViewsWithIds.put(R.id.lt_input, 7);
        sViewsWithIds.put(R.id.et_verfication_code, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    private long mDirtyFlags = -1L;
    // OnClickListener
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;

    public FragmentBindphoneVerfictionCodeDatabindingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots, 0 through 8, cover the root, the four expression views and the four id-only
        // views listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentBindphoneVerfictionCodeDatabindingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observed local fields, ids 0 to 2, matching the cases in
        // onFieldChange and the updateRegistration slots in executeBindings.
        super(bindingComponent, root, 3
            , (android.widget.Button) bindings[3]
            , (cc.branelin.chat.uikit.widget.CustomEditView) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.btnBind.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvCodeResend.setTag(null);
        this.tvErrorHint.setTag(null);
        this.tvNotGetCode.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new com.branelin.idphotos.generated.callback.OnClickListener(this, 3);
        // Each listener carries the id that _internalCallbackOnClick switches on: 1 resends the
        // code, 2 binds, 3 opens the no-code help.
        mCallback1 = new com.branelin.idphotos.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.branelin.idphotos.generated.callback.OnClickListener(this, 2);
        // Starts fully dirty, so the first executeBindings sets the listeners and all bound text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is part of every mask in executeBindings, so it forces a full refresh. It
                // is the only bit that installs the listeners on the button and the no-code link.
                mDirtyFlags = 0x20L;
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
        // 6 and 2 are the variable ids for vm and click; any other id is ignored and reported by
        // returning false.
        if (6 == variableId) {
            setVm((com.branelin.idphotos.page.bindphone.PhoneVerficationCodeStates) variable);
        }
        else if (2 == variableId) {
            setClick((com.branelin.idphotos.page.bindphone.PhoneVerficationCodeFragment.ClickProxy) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.branelin.idphotos.page.bindphone.PhoneVerficationCodeStates Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // 0x8 is in the 0x29, 0x2a and 0x2c masks, so a new vm re-reads all three State fields
            // and moves the observer registrations onto the new vm's objects.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setClick(@Nullable com.branelin.idphotos.page.bindphone.PhoneVerficationCodeFragment.ClickProxy Click) {
        this.mClick = Click;
        synchronized(this) {
            // 0x10 is in none of the masks in executeBindings, because the listeners read mClick
            // when a click arrives, so a new proxy changes no view.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 resendText, 1 isResendEnabled, 2
        // errorHit. Returning true tells the base class a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeVmResendText((com.kunminx.architecture.ui.state.State<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmIsResendEnabled((com.kunminx.architecture.ui.state.State<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeVmErrorHit((com.kunminx.architecture.ui.state.State<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmResendText(com.kunminx.architecture.ui.state.State<java.lang.String> VmResendText, int fieldId) {
        // Only fieldId 0, the whole-value change, sets bit 0x1, which selects just the resend-text
        // branch; other property ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmIsResendEnabled(com.kunminx.architecture.ui.state.State<java.lang.Boolean> VmIsResendEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmErrorHit(com.kunminx.architecture.ui.state.State<java.lang.String> VmErrorHit, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits together means a change arriving during this pass sets
            // fresh bits and schedules another rebind, rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmResendTextGet = null;
        com.kunminx.architecture.ui.state.State<java.lang.String> vmResendText = null;
        com.kunminx.architecture.ui.state.State<java.lang.Boolean> vmIsResendEnabled = null;
        com.branelin.idphotos.page.bindphone.PhoneVerficationCodeStates vm = mVm;
        java.lang.Boolean vmIsResendEnabledGet = null;
        com.branelin.idphotos.page.bindphone.PhoneVerficationCodeFragment.ClickProxy click = mClick;
        boolean androidxDatabindingViewDataBindingSafeUnboxVmIsResendEnabledGet = false;
        java.lang.String vmErrorHitGet = null;
        com.kunminx.architecture.ui.state.State<java.lang.String> vmErrorHit = null;

        // 0x2f is the union of the three read masks. With only 0x10 set, after a new click proxy,
        // nothing is read.
        if ((dirtyFlags & 0x2fL) != 0) {


            // 0x29 = all (0x20) | vm (0x8) | resendText changed (0x1). Example: a resendText
            // update alone leaves flags 0x1, so only this read and its setText run.
            if ((dirtyFlags & 0x29L) != 0) {
                    if (vm != null) {
                        // read vm.resendText
                        vmResendText = vm.getResendText();
                    }
                    // A null State is registered too, which drops any observer left on a previous
                    // vm's field; a null vm leaves the text null.
                    updateRegistration(0, vmResendText);


                    if (vmResendText != null) {
                        // read vm.resendText.get()
                        vmResendTextGet = vmResendText.get();
                    }
            }
            if ((dirtyFlags & 0x2aL) != 0) {
                    if (vm != null) {
                        // read vm.isResendEnabled
                        vmIsResendEnabled = vm.isResendEnabled();
                    }
                    updateRegistration(1, vmIsResendEnabled);


                    // A null vm, State or value becomes false through safeUnbox, so the resend
                    // label is then disabled.
                    if (vmIsResendEnabled != null) {
                        // read vm.isResendEnabled.get()
                        vmIsResendEnabledGet = vmIsResendEnabled.get();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.isResendEnabled.get())
                    androidxDatabindingViewDataBindingSafeUnboxVmIsResendEnabledGet = androidx.databinding.ViewDataBinding.safeUnbox(vmIsResendEnabledGet);
            }
            if ((dirtyFlags & 0x2cL) != 0) {
                    if (vm != null) {
                        // read vm.errorHit
                        vmErrorHit = vm.getErrorHit();
                    }
                    updateRegistration(2, vmErrorHit);


                    if (vmErrorHit != null) {
                        // read vm.errorHit.get()
                        vmErrorHitGet = vmErrorHit.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x20L) != 0) {
            // These listeners never change, so they are set only on a full refresh.
            this.btnBind.setOnClickListener(mCallback2);
            this.tvNotGetCode.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x2aL) != 0) {
            this.tvCodeResend.setEnabled(androidxDatabindingViewDataBindingSafeUnboxVmIsResendEnabledGet);
            // setOnClick installs mCallback1 and sets clickable from the same flag, so a disabled
            // resend label also stops taking clicks.
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.tvCodeResend, mCallback1, androidxDatabindingViewDataBindingSafeUnboxVmIsResendEnabledGet);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCodeResend, vmResendTextGet);
        }
        if ((dirtyFlags & 0x2cL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvErrorHint, vmErrorHitGet);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // click != null
        boolean clickJavaLangObjectNull = false;
        // click
        com.branelin.idphotos.page.bindphone.PhoneVerficationCodeFragment.ClickProxy click = mClick;



        // mClick is read once into a local, so each case tests and calls the same reference; with
        // no proxy set the click is dropped.
        switch(sourceId) {
            case 3: {
                // click != null
                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {

                    click.openNoCodeHelp();
                }
                break;
            }
            case 1: {
                // click != null
                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {

                    click.resendCode();
                }
                break;
            }
            case 2: {
                // click != null
                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {

                    click.toBind();
                }
                break;
            }
        }
    }
}

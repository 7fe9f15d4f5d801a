/*
 * Binds the login screen. The privacy checkbox follows the vm's isPrivacyAccepted State, and the
 * loginBtnWeixin and loginBtnAlipay frames forward clicks to the ClickProxy's wechatLogin and
 * alipayLogin. Setting vm or click, or a change in the observed State, ORs a bit into mDirtyFlags
 * and requests a rebind. executeBindings swaps those bits out under the lock and updates only what
 * they select. The click listeners read mClick at click time.
 */
package com.branelin.idphotos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branelin.idphotos.R;

public class FragmentLoginDatabindingBindingImpl extends FragmentLoginDatabindingBinding implements com.branelin.idphotos.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Id-only views fill slots 4 to 10 of the bindings array; slots 0 to 3 are the root and
        // the three views with expressions.
        sViewsWithIds.put(R.id.login_icon_surface, 4);
        sViewsWithIds.put(R.id.login_icon, 5);
        sViewsWithIds.put(R.id.login_title, 6);
        sViewsWithIds.put(R.id.login_desc, 7);
        sViewsWithIds.put(R.id.login_card, 8);
        sViewsWithIds.put(R.id.login_privacy_agreement_layout, 9);
        sViewsWithIds.put(R.id.login_privacy_agreement, 10);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;
    // variables
    private long mDirtyFlags = -1L;
    // OnClickListener
    private final android.view.View.OnClickListener mCallback7;
    private final android.view.View.OnClickListener mCallback8;

    public FragmentLoginDatabindingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots, 0 through 10: the root, three expression views and seven id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentLoginDatabindingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, id 0, the isPrivacyAccepted State.
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[9]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[3]
            , (android.widget.TextView) bindings[6]
            );
        this.loginBtnAlipay.setTag(null);
        this.loginBtnWeixin.setTag(null);
        this.loginPrivacyCheckbox.setTag(null);
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback7 = new com.branelin.idphotos.generated.callback.OnClickListener(this, 1);
        // The ids 1 and 2, not the field suffixes 7 and 8, are what _internalCallbackOnClick
        // switches on: 1 for wechatLogin, 2 for alipayLogin.
        mCallback8 = new com.branelin.idphotos.generated.callback.OnClickListener(this, 2);
        // Marks everything dirty so the first pass installs the listeners and sets the checkbox.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is in both masks of executeBindings and is the only bit that installs the
                // two click listeners.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only ids 6 (vm) and 2 (click) are accepted; any other id returns false.
        if (6 == variableId) {
            setVm((com.branelin.idphotos.page.login.LoginStates) variable);
        }
        else if (2 == variableId) {
            setClick((com.branelin.idphotos.page.login.LoginFragment.ClickProxy) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.branelin.idphotos.page.login.LoginStates Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // 0x2 is in mask 0xb, so a new vm re-registers the observer on its isPrivacyAccepted
            // and re-sets the checkbox.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setClick(@Nullable com.branelin.idphotos.page.login.LoginFragment.ClickProxy Click) {
        this.mClick = Click;
        synchronized(this) {
            // 0x4 is in no mask, because the listeners read mClick when clicked, so a new proxy
            // needs no view update.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is ever registered, so any other local field id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeVmIsPrivacyAccepted((com.kunminx.architecture.ui.state.State<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmIsPrivacyAccepted(com.kunminx.architecture.ui.state.State<java.lang.Boolean> VmIsPrivacyAccepted, int fieldId) {
        // Only fieldId 0, the whole-value change, sets bit 0x1; other property ids are ignored.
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
            // Copying and zeroing together means bits set during this pass trigger another rebind
            // instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.branelin.idphotos.page.login.LoginStates vm = mVm;
        java.lang.Boolean vmIsPrivacyAcceptedGet = null;
        com.branelin.idphotos.page.login.LoginFragment.ClickProxy click = mClick;
        boolean androidxDatabindingViewDataBindingSafeUnboxVmIsPrivacyAcceptedGet = false;
        com.kunminx.architecture.ui.state.State<java.lang.Boolean> vmIsPrivacyAccepted = null;

        // 0xb = all (0x8) | vm (0x2) | State changed (0x1). Example: after only setClick, flags
        // are 0x4, so this branch and setChecked are skipped.
        if ((dirtyFlags & 0xbL) != 0) {


                if (vm != null) {
                    // read vm.isPrivacyAccepted
                    vmIsPrivacyAccepted = vm.isPrivacyAccepted();
                }
                // Registering a null State drops any observer still attached to a previous vm's
                // field.
                updateRegistration(0, vmIsPrivacyAccepted);


                // A null vm, State or value becomes false through safeUnbox, leaving the checkbox
                // unchecked.
                if (vmIsPrivacyAccepted != null) {
                    // read vm.isPrivacyAccepted.get()
                    vmIsPrivacyAcceptedGet = vmIsPrivacyAccepted.get();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(vm.isPrivacyAccepted.get())
                androidxDatabindingViewDataBindingSafeUnboxVmIsPrivacyAcceptedGet = androidx.databinding.ViewDataBinding.safeUnbox(vmIsPrivacyAcceptedGet);
        }
        // batch finished
        if ((dirtyFlags & 0x8L) != 0) {
            // Set only on a full refresh; the loginBtnAlipay frame gets id 2 and the
            // loginBtnWeixin frame id 1.
            this.loginBtnAlipay.setOnClickListener(mCallback8);
            this.loginBtnWeixin.setOnClickListener(mCallback7);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            // One-way update from the vm: CompoundButtonBindingAdapter sets the state only when it
            // differs, and nothing here writes user taps back to the State.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.loginPrivacyCheckbox, androidxDatabindingViewDataBindingSafeUnboxVmIsPrivacyAcceptedGet);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // click != null
        boolean clickJavaLangObjectNull = false;
        // click
        com.branelin.idphotos.page.login.LoginFragment.ClickProxy click = mClick;



        // mClick is read once into a local; with no proxy set, the click is dropped.
        switch(sourceId) {
            case 1: {
                // click != null
                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {

                    click.wechatLogin();
                }
                break;
            }
            case 2: {
                // click != null
                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {

                    click.alipayLogin();
                }
                break;
            }
        }
    }
}

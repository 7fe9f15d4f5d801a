/*
 * Declares the binding for the send-code layout. It exposes eight views as public final fields and
 * holds two bindable variables, the vm state and the click proxy. It also offers static inflate
 * and bind entry points, all tied to fragment_bindphone_send_code_databinding.
 * FragmentBindphoneSendCodeDatabindingBindingImpl supplies the views and implements the two
 * setters: each stores the value, sets a dirty bit and requests a rebind. The overloads without a
 * component pass DataBindingUtil's default component to their deprecated counterparts.
 */
package com.branelin.idphotos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentBindphoneSendCodeDatabindingBinding extends ViewDataBinding {
    /**
     * The implementing class fills this text from vm.getErrorHit(), and sets it to null when the
     * vm or its State is null.
     */
    @NonNull
    public final android.widget.TextView bindPhoneErrorHint;
    @NonNull
    public final android.widget.TextView bindPhoneHint;
    @NonNull
    public final android.widget.LinearLayout bindPhoneInputLayout;
    @NonNull
    public final android.widget.TextView bindPhoneTitle;
    /**
     * In the implementing class, a tap calls the current click proxy's submitExitLogin.
     */
    @NonNull
    public final android.widget.TextView btnExitLogin;
    /**
     * In the implementing class, a tap calls the current click proxy's submitBindPhone.
     */
    @NonNull
    public final android.widget.Button btnGetCode;
    /**
     * Only found by id; no value is bound to this field or to the views around it.
     */
    @NonNull
    public final cc.branelin.chat.uikit.widget.CustomEditView etPhoneNumber;
    @NonNull
    public final android.widget.TextView tvCountryCode;
    // variables
    @Bindable
    protected com.branelin.idphotos.page.bindphone.SendVerficationCodeStates mVm;
    /**
     * The click listeners read this field only at tap time, so a tap does nothing while it is
     * null.
     */
    @Bindable
    protected com.branelin.idphotos.page.bindphone.SendVerficationCodeFragment.ClickProxy mClick;
    
    
    // getters
    public com.branelin.idphotos.page.bindphone.SendVerficationCodeStates getVm() {
        // Returns the last value passed to setVm, or null if setVm has not been called.
        return mVm;
    }
    public com.branelin.idphotos.page.bindphone.SendVerficationCodeFragment.ClickProxy getClick() {
        return mClick;
    }
    // setters
    public abstract void setVm(@Nullable com.branelin.idphotos.page.bindphone.SendVerficationCodeStates Vm);
    /**
     * Through setVariable, the implementing class maps id 6 to setVm and id 2 to setClick.
     */
    public abstract void setClick(@Nullable com.branelin.idphotos.page.bindphone.SendVerficationCodeFragment.ClickProxy Click);
    /**
     * This is used internally by the generated code.
     **/
    protected FragmentBindphoneSendCodeDatabindingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView bindPhoneErrorHint
        , android.widget.TextView bindPhoneHint
        , android.widget.LinearLayout bindPhoneInputLayout
        , android.widget.TextView bindPhoneTitle
        , android.widget.TextView btnExitLogin
        , android.widget.Button btnGetCode
        , cc.branelin.chat.uikit.widget.CustomEditView etPhoneNumber
        , android.widget.TextView tvCountryCode
    ) {
        // _localFieldCount is the number of observable registration slots. The implementing class
        // passes 1, for vm.errorHit.
        super(_bindingComponent, _root, _localFieldCount);
        // Parameters follow the field names in alphabetical order, not slot order. For example,
        // the implementing class passes slot 1 first and slot 5 second.
        this.bindPhoneErrorHint = bindPhoneErrorHint;
        this.bindPhoneHint = bindPhoneHint;
        this.bindPhoneInputLayout = bindPhoneInputLayout;
        this.bindPhoneTitle = bindPhoneTitle;
        this.btnExitLogin = btnExitLogin;
        this.btnGetCode = btnGetCode;
        this.etPhoneNumber = etPhoneNumber;
        this.tvCountryCode = tvCountryCode;
    }
    
    // inflate methods
    /**
     * Inflates the view included in the layout.
     **/
    @NonNull
        public static FragmentBindphoneSendCodeDatabindingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the deprecated overload with the default component.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the view included in the layout.
     **/
    @Deprecated
    @NonNull
        public static FragmentBindphoneSendCodeDatabindingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // When attachToRoot is false, root only supplies layout params and the inflated view is
        // not added to it.
        return (FragmentBindphoneSendCodeDatabindingBinding)androidx.databinding.ViewDataBinding.<FragmentBindphoneSendCodeDatabindingBinding>inflateInternal(inflater, com.branelin.idphotos.R.layout.fragment_bindphone_send_code_databinding, root, attachToRoot, bindingComponent);
    }

    /**
     * Inflates the view included in the layout.
     **/
    @NonNull
        public static FragmentBindphoneSendCodeDatabindingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the view included in the layout.
     **/
    @Deprecated
    @NonNull
        public static FragmentBindphoneSendCodeDatabindingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching, so the caller must add the root view
        // itself.
        return (FragmentBindphoneSendCodeDatabindingBinding)androidx.databinding.ViewDataBinding.<FragmentBindphoneSendCodeDatabindingBinding>inflateInternal(inflater, com.branelin.idphotos.R.layout.fragment_bindphone_send_code_databinding, null, false, bindingComponent);
    }

    /**
     * Bind a view that has previously been created using one of the inflate methods.
     **/
    @NonNull
        public static FragmentBindphoneSendCodeDatabindingBinding bind(@NonNull View view) {
        // For a view already inflated from this layout; the default component is used.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Bind a view that has previously been created using one of the inflate methods.
     **/
    @Deprecated
    @NonNull
        public static FragmentBindphoneSendCodeDatabindingBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Looks up or creates the binding for a view whose layout is
        // fragment_bindphone_send_code_databinding.
        return (FragmentBindphoneSendCodeDatabindingBinding)bind(bindingComponent, view, com.branelin.idphotos.R.layout.fragment_bindphone_send_code_databinding);
    }

}

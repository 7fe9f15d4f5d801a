/*
 * Declares the binding for the verification-code layout. It exposes eight views as public final
 * fields, holds two bindable variables (the vm state holder and the click proxy), and offers
 * static inflate and bind entry points tied to fragment_bindphone_verfiction_code_databinding.
 * Subclasses pass the views to the constructor and implement setVm and setClick. The overloads
 * without a component forward DataBindingUtil's default component to their deprecated
 * counterparts.
 */
package com.branelin.idphotos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentBindphoneVerfictionCodeDatabindingBinding extends ViewDataBinding {
    /**
     * Each view field is final and set once in the constructor, so it points to the same view for
     * the binding's whole life.
     */
    @NonNull
    public final android.widget.Button btnBind;
    @NonNull
    public final cc.branelin.chat.uikit.widget.CustomEditView etVerficationCode;
    @NonNull
    public final android.widget.LinearLayout ltInput;
    /**
     * Fields are declared in alphabetical order, the same order the constructor takes them in.
     */
    @NonNull
    public final android.widget.TextView tvCodeResend;
    @NonNull
    public final android.widget.TextView tvErrorHint;
    @NonNull
    public final android.widget.TextView tvHint;
    @NonNull
    public final android.widget.TextView tvNotGetCode;
    @NonNull
    public final android.widget.TextView tvTitle;
    // variables
    @Bindable
    protected com.branelin.idphotos.page.bindphone.PhoneVerficationCodeStates mVm;
    @Bindable
    protected com.branelin.idphotos.page.bindphone.PhoneVerficationCodeFragment.ClickProxy mClick;
    
    
    // getters
    public com.branelin.idphotos.page.bindphone.PhoneVerficationCodeStates getVm() {
        // Returns the last state holder stored by setVm, or null before any call.
        return mVm;
    }
    public com.branelin.idphotos.page.bindphone.PhoneVerficationCodeFragment.ClickProxy getClick() {
        // Returns the last click proxy stored by setClick, or null before any call.
        return mClick;
    }
    // setters
    public abstract void setVm(@Nullable com.branelin.idphotos.page.bindphone.PhoneVerficationCodeStates Vm);
    /**
     * Abstract because storing the value, marking it dirty and requesting a rebind are left to the
     * subclass.
     */
    public abstract void setClick(@Nullable com.branelin.idphotos.page.bindphone.PhoneVerficationCodeFragment.ClickProxy Click);
    /**
     * This is used internally by the generated code.
     **/
    protected FragmentBindphoneVerfictionCodeDatabindingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnBind
        , cc.branelin.chat.uikit.widget.CustomEditView etVerficationCode
        , android.widget.LinearLayout ltInput
        , android.widget.TextView tvCodeResend
        , android.widget.TextView tvErrorHint
        , android.widget.TextView tvHint
        , android.widget.TextView tvNotGetCode
        , android.widget.TextView tvTitle
    ) {
        // _localFieldCount sets how many observable registration slots the base class holds for
        // this binding.
        super(_bindingComponent, _root, _localFieldCount);
        // Views must be passed in parameter order (btnBind first, tvTitle last), whatever slots
        // they came from.
        this.btnBind = btnBind;
        this.etVerficationCode = etVerficationCode;
        this.ltInput = ltInput;
        this.tvCodeResend = tvCodeResend;
        this.tvErrorHint = tvErrorHint;
        this.tvHint = tvHint;
        this.tvNotGetCode = tvNotGetCode;
        this.tvTitle = tvTitle;
    }
    
    // inflate methods
    /**
     * Inflates the view included in the layout.
     **/
    @NonNull
        public static FragmentBindphoneVerfictionCodeDatabindingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the deprecated overload with the default component.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the view included in the layout.
     **/
    @Deprecated
    @NonNull
        public static FragmentBindphoneVerfictionCodeDatabindingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // When attachToRoot is false, root only supplies layout params and the inflated view is
        // not added to it.
        return (FragmentBindphoneVerfictionCodeDatabindingBinding)androidx.databinding.ViewDataBinding.<FragmentBindphoneVerfictionCodeDatabindingBinding>inflateInternal(inflater, com.branelin.idphotos.R.layout.fragment_bindphone_verfiction_code_databinding, root, attachToRoot, bindingComponent);
    }

    /**
     * Inflates the view included in the layout.
     **/
    @NonNull
        public static FragmentBindphoneVerfictionCodeDatabindingBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with the default component and no parent.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the view included in the layout.
     **/
    @Deprecated
    @NonNull
        public static FragmentBindphoneVerfictionCodeDatabindingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching, so the caller must place the returned
        // root view itself.
        return (FragmentBindphoneVerfictionCodeDatabindingBinding)androidx.databinding.ViewDataBinding.<FragmentBindphoneVerfictionCodeDatabindingBinding>inflateInternal(inflater, com.branelin.idphotos.R.layout.fragment_bindphone_verfiction_code_databinding, null, false, bindingComponent);
    }

    /**
     * Bind a view that has previously been created using one of the inflate methods.
     **/
    @NonNull
        public static FragmentBindphoneVerfictionCodeDatabindingBinding bind(@NonNull View view) {
        // For a view already inflated from this layout; the default component is used.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Bind a view that has previously been created using one of the inflate methods.
     **/
    @Deprecated
    @NonNull
        public static FragmentBindphoneVerfictionCodeDatabindingBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Looks up or creates the binding for a view whose layout is
        // fragment_bindphone_verfiction_code_databinding.
        return (FragmentBindphoneVerfictionCodeDatabindingBinding)bind(bindingComponent, view, com.branelin.idphotos.R.layout.fragment_bindphone_verfiction_code_databinding);
    }

}

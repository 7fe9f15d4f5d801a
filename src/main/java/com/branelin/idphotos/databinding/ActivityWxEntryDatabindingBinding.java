package com.branelin.idphotos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Base class with no view fields or variables, only the inflate and bind factories for
 * activity_wx_entry_databinding.
 */
public abstract class ActivityWxEntryDatabindingBinding extends ViewDataBinding {
    /**
     * This is used internally by the generated code.
     **/
    protected ActivityWxEntryDatabindingBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        // _localFieldCount sizes the observer slots. The Impl passes 0 because nothing is
        // observed.
        super(_bindingComponent, _root, _localFieldCount);
    }
    
    // inflate methods
    /**
     * Inflates the view included in the layout.
     **/
    @NonNull
        public static ActivityWxEntryDatabindingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The non-deprecated overloads delegate to the deprecated ones with the default component.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the view included in the layout.
     **/
    @Deprecated
    @NonNull
        public static ActivityWxEntryDatabindingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // When attachToRoot is true, the inflated view is added to root.
        return (ActivityWxEntryDatabindingBinding)androidx.databinding.ViewDataBinding.<ActivityWxEntryDatabindingBinding>inflateInternal(inflater, com.branelin.idphotos.R.layout.activity_wx_entry_databinding, root, attachToRoot, bindingComponent);
    }

    /**
     * Inflates the view included in the layout.
     **/
    @NonNull
        public static ActivityWxEntryDatabindingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the view included in the layout.
     **/
    @Deprecated
    @NonNull
        public static ActivityWxEntryDatabindingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // With no parent, the inflated view is not attached, and its layout params are not
        // resolved against a parent.
        return (ActivityWxEntryDatabindingBinding)androidx.databinding.ViewDataBinding.<ActivityWxEntryDatabindingBinding>inflateInternal(inflater, com.branelin.idphotos.R.layout.activity_wx_entry_databinding, null, false, bindingComponent);
    }

    /**
     * Bind a view that has previously been created using one of the inflate methods.
     **/
    @NonNull
        public static ActivityWxEntryDatabindingBinding bind(@NonNull View view) {
        // The view should come from activity_wx_entry_databinding, because that layout id is used
        // for the lookup.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Bind a view that has previously been created using one of the inflate methods.
     **/
    @Deprecated
    @NonNull
        public static ActivityWxEntryDatabindingBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The cast assumes the binding found for the view is of this type.
        return (ActivityWxEntryDatabindingBinding)bind(bindingComponent, view, com.branelin.idphotos.R.layout.activity_wx_entry_databinding);
    }

}

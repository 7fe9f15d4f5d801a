/*
 * Typed data-binding handle for the activity_contacts_select_databinding layout. It exposes the
 * search view, contact list, letter side bar, index letter label, selection result area and submit
 * button as final fields. It also holds a SelectContactsState and a click proxy as bindable
 * variables. The static inflate and bind factories pass the layout id to ViewDataBinding, which
 * creates the concrete subclass. The activity then supplies the variables through setVm and
 * setClick, and the getters return the last values set, possibly null.
 */
package cc.branelin.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cc.branelin.chat.uikit.R;
import cc.branelin.chat.uikit.contact.select.SelectContactActivity;
import cc.branelin.chat.uikit.contact.select.SelectContactsState;
import cc.branelin.chat.uikit.widget.CustomSearchView;
import cc.branelin.chat.uikit.widget.LetterSideBar;

public abstract class ActivityContactsSelectDatabindingBinding extends ViewDataBinding {
    @NonNull
    public final LetterSideBar contactsQuickIndexBar;

    @NonNull
    public final RecyclerView contactsRv;

    @NonNull
    public final CustomSearchView contactsSearchView;

    @NonNull
    public final TextView contactsSelectedResult;

    @NonNull
    public final ConstraintLayout contactsSelectedResultLayout;

    @NonNull
    public final Button contactsSelectedSubmit;

    @NonNull
    public final TextView indexLetterTv;

    /**
     * Last state given to setVm; may be null until the owner sets it.
     */
    @Bindable
    protected SelectContactsState mVm;

    /**
     * Last proxy given to setClick; the concrete binding reads it at click time, so while it is
     * null the submit button does nothing.
     */
    @Bindable
    protected SelectContactActivity.ClickProxy mClick;

    /**
     * The subclass passes views that are already resolved and cast; the int is the number of
     * observable fields the base class may track, and this layout's subclass passes zero.
     */
    protected ActivityContactsSelectDatabindingBinding(Object _bindingComponent, View _root,
            int _localFieldCount, LetterSideBar contactsQuickIndexBar, RecyclerView contactsRv,
            CustomSearchView contactsSearchView, TextView contactsSelectedResult,
            ConstraintLayout contactsSelectedResultLayout, Button contactsSelectedSubmit,
            TextView indexLetterTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contactsQuickIndexBar = contactsQuickIndexBar;
        this.contactsRv = contactsRv;
        this.contactsSearchView = contactsSearchView;
        this.contactsSelectedResult = contactsSelectedResult;
        this.contactsSelectedResultLayout = contactsSelectedResultLayout;
        this.contactsSelectedSubmit = contactsSelectedSubmit;
        this.indexLetterTv = indexLetterTv;
    }

    /**
     * The implementation only stores this reference; see the concrete class for which views react
     * to it.
     */
    public abstract void setVm(@Nullable SelectContactsState vm);

    @Nullable
    public SelectContactsState getVm() {
        return mVm;
    }

    /**
     * The implementation stores the proxy and requests a rebind; the submit button reads it on
     * each click.
     */
    public abstract void setClick(@Nullable SelectContactActivity.ClickProxy click);

    @Nullable
    public SelectContactActivity.ClickProxy getClick() {
        return mClick;
    }

    @NonNull
    public static ActivityContactsSelectDatabindingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityContactsSelectDatabindingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<ActivityContactsSelectDatabindingBinding>inflateInternal(inflater, R.layout.activity_contacts_select_databinding, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityContactsSelectDatabindingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityContactsSelectDatabindingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<ActivityContactsSelectDatabindingBinding>inflateInternal(inflater, R.layout.activity_contacts_select_databinding, null, false, component);
    }

    @NonNull
    public static ActivityContactsSelectDatabindingBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityContactsSelectDatabindingBinding bind(@NonNull View view,
            @Nullable Object component) {
        return (ActivityContactsSelectDatabindingBinding)bind(component, view, R.layout.activity_contacts_select_databinding);
    }
}

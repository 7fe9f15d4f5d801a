/*
 * Holds the five views of the search layout and the vm and click variables. The five views are the
 * search field, the result list, the empty text, and the error panel with its message. vm is typed
 * as StateHolder and click as SearchFragment.ClickProxy. Inflation and binding go through
 * ViewDataBinding with this layout id, and the overloads without a component pass
 * DataBindingUtil's default. A caller inflates or binds, sets the two variables and uses the view
 * fields.
 */
package cc.branelin.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cc.branelin.chat.uikit.comm.search.SearchFragment;
import com.branelin.base.architecture.ui.page.StateHolder;

/**
 * Base binding for fragment_search_databinding: the search field, results, empty and error views, with vm and click.
 */
public abstract class FragmentSearchDatabindingBinding extends ViewDataBinding {
    @NonNull
    public final TextView searchEmpty;
    @NonNull
    public final LinearLayout searchError;
    @NonNull
    public final TextView searchErrorMessage;
    @NonNull
    public final RecyclerView searchResultRv;
    @NonNull
    public final SearchView searchView;
    @Bindable
    protected StateHolder mVm;
    @Bindable
    protected SearchFragment.ClickProxy mClick;

    /**
     * The subclass passes slots 3 to 7 in this parameter order. searchEmpty and searchErrorMessage
     * are both TextViews, so swapping them would compile and bind the wrong view.
     */
    protected FragmentSearchDatabindingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView searchEmpty
        , LinearLayout searchError
        , TextView searchErrorMessage
        , RecyclerView searchResultRv
        , SearchView searchView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.searchEmpty = searchEmpty;
        this.searchError = searchError;
        this.searchErrorMessage = searchErrorMessage;
        this.searchResultRv = searchResultRv;
        this.searchView = searchView;
    }
    /**
     * Abstract so the subclass chooses whether storing vm triggers a rebind; getVm returns the
     * stored value, or null.
     */
    public abstract void setVm(@Nullable StateHolder vm);
    @Nullable
    public StateHolder getVm() {
        return mVm;
    }
    public abstract void setClick(@Nullable SearchFragment.ClickProxy click);
    @Nullable
    public SearchFragment.ClickProxy getClick() {
        return mClick;
    }
    @NonNull
    public static FragmentSearchDatabindingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The three-argument form only adds DataBindingUtil's default component; with attachToRoot
        // false the returned view is not added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentSearchDatabindingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentSearchDatabindingBinding>inflateInternal(inflater, cc.branelin.chat.uikit.R.layout.fragment_search_databinding, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentSearchDatabindingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentSearchDatabindingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and attachToRoot false give a root view with no parent and no layout
        // params taken from one.
        return ViewDataBinding.<FragmentSearchDatabindingBinding>inflateInternal(inflater, cc.branelin.chat.uikit.R.layout.fragment_search_databinding, null, false, component);
    }
    public static FragmentSearchDatabindingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentSearchDatabindingBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentSearchDatabindingBinding)bind(component, view, cc.branelin.chat.uikit.R.layout.fragment_search_databinding);
    }
}

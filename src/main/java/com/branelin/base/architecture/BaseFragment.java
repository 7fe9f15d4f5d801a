/*
 * Gives data binding fragments shared helpers: view models taken from one ViewModelScope at
 * fragment, hosting activity or application scope, a typed view of the binding, and loading and
 * toast shortcuts that forward to LoadingHelper and ToastHelper. The activity-scope and loading
 * methods call requireActivity, so they must run while the fragment is attached.
 */
package com.branelin.base.architecture;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;

import com.branelin.base.architecture.databinding.DataBindingFragment;
import com.branelin.base.dialog.LoadingHelper;
import com.branelin.base.utils.ToastHelper;
import com.kunminx.architecture.ui.scope.ViewModelScope;

/**
 * Base of the app's data binding fragments: view model scopes, loading dialog and toasts.
 */
public abstract class BaseFragment extends DataBindingFragment<ViewDataBinding> {
    protected final String TAG = getClass().getSimpleName();

    private final ViewModelScope mViewModelScope = new ViewModelScope();

    protected String getTAG() {
        return TAG;
    }

    protected <T extends ViewModel> T getFragmentScopeViewModel(Class<T> modelClass) {
        return mViewModelScope.getFragmentScopeViewModel(this, modelClass);
    }

    protected <T extends ViewModel> T getActivityScopeViewModel(Class<T> modelClass) {
        // The cast requires the host to be an AppCompatActivity; any other host throws
        // ClassCastException here.
        return mViewModelScope.getActivityScopeViewModel((AppCompatActivity) requireActivity(), modelClass);
    }

    protected <T extends ViewModel> T getApplicationScopeViewModel(Class<T> modelClass) {
        return mViewModelScope.getApplicationScopeViewModel(modelClass);
    }

    @SuppressWarnings("unchecked")
    protected <T extends ViewDataBinding> T getTargetBinding() {
        // Unchecked cast: the caller picks T, so a wrong type fails only where the result is used
        // as that type.
        return (T) getBinding();
    }

    public void showLoading() {
        showLoading("加载中...");
    }

    public void showLoading(String message) {
        LoadingHelper.showLoading(requireActivity(), message);
    }

    public void dismissLoading() {
        LoadingHelper.dismiss();
    }

    public void showToast(String message) {
        ToastHelper.showLongToast(message);
    }
}

/*
 * Dialog-fragment counterpart of the activity base: one ViewModelScope hands out ViewModels scoped
 * to the fragment, its host activity or the application, alongside Navigation, keyboard and
 * browser helpers. The activity-scope and application-scope getters require the fragment to be
 * attached and otherwise throw IllegalStateException. The keyboard helper does nothing and
 * getApplicationContext returns null when the fragment is detached.
 */
package com.branelin.base.architecture.ui.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.branelin.base.architecture.databinding.DataBindingDialogFragment;
import com.kunminx.architecture.ui.scope.ViewModelScope;

public abstract class InnerBaseDialogFragment extends
        DataBindingDialogFragment<ViewDataBinding> {

    private final ViewModelScope mViewModelScope = new ViewModelScope();

    protected <T extends ViewModel> T getFragmentScopeViewModel(Class<T> modelClass) {
        return mViewModelScope.getFragmentScopeViewModel(
                this, modelClass
        );
    }

    protected <T extends ViewModel> T getActivityScopeViewModel(Class<T> modelClass) {
        // A detached fragment has no activity, so this fails early with a clear message instead of
        // passing null to the scope helper.
        if (getActivity() == null) {
            throw new IllegalStateException("Activity is null. Cannot get ViewModel.");
        }
        // The cast requires an AppCompatActivity host; any other activity type throws
        // ClassCastException.
        return mViewModelScope.getActivityScopeViewModel(
                (AppCompatActivity) getActivity(), modelClass
        );
    }

    protected <T extends ViewModel> T getApplicationScopeViewModel(Class<T> modelClass) {
        // The context itself is not passed on; the check only makes sure the fragment is attached
        // before it gets an application-wide model.
        if (getContext() == null) {
            throw new IllegalStateException("Context is null. Cannot get ViewModel.");
        }
        return mViewModelScope.getApplicationScopeViewModel(
                modelClass
        );
    }

    protected <T extends ViewDataBinding> T getTargetBinding() {
        return (T) getBinding();
    }

    /**
     * findNavController searches up from this fragment and throws IllegalStateException if it
     * finds no NavController.
     */
    protected NavController nav() {
        return NavHostFragment.findNavController(this);
    }

    protected void toggleSoftInput() {
        Activity activity = getActivity();
        // Both null checks turn the call into a no-op when the fragment is detached or the service
        // is unavailable.
        if (activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    protected void openUrlInBrowser(String url) {
        // An empty URL is skipped, but a null url throws NullPointerException on isEmpty.
        if (!url.isEmpty()) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            // The browser starts only if some app resolves the intent, so an unhandled URL is
            // dropped silently; requireContext throws if the fragment is detached.
            if (intent.resolveActivity(requireContext().getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Returns null when the fragment is detached, so callers must check the result.
     */
    protected Context getApplicationContext() {
        return getContext() != null ? getContext().getApplicationContext() : null;
    }
}

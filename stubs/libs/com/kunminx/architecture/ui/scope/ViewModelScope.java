// Stand-in for KunMinX's ViewModelScope: view models shared per fragment, per activity or by the whole app.
package com.kunminx.architecture.ui.scope;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.blankj.utilcode.util.Utils;

public class ViewModelScope {
    private static final ViewModelStore APPLICATION_STORE = new ViewModelStore();

    public <T extends ViewModel> T getFragmentScopeViewModel(Fragment fragment, Class<T> modelClass) {
        return new ViewModelProvider(fragment).get(modelClass);
    }

    public <T extends ViewModel> T getActivityScopeViewModel(ComponentActivity activity, Class<T> modelClass) {
        return new ViewModelProvider(activity).get(modelClass);
    }

    /** One instance per class for the life of the process. */
    public <T extends ViewModel> T getApplicationScopeViewModel(Class<T> modelClass) {
        return new ViewModelProvider(APPLICATION_STORE,
                ViewModelProvider.AndroidViewModelFactory.getInstance(Utils.getApp())).get(modelClass);
    }
}

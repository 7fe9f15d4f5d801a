/*
 * Base activity that hands out ViewModels scoped to this activity or to the application through
 * one ViewModelScope helper, and returns the data binding cast to the caller's type. It also
 * rescales every resource lookup so that sizes follow a fixed design width in portrait and a fixed
 * design height otherwise. Subclasses also get helpers to toggle the soft keyboard and to open a
 * URL with ACTION_VIEW.
 */
package com.branelin.base.architecture.ui.page;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;

import com.branelin.base.architecture.databinding.DataBindingActivity;
import com.branelin.base.architecture.utils.AdaptScreenUtils;
import com.branelin.base.architecture.utils.ScreenUtils;
import com.kunminx.architecture.ui.scope.ViewModelScope;

public abstract class InnerBaseActivity extends DataBindingActivity<ViewDataBinding> {

    /**
     * One helper per activity instance, shared by both ViewModel getters.
     */
    private final ViewModelScope mViewModelScope = new ViewModelScope();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected <T extends ViewModel> T getActivityScopeViewModel(Class<T> modelClass) {
        return mViewModelScope.getActivityScopeViewModel(
                this, modelClass
        );
    }


    protected <T extends ViewModel> T getApplicationScopeViewModel(Class<T> modelClass) {
        return mViewModelScope.getApplicationScopeViewModel(
                modelClass
        );
    }

    /**
     * Unchecked cast: a wrong T fails with a ClassCastException where the caller assigns the
     * result.
     */
    protected <T extends ViewDataBinding> T getTargetBinding() {
        return (T) getBinding();
    }
    /**
     * Overriding getResources makes every lookup through this activity, including layout
     * inflation, see the adapted metrics.
     */
    @Override
    public Resources getResources() {
        // 判断设备是否处于竖屏状态
        if (ScreenUtils.isPortrait()) {
            // 如果是竖屏状态，则返回以360dp为基准宽度的适配后的Resources
            return AdaptScreenUtils.adaptWidth(super.getResources(), 360);
        }
        // 如果不是竖屏状态，则返回以640dp为基准高度的适配后的Resources
        return AdaptScreenUtils.adaptHeight(super.getResources(), 640);
    }

    /**
     * Toggling shows a hidden keyboard and hides a shown one; HIDE_NOT_ALWAYS leaves open a
     * keyboard that was shown explicitly.
     */
    protected void toggleSoftInput() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * The string is parsed without any check, and the system chooses the app that handles
     * ACTION_VIEW for it.
     */
    protected void openUrlInBrowser(String url) {
        Uri uri = Uri.parse(url);
        // 声明intent对象，用于打开该链接
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);

    }




}

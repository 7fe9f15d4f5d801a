/*
 * Exposes the fragment_web layout's views that have an id as final fields, set once by the
 * constructor a subclass calls. The page state is held in mVm, which a subclass's setVm fills.
 * inflate and bind create instances through the default binding component for that layout.
 */
package com.branelin.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.branelin.base.architecture.ui.page.StateHolder;
import com.smallbuer.jsbridge.core.BridgeWebView;

import com.branelin.web.R;

/**
 * Binding for fragment_web: its views with an id, and the page state as vm.
 */
public abstract class FragmentWebBinding extends ViewDataBinding {
  @NonNull
  public final BridgeWebView webviewBridge;

  @NonNull
  public final ProgressBar webviewProgressBar;

  @NonNull
  public final LinearLayout webLoadErrorLayout;

  @NonNull
  public final TextView webLoadErrorDesc;

  @NonNull
  public final Button webReloadBtn;

  /**
   * mVm is null until setVm runs, and getVm returns whatever was last stored there.
   */
  @Bindable
  protected StateHolder mVm;

  /**
   * The views arrive already found by the subclass. _localFieldCount is passed on to
   * ViewDataBinding unchanged.
   */
  protected FragmentWebBinding(Object _bindingComponent, View _root, int _localFieldCount, BridgeWebView webviewBridge, ProgressBar webviewProgressBar, LinearLayout webLoadErrorLayout, TextView webLoadErrorDesc, Button webReloadBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webviewBridge = webviewBridge;
    this.webviewProgressBar = webviewProgressBar;
    this.webLoadErrorLayout = webLoadErrorLayout;
    this.webLoadErrorDesc = webLoadErrorDesc;
    this.webReloadBtn = webReloadBtn;
  }

  public abstract void setVm(@Nullable StateHolder vm);

  @Nullable
  public StateHolder getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated layout is added to root.
    return ViewDataBinding.<FragmentWebBinding>inflateInternal(inflater, R.layout.fragment_web, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentWebBinding bind(@NonNull View view) {
    // The result is cast to this type. A view whose tag is not "layout/fragment_web_0" fails the
    // check in DataBinderMapperImpl.getDataBinder.
    return (FragmentWebBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_web);
  }
}

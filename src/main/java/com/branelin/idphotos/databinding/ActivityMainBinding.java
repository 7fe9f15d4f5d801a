/*
 * Holds the main screen layout's two views with ids, a ViewPager2 and a bottom navigation bar,
 * plus the page state as vm. inflate creates layout and binding together, and bind attaches to a
 * view already inflated from activity_main. ActivityMainBindingImpl sets both view fields in its
 * constructor.
 */
package com.branelin.idphotos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.branelin.base.architecture.ui.page.StateHolder;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.branelin.idphotos.R;

/**
 * Binding for activity_main: its views with an id, and the page state as vm.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final ViewPager2 homeViewPager;

  @NonNull
  public final BottomNavigationView homeBottomNavigation;

  @Bindable
  protected StateHolder mVm;

  /**
   * Keeps the two views as passed; the subclass takes them from slots 1 and 2 of its mapped array.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount, ViewPager2 homeViewPager, BottomNavigationView homeBottomNavigation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.homeViewPager = homeViewPager;
    this.homeBottomNavigation = homeBottomNavigation;
  }

  public abstract void setVm(@Nullable StateHolder vm);

  @Nullable
  public StateHolder getVm() {
    // Null until setVm has run.
    return mVm;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Layout and binding are made together, so both view fields are set before inflate returns.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityMainBinding bind(@NonNull View view) {
    return (ActivityMainBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_main);
  }
}

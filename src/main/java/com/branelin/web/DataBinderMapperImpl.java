/*
 * Checks each layout id against a lookup of this module's two layouts. When it matches,
 * getDataBinder confirms the root view's tag and builds the binding. Unknown ids return null, and
 * getLayoutId and convertBrIdToString answer from two static reverse tables.
 */
package com.branelin.web;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.branelin.web.databinding.FragmentWebBindingImpl;
import com.branelin.web.databinding.WebFragmentContainerDatabindingBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the web module's layout ids to its binding classes and defers other layouts to the mappers
 * in collectDependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_FRAGMENTWEB = 1;

  private static final int LAYOUT_WEBFRAGMENTCONTAINERDATABINDING = 2;

  /**
   * SparseIntArray.get returns 0 for a missing key. The internal constants start at 1 so that 0
   * can mean "not a layout of this module".
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_web, LAYOUT_FRAGMENTWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.web_fragment_container_databinding, LAYOUT_WEBFRAGMENTCONTAINERDATABINDING);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // The view must carry the tag given to its layout. A null tag throws RuntimeException, and a
    // wrong tag throws IllegalArgumentException naming the layout.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTWEB: {
          if ("layout/fragment_web_0".equals(tag)) {
            return new FragmentWebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_web is invalid. Received: " + tag);
        }
        case  LAYOUT_WEBFRAGMENTCONTAINERDATABINDING: {
          if ("layout/web_fragment_container_databinding_0".equals(tag)) {
            return new WebFragmentContainerDatabindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for web_fragment_container_databinding is invalid. Received: " + tag);
        }
      }
    }
    // null means this mapper has no binding for the layout, which leaves it to the other mappers.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No merge-rooted layouts here.
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // A missing id gives null. 6, for example, gives "vm".
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public int getLayoutId(String tag) {
    // A null or unknown tag gives 0. "layout/fragment_web_0" gives the fragment_web layout id.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The initial capacity of 5 matches the five mappers added below.
    final ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.branelin.base.DataBinderMapperImpl());
    result.add(new com.kunminx.binding_recyclerview.DataBinderMapperImpl());
    result.add(new com.kunminx.binding_state.DataBinderMapperImpl());
    result.add(new com.kunminx.strictdatabinding.DataBinderMapperImpl());
    return result;
  }

  /**
   * FragmentWebBindingImpl.setVariable accepts id 6, which this table names vm.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(7);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "adapter");
      sKeys.put(2, "click");
      sKeys.put(3, "conversation");
      sKeys.put(4, "message");
      sKeys.put(5, "viewModel");
      sKeys.put(6, "vm");
    }
  }

  /**
   * This is the reverse of the tag checks in getDataBinder: each accepted tag maps back to its
   * layout id.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/fragment_web_0", com.branelin.web.R.layout.fragment_web);
      sKeys.put("layout/web_fragment_container_databinding_0", com.branelin.web.R.layout.web_fragment_container_databinding);
    }
  }
}

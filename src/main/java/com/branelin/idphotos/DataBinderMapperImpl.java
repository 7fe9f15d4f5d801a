/*
 * Maps Android layout resource IDs to the binding classes for this module's data-bound layouts,
 * and answers the reverse lookups the data binding library asks of a mapper. A layout ID is first
 * translated through INTERNAL_LAYOUT_ID_LOOKUP into a small internal number from 1 to 13.
 * getDataBinder then switches on that number and checks the root view's tag before building the
 * matching binding. getLayoutId runs the other way, from a tag string to a layout ID, and
 * convertBrIdToString turns binding variable IDs into names. All lookup tables are static, filled
 * once when their class is first loaded and only read afterwards, while collectDependencies lists
 * the mappers of other modules for the library to consult as well.
 */
package com.branelin.idphotos;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.branelin.idphotos.databinding.ActivityBindPhoneDatabindingBindingImpl;
import com.branelin.idphotos.databinding.ActivityLoginDatabindingBindingImpl;
import com.branelin.idphotos.databinding.ActivityMainBindingImpl;
import com.branelin.idphotos.databinding.ActivityPushBridgeDatabindingBindingImpl;
import com.branelin.idphotos.databinding.ActivitySplashDatabindingBindingImpl;
import com.branelin.idphotos.databinding.ActivityWxEntryDatabindingBindingImpl;
import com.branelin.idphotos.databinding.FragmentBindphoneSendCodeDatabindingBindingImpl;
import com.branelin.idphotos.databinding.FragmentBindphoneVerfictionCodeDatabindingBindingImpl;
import com.branelin.idphotos.databinding.FragmentDataloadDatabindingBindingImpl;
import com.branelin.idphotos.databinding.FragmentLoginDatabindingBindingImpl;
import com.branelin.idphotos.databinding.FragmentNoReceiverCodeDatabindingBindingImpl;
import com.branelin.idphotos.databinding.FragmentUserInviterDatabindingBindingImpl;
import com.branelin.idphotos.databinding.HomeFragmentProfileDatabindingBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each known layout has entries that must stay in step: a constant below, a row in
 * INTERNAL_LAYOUT_ID_LOOKUP, a row in InnerLayoutIdLookup and a case in the single-view
 * getDataBinder.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal numbers start at 1 because SparseIntArray.get returns 0 for an absent key, and
   * getDataBinder treats 0 as a layout this mapper does not handle; each number must be distinct.
   */
  private static final int LAYOUT_ACTIVITYBINDPHONEDATABINDING = 1;

  private static final int LAYOUT_ACTIVITYLOGINDATABINDING = 2;

  private static final int LAYOUT_ACTIVITYMAIN = 3;

  private static final int LAYOUT_ACTIVITYPUSHBRIDGEDATABINDING = 4;

  private static final int LAYOUT_ACTIVITYSPLASHDATABINDING = 5;

  private static final int LAYOUT_ACTIVITYWXENTRYDATABINDING = 6;

  private static final int LAYOUT_FRAGMENTBINDPHONESENDCODEDATABINDING = 7;

  private static final int LAYOUT_FRAGMENTBINDPHONEVERFICTIONCODEDATABINDING = 8;

  private static final int LAYOUT_FRAGMENTDATALOADDATABINDING = 9;

  private static final int LAYOUT_FRAGMENTLOGINDATABINDING = 10;

  private static final int LAYOUT_FRAGMENTNORECEIVERCODEDATABINDING = 11;

  private static final int LAYOUT_FRAGMENTUSERINVITERDATABINDING = 12;

  private static final int LAYOUT_HOMEFRAGMENTPROFILEDATABINDING = 13;

  /**
   * Capacity 13 matches the thirteen layouts put in below; the array still grows if more are
   * added.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(13);

  static {
    // Keys are R.layout resource IDs and values the internal numbers; for example
    // R.layout.activity_main stores 3, which selects the LAYOUT_ACTIVITYMAIN case.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.branelin.idphotos.R.layout.activity_bind_phone_databinding, LAYOUT_ACTIVITYBINDPHONEDATABINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.branelin.idphotos.R.layout.activity_login_databinding, LAYOUT_ACTIVITYLOGINDATABINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.branelin.idphotos.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.branelin.idphotos.R.layout.activity_push_bridge_databinding, LAYOUT_ACTIVITYPUSHBRIDGEDATABINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.branelin.idphotos.R.layout.activity_splash_databinding, LAYOUT_ACTIVITYSPLASHDATABINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.branelin.idphotos.R.layout.activity_wx_entry_databinding, LAYOUT_ACTIVITYWXENTRYDATABINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.branelin.idphotos.R.layout.fragment_bindphone_send_code_databinding, LAYOUT_FRAGMENTBINDPHONESENDCODEDATABINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.branelin.idphotos.R.layout.fragment_bindphone_verfiction_code_databinding, LAYOUT_FRAGMENTBINDPHONEVERFICTIONCODEDATABINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.branelin.idphotos.R.layout.fragment_dataload_databinding, LAYOUT_FRAGMENTDATALOADDATABINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.branelin.idphotos.R.layout.fragment_login_databinding, LAYOUT_FRAGMENTLOGINDATABINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.branelin.idphotos.R.layout.fragment_no_receiver_code_databinding, LAYOUT_FRAGMENTNORECEIVERCODEDATABINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.branelin.idphotos.R.layout.fragment_user_inviter_databinding, LAYOUT_FRAGMENTUSERINVITERDATABINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.branelin.idphotos.R.layout.home_fragment_profile_databinding, LAYOUT_HOMEFRAGMENTPROFILEDATABINDING);
  }

  /**
   * Returns a new binding for a root view whose layout belongs to this module and null for a
   * layout ID it does not know. It throws when the layout is known but the tag is missing or does
   * not match.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For a layout ID not in the table the lookup yields 0, so the tag check is skipped and the
    // method falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is what decides whether the view really is the expected layout, so a view without
      // one fails fast instead of quietly returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag string and otherwise throws IllegalArgumentException
      // naming the layout and the tag received, so a mismatch between layout ID and view shows up
      // at bind time.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBINDPHONEDATABINDING: {
          // Trace: R.layout.activity_bind_phone_databinding gives 1, and the tag must then equal
          // "layout/activity_bind_phone_databinding_0"; a tag belonging to any other layout throws
          // rather than building the wrong binding.
          if ("layout/activity_bind_phone_databinding_0".equals(tag)) {
            return new ActivityBindPhoneDatabindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_bind_phone_databinding is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGINDATABINDING: {
          if ("layout/activity_login_databinding_0".equals(tag)) {
            return new ActivityLoginDatabindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login_databinding is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPUSHBRIDGEDATABINDING: {
          if ("layout/activity_push_bridge_databinding_0".equals(tag)) {
            return new ActivityPushBridgeDatabindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_push_bridge_databinding is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASHDATABINDING: {
          if ("layout/activity_splash_databinding_0".equals(tag)) {
            return new ActivitySplashDatabindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash_databinding is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWXENTRYDATABINDING: {
          if ("layout/activity_wx_entry_databinding_0".equals(tag)) {
            return new ActivityWxEntryDatabindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_wx_entry_databinding is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBINDPHONESENDCODEDATABINDING: {
          if ("layout/fragment_bindphone_send_code_databinding_0".equals(tag)) {
            return new FragmentBindphoneSendCodeDatabindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bindphone_send_code_databinding is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBINDPHONEVERFICTIONCODEDATABINDING: {
          if ("layout/fragment_bindphone_verfiction_code_databinding_0".equals(tag)) {
            return new FragmentBindphoneVerfictionCodeDatabindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bindphone_verfiction_code_databinding is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDATALOADDATABINDING: {
          if ("layout/fragment_dataload_databinding_0".equals(tag)) {
            return new FragmentDataloadDatabindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dataload_databinding is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOGINDATABINDING: {
          if ("layout/fragment_login_databinding_0".equals(tag)) {
            return new FragmentLoginDatabindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login_databinding is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNORECEIVERCODEDATABINDING: {
          if ("layout/fragment_no_receiver_code_databinding_0".equals(tag)) {
            return new FragmentNoReceiverCodeDatabindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_no_receiver_code_databinding is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSERINVITERDATABINDING: {
          if ("layout/fragment_user_inviter_databinding_0".equals(tag)) {
            return new FragmentUserInviterDatabindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_inviter_databinding is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEFRAGMENTPROFILEDATABINDING: {
          if ("layout/home_fragment_profile_databinding_0".equals(tag)) {
            return new HomeFragmentProfileDatabindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_fragment_profile_databinding is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for a layout ID missing from INTERNAL_LAYOUT_ID_LOOKUP, since every case in the
    // switch either returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty input returns null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same test as the single-view overload, where 0 means the layout is unknown; only the first
    // view's tag is examined, and a null tag throws a RuntimeException.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path through this overload that does not throw ends here with null.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without touching the map, the same value an unknown tag produces.
    if (tag == null) {
      return 0;
    }
    // Reading InnerLayoutIdLookup.sKeys is what first loads that nested class and runs its static
    // block, so the map is built only when a tag lookup is first needed.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw, so a missing tag is mapped to 0 explicitly; for
    // "layout/activity_main_0" the result is R.layout.activity_main.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an ID outside 0 to 6, so an unknown variable ID gives null
    // rather than an exception; for example 5 yields "viewModel".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists the mappers of the modules this one depends on, in a fixed order; this mapper itself
   * resolves only the thirteen layouts above.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 8 matches the eight mappers added below, and a new instance of each is created on
    // every call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(8);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cc.branelin.chat.uikit.DataBinderMapperImpl());
    result.add(new com.branelin.base.DataBinderMapperImpl());
    result.add(new com.branelin.comm.DataBinderMapperImpl());
    result.add(new com.branelin.web.DataBinderMapperImpl());
    result.add(new com.kunminx.binding_recyclerview.DataBinderMapperImpl());
    result.add(new com.kunminx.binding_state.DataBinderMapperImpl());
    result.add(new com.kunminx.strictdatabinding.DataBinderMapperImpl());
    return result;
  }

  /**
   * Loaded lazily on the first convertBrIdToString call. IDs run from 0 to 6 with no gaps, "_all"
   * first and the remaining names in alphabetical order.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 7 matches the seven names put in below.
     */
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
   * Reverse of the tag checks in getDataBinder: each tag string accepted there maps back to its
   * R.layout ID here, so a tag added in one place must be added in the other.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(13);

    static {
      // Keys are the exact strings getDataBinder compares against, including the "layout/" prefix
      // and "_0" suffix; a tag that differs in any character makes getLayoutId return 0.
      sKeys.put("layout/activity_bind_phone_databinding_0", com.branelin.idphotos.R.layout.activity_bind_phone_databinding);
      sKeys.put("layout/activity_login_databinding_0", com.branelin.idphotos.R.layout.activity_login_databinding);
      sKeys.put("layout/activity_main_0", com.branelin.idphotos.R.layout.activity_main);
      sKeys.put("layout/activity_push_bridge_databinding_0", com.branelin.idphotos.R.layout.activity_push_bridge_databinding);
      sKeys.put("layout/activity_splash_databinding_0", com.branelin.idphotos.R.layout.activity_splash_databinding);
      sKeys.put("layout/activity_wx_entry_databinding_0", com.branelin.idphotos.R.layout.activity_wx_entry_databinding);
      sKeys.put("layout/fragment_bindphone_send_code_databinding_0", com.branelin.idphotos.R.layout.fragment_bindphone_send_code_databinding);
      sKeys.put("layout/fragment_bindphone_verfiction_code_databinding_0", com.branelin.idphotos.R.layout.fragment_bindphone_verfiction_code_databinding);
      sKeys.put("layout/fragment_dataload_databinding_0", com.branelin.idphotos.R.layout.fragment_dataload_databinding);
      sKeys.put("layout/fragment_login_databinding_0", com.branelin.idphotos.R.layout.fragment_login_databinding);
      sKeys.put("layout/fragment_no_receiver_code_databinding_0", com.branelin.idphotos.R.layout.fragment_no_receiver_code_databinding);
      sKeys.put("layout/fragment_user_inviter_databinding_0", com.branelin.idphotos.R.layout.fragment_user_inviter_databinding);
      sKeys.put("layout/home_fragment_profile_databinding_0", com.branelin.idphotos.R.layout.home_fragment_profile_databinding);
    }
  }
}

/*
 * Maps this module's data-binding layout ids to generated binding classes, and maps variable ids
 * and layout tag strings back to names and ids. A layout id goes through INTERNAL_LAYOUT_ID_LOOKUP
 * to a local key. The switch in getDataBinder then checks the root view's tag against the expected
 * "layout/<name>_0" string and only then builds the matching BindingImpl. getLayoutId and
 * convertBrIdToString read two static tables that are built lazily. collectDependencies returns
 * the mappers of other packages alongside this one.
 */
package cc.branelin.chat.uikit;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cc.branelin.chat.uikit.databinding.ActivityAddFriendBindingImpl;
import cc.branelin.chat.uikit.databinding.ActivityContactsSelectDatabindingBindingImpl;
import cc.branelin.chat.uikit.databinding.ActivityConversationDatabindingBindingImpl;
import cc.branelin.chat.uikit.databinding.ActivityGroupDetailDatabindingBindingImpl;
import cc.branelin.chat.uikit.databinding.ActivityGroupJoinDatabindingBindingImpl;
import cc.branelin.chat.uikit.databinding.ActivityGroupMembersManagerDatabindingBindingImpl;
import cc.branelin.chat.uikit.databinding.ActivityPcAuthResultDatabindingBindingImpl;
import cc.branelin.chat.uikit.databinding.ActivityQrCodeTextResultDatabindingBindingImpl;
import cc.branelin.chat.uikit.databinding.ActivityShowQrCodeDatabindingBindingImpl;
import cc.branelin.chat.uikit.databinding.ActivityTranspondDatabindingBindingImpl;
import cc.branelin.chat.uikit.databinding.ActivityUpdateGroupInfoBindingImpl;
import cc.branelin.chat.uikit.databinding.ActivityUserDetailsDatabindingBindingImpl;
import cc.branelin.chat.uikit.databinding.AdapterConversationListItemDatabindingBindingImpl;
import cc.branelin.chat.uikit.databinding.AdapterConversationMessageItemDatabindingBindingImpl;
import cc.branelin.chat.uikit.databinding.CommContactsDatabindingBindingImpl;
import cc.branelin.chat.uikit.databinding.FragmentConversationDatabindingBindingImpl;
import cc.branelin.chat.uikit.databinding.FragmentConversationSearchDatabindingBindingImpl;
import cc.branelin.chat.uikit.databinding.FragmentConversationsDatabindingBindingImpl;
import cc.branelin.chat.uikit.databinding.FragmentGroupsDatabindingBindingImpl;
import cc.branelin.chat.uikit.databinding.FragmentNewFriendsDatabindingBindingImpl;
import cc.branelin.chat.uikit.databinding.FragmentSearchDatabindingBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local keys start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can only
   * mean an unregistered layout; every key must stay unique and positive.
   */
  private static final int LAYOUT_ACTIVITYADDFRIEND = 1;

  private static final int LAYOUT_ACTIVITYCONTACTSSELECTDATABINDING = 2;

  private static final int LAYOUT_ACTIVITYCONVERSATIONDATABINDING = 3;

  private static final int LAYOUT_ACTIVITYGROUPDETAILDATABINDING = 4;

  private static final int LAYOUT_ACTIVITYGROUPJOINDATABINDING = 5;

  private static final int LAYOUT_ACTIVITYGROUPMEMBERSMANAGERDATABINDING = 6;

  private static final int LAYOUT_ACTIVITYPCAUTHRESULTDATABINDING = 7;

  private static final int LAYOUT_ACTIVITYQRCODETEXTRESULTDATABINDING = 8;

  private static final int LAYOUT_ACTIVITYSHOWQRCODEDATABINDING = 9;

  private static final int LAYOUT_ACTIVITYTRANSPONDDATABINDING = 10;

  private static final int LAYOUT_ACTIVITYUPDATEGROUPINFO = 11;

  private static final int LAYOUT_ACTIVITYUSERDETAILSDATABINDING = 12;

  private static final int LAYOUT_ADAPTERCONVERSATIONLISTITEMDATABINDING = 13;

  private static final int LAYOUT_ADAPTERCONVERSATIONMESSAGEITEMDATABINDING = 14;

  private static final int LAYOUT_COMMCONTACTSDATABINDING = 15;

  private static final int LAYOUT_FRAGMENTCONVERSATIONDATABINDING = 16;

  /**
   * The switch matches by value, so this key being 18 while the next declared one is 17 does not
   * change any lookup; only uniqueness matters.
   */
  private static final int LAYOUT_FRAGMENTCONVERSATIONSDATABINDING = 18;

  private static final int LAYOUT_FRAGMENTCONVERSATIONSEARCHDATABINDING = 17;

  private static final int LAYOUT_FRAGMENTGROUPSDATABINDING = 19;

  private static final int LAYOUT_FRAGMENTNEWFRIENDSDATABINDING = 20;

  private static final int LAYOUT_FRAGMENTSEARCHDATABINDING = 21;

  /**
   * Keyed by R.layout id and valued by the local keys above; the capacity of 21 equals the number
   * of entries put in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(21);

  static {
    // Each layout registered here also needs a case in the switch of getDataBinder and a tag entry
    // in InnerLayoutIdLookup. Without the case the single-view lookup returns null, and without
    // the tag entry getLayoutId returns 0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_friend, LAYOUT_ACTIVITYADDFRIEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_contacts_select_databinding, LAYOUT_ACTIVITYCONTACTSSELECTDATABINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_conversation_databinding, LAYOUT_ACTIVITYCONVERSATIONDATABINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_group_detail_databinding, LAYOUT_ACTIVITYGROUPDETAILDATABINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_group_join_databinding, LAYOUT_ACTIVITYGROUPJOINDATABINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_group_members_manager_databinding, LAYOUT_ACTIVITYGROUPMEMBERSMANAGERDATABINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pc_auth_result_databinding, LAYOUT_ACTIVITYPCAUTHRESULTDATABINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_qr_code_text_result_databinding, LAYOUT_ACTIVITYQRCODETEXTRESULTDATABINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_show_qr_code_databinding, LAYOUT_ACTIVITYSHOWQRCODEDATABINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_transpond_databinding, LAYOUT_ACTIVITYTRANSPONDDATABINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_update_group_info, LAYOUT_ACTIVITYUPDATEGROUPINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_user_details_databinding, LAYOUT_ACTIVITYUSERDETAILSDATABINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_conversation_list_item_databinding, LAYOUT_ADAPTERCONVERSATIONLISTITEMDATABINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_conversation_message_item_databinding, LAYOUT_ADAPTERCONVERSATIONMESSAGEITEMDATABINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.comm_contacts_databinding, LAYOUT_COMMCONTACTSDATABINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_conversation_databinding, LAYOUT_FRAGMENTCONVERSATIONDATABINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_conversation_search_databinding, LAYOUT_FRAGMENTCONVERSATIONSEARCHDATABINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_conversations_databinding, LAYOUT_FRAGMENTCONVERSATIONSDATABINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_groups_databinding, LAYOUT_FRAGMENTGROUPSDATABINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_new_friends_databinding, LAYOUT_FRAGMENTNEWFRIENDSDATABINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search_databinding, LAYOUT_FRAGMENTSEARCHDATABINDING);
  }

  /**
   * Builds the binding for a layout with a single root view. Example:
   * R.layout.fragment_groups_databinding maps to 19, and if the tag equals
   * "layout/fragment_groups_databinding_0" a FragmentGroupsDatabindingBindingImpl is returned. A
   * layout id that is not in the table maps to 0, skips the whole block and yields null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Every registered key is positive, so this test is the only thing that separates this
    // module's layouts from any other id.
    if(localizedLayoutId > 0) {
      // The tag comes from the root view the caller passed in. A null tag throws RuntimeException
      // before any case is tried, so an untagged view is never bound here.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case follows the same pattern: an exact tag match constructs the BindingImpl with
      // the given component and view, and anything else throws.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYADDFRIEND: {
          // The constant string calls equals, so a tag that is not a String, or the tag of a
          // different layout, fails the test. The result is an IllegalArgumentException whose
          // message includes the tag that was received.
          if("layout/activity_add_friend_0".equals(tag)) {
            return new ActivityAddFriendBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_add_friend is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCONTACTSSELECTDATABINDING: {
          if("layout/activity_contacts_select_databinding_0".equals(tag)) {
            return new ActivityContactsSelectDatabindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_contacts_select_databinding is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCONVERSATIONDATABINDING: {
          if("layout/activity_conversation_databinding_0".equals(tag)) {
            return new ActivityConversationDatabindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_conversation_databinding is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGROUPDETAILDATABINDING: {
          if("layout/activity_group_detail_databinding_0".equals(tag)) {
            return new ActivityGroupDetailDatabindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_group_detail_databinding is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGROUPJOINDATABINDING: {
          if("layout/activity_group_join_databinding_0".equals(tag)) {
            return new ActivityGroupJoinDatabindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_group_join_databinding is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGROUPMEMBERSMANAGERDATABINDING: {
          if("layout/activity_group_members_manager_databinding_0".equals(tag)) {
            return new ActivityGroupMembersManagerDatabindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_group_members_manager_databinding is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPCAUTHRESULTDATABINDING: {
          if("layout/activity_pc_auth_result_databinding_0".equals(tag)) {
            return new ActivityPcAuthResultDatabindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pc_auth_result_databinding is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYQRCODETEXTRESULTDATABINDING: {
          if("layout/activity_qr_code_text_result_databinding_0".equals(tag)) {
            return new ActivityQrCodeTextResultDatabindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_qr_code_text_result_databinding is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHOWQRCODEDATABINDING: {
          if("layout/activity_show_qr_code_databinding_0".equals(tag)) {
            return new ActivityShowQrCodeDatabindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_show_qr_code_databinding is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTRANSPONDDATABINDING: {
          if("layout/activity_transpond_databinding_0".equals(tag)) {
            return new ActivityTranspondDatabindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_transpond_databinding is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUPDATEGROUPINFO: {
          if("layout/activity_update_group_info_0".equals(tag)) {
            return new ActivityUpdateGroupInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_update_group_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUSERDETAILSDATABINDING: {
          if("layout/activity_user_details_databinding_0".equals(tag)) {
            return new ActivityUserDetailsDatabindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_user_details_databinding is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERCONVERSATIONLISTITEMDATABINDING: {
          if("layout/adapter_conversation_list_item_databinding_0".equals(tag)) {
            return new AdapterConversationListItemDatabindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_conversation_list_item_databinding is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERCONVERSATIONMESSAGEITEMDATABINDING: {
          if("layout/adapter_conversation_message_item_databinding_0".equals(tag)) {
            return new AdapterConversationMessageItemDatabindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_conversation_message_item_databinding is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMCONTACTSDATABINDING: {
          if("layout/comm_contacts_databinding_0".equals(tag)) {
            return new CommContactsDatabindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for comm_contacts_databinding is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONVERSATIONDATABINDING: {
          if("layout/fragment_conversation_databinding_0".equals(tag)) {
            return new FragmentConversationDatabindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_conversation_databinding is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONVERSATIONSEARCHDATABINDING: {
          if("layout/fragment_conversation_search_databinding_0".equals(tag)) {
            return new FragmentConversationSearchDatabindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_conversation_search_databinding is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONVERSATIONSDATABINDING: {
          if("layout/fragment_conversations_databinding_0".equals(tag)) {
            return new FragmentConversationsDatabindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_conversations_databinding is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGROUPSDATABINDING: {
          if("layout/fragment_groups_databinding_0".equals(tag)) {
            return new FragmentGroupsDatabindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_groups_databinding is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNEWFRIENDSDATABINDING: {
          if("layout/fragment_new_friends_databinding_0".equals(tag)) {
            return new FragmentNewFriendsDatabindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_new_friends_databinding is invalid. Received: " + tag);
        }
        // This is the last registered key. A newly registered layout needs a case of the same
        // form, or its valid views fall out of the switch and get null.
        case  LAYOUT_FRAGMENTSEARCHDATABINDING: {
          if("layout/fragment_search_databinding_0".equals(tag)) {
            return new FragmentSearchDatabindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search_databinding is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layouts missing from INTERNAL_LAYOUT_ID_LOOKUP, because each of the 21 keys
    // has a case that either returns or throws.
    return null;
  }

  /**
   * Variant for layouts with several root views. It returns null for a null or empty array. For
   * registered layouts it only checks that the first view has a tag, throwing RuntimeException if
   * it does not. No binding is built for any input, so every call that does not throw returns
   * null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This guard keeps views[0] below from failing on a null array or an index out of range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root is examined; tags on the remaining views in the array are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a layout tag to its R.layout id. Example:
   * "layout/comm_contacts_databinding_0" gives R.layout.comm_contacts_databinding. A null or
   * unknown tag gives 0, which stands for "not found".
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // HashMap.get returns null for a missing key, and unboxing that null straight into an int
    // would throw NullPointerException, so null becomes 0 first.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a variable id to its name using the same numbers as BR; for example, 4 gives "message".
   * An id outside 0 to 6 gets null from SparseArray.get, and that null is returned unchanged.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns the mappers of seven other packages so their layouts and variables can be resolved as
   * well. The initial capacity of 7 matches the number of adds, and each call builds new
   * instances.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.branelin.base.DataBinderMapperImpl());
    result.add(new com.branelin.comm.DataBinderMapperImpl());
    result.add(new com.branelin.web.DataBinderMapperImpl());
    result.add(new com.kunminx.binding_recyclerview.DataBinderMapperImpl());
    result.add(new com.kunminx.binding_state.DataBinderMapperImpl());
    result.add(new com.kunminx.strictdatabinding.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class. The JVM initializes it, and so fills sKeys, only on first use from
   * convertBrIdToString, which keeps this table out of the outer class's static setup.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(7);

    static {
      // Ids and names must stay in step with the constants in BR; a BR id added without an entry
      // here resolves to null.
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
   * Second holder table, built on the first getLayoutId call. Its 21 keys are the same tag strings
   * the switch in getDataBinder compares, each mapped to its layout's R.layout id.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(21);

    static {
      // These strings must match the tags compared in getDataBinder character for character, since
      // both sides use exact equality; a tag that differs in either place breaks the round trip
      // from tag to id to binding.
      sKeys.put("layout/activity_add_friend_0", R.layout.activity_add_friend);
      sKeys.put("layout/activity_contacts_select_databinding_0", R.layout.activity_contacts_select_databinding);
      sKeys.put("layout/activity_conversation_databinding_0", R.layout.activity_conversation_databinding);
      sKeys.put("layout/activity_group_detail_databinding_0", R.layout.activity_group_detail_databinding);
      sKeys.put("layout/activity_group_join_databinding_0", R.layout.activity_group_join_databinding);
      sKeys.put("layout/activity_group_members_manager_databinding_0", R.layout.activity_group_members_manager_databinding);
      sKeys.put("layout/activity_pc_auth_result_databinding_0", R.layout.activity_pc_auth_result_databinding);
      sKeys.put("layout/activity_qr_code_text_result_databinding_0", R.layout.activity_qr_code_text_result_databinding);
      sKeys.put("layout/activity_show_qr_code_databinding_0", R.layout.activity_show_qr_code_databinding);
      sKeys.put("layout/activity_transpond_databinding_0", R.layout.activity_transpond_databinding);
      sKeys.put("layout/activity_update_group_info_0", R.layout.activity_update_group_info);
      sKeys.put("layout/activity_user_details_databinding_0", R.layout.activity_user_details_databinding);
      sKeys.put("layout/adapter_conversation_list_item_databinding_0", R.layout.adapter_conversation_list_item_databinding);
      sKeys.put("layout/adapter_conversation_message_item_databinding_0", R.layout.adapter_conversation_message_item_databinding);
      sKeys.put("layout/comm_contacts_databinding_0", R.layout.comm_contacts_databinding);
      sKeys.put("layout/fragment_conversation_databinding_0", R.layout.fragment_conversation_databinding);
      sKeys.put("layout/fragment_conversation_search_databinding_0", R.layout.fragment_conversation_search_databinding);
      sKeys.put("layout/fragment_conversations_databinding_0", R.layout.fragment_conversations_databinding);
      sKeys.put("layout/fragment_groups_databinding_0", R.layout.fragment_groups_databinding);
      sKeys.put("layout/fragment_new_friends_databinding_0", R.layout.fragment_new_friends_databinding);
      sKeys.put("layout/fragment_search_databinding_0", R.layout.fragment_search_databinding);
    }
  }
}

/*
 * Turns Android permission strings into localized, de-duplicated group names taken from string
 * resources, and joins those names into one display text. getPermissionNames runs
 * permissionsToNames first and then passes its result to listToString. Permissions with no
 * matching case are dropped, so a request made only of unrecognised permissions yields an empty
 * list, which listToString turns into the "unknown permission" text. Several cases depend on
 * Build.VERSION.SDK_INT, and the body sensor and location cases also depend on which other
 * permissions appear in the same request, so the same permission can map to different names.
 */
package com.branelin.base.permission;

import android.content.Context;
import android.os.Build;

import com.branelin.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限转换工具
 *
 */
public final class PermissionNameConvert {
    /**
     * Convert permission group list to text.
     */
    public static String getPermissionNames(Context context, List<String> permissions) {
        // The list is already de-duplicated here, so the joined text names each group once even
        // when many permissions of that group were requested.
        List<String> permissionNames = PermissionNameConvert.permissionsToNames(context, permissions);
        return PermissionNameConvert.listToString(context, permissionNames);
    }

    /**
     * Join the names into one text, separated by "、".
     */
    public static String listToString(Context context, List<String> list) {
        // A null or empty list gives the "unknown permission" string rather than an empty text;
        // this is also what a caller gets when permissionsToNames recognised nothing.
        if (list == null || list.isEmpty()) {
            return context.getString(R.string.common_permission_unknown);
        }
        // separate with "、".
        StringBuilder builderPermissions = new StringBuilder();
        for (String permission : list) {
            // Only the first name is appended without a separator, so there is no leading or
            // trailing "、"; for example, names A, B and C become "A、B、C".
            if (builderPermissions.length() == 0) {
                builderPermissions.append(permission);
            } else {
                builderPermissions.append("、").append(permission);
            }
        }
        return builderPermissions.toString();
    }

    /** Convert permission group list to permission group name list. */
    public static List<String> permissionsToNames(Context context, List<String> permissions) {
        // The result keeps the order in which each group name is first met in the input, and each
        // name appears at most once.
        List<String> list = new ArrayList<>();
        // A null context or null list gives an empty list instead of throwing.
        if ((context == null) || (permissions == null)) return list;
        for (String permission : permissions) {
            // Elements must be non-null, because a switch on a null String throws
            // NullPointerException.
            switch (permission) {
                case "android.permission.READ_CALENDAR":
                case "android.permission.WRITE_CALENDAR": {
                    String permissionName = context.getString(R.string.common_permission_calendar);
                    // Several permissions share one group name, so the contains check keeps a
                    // single entry; for example, READ_CALENDAR plus WRITE_CALENDAR gives one
                    // calendar name, not two.
                    if (!list.contains(permissionName)) {
                        list.add(permissionName);
                    }
                    break;
                }
                case "android.permission.CAMERA": {
                    String permissionName = context.getString(R.string.common_permission_camera);
                    if (!list.contains(permissionName)) {
                        list.add(permissionName);
                    }
                    break;
                }
                case "android.permission.GET_ACCOUNTS":
                case "android.permission.READ_CONTACTS":
                case "android.permission.WRITE_CONTACTS": {
                    String permissionName = context.getString(R.string.common_permission_contacts);
                    if (!list.contains(permissionName)) {
                        list.add(permissionName);
                    }
                    break;
                }
                case "android.permission.BODY_SENSORS":
                case "android.permission.BODY_SENSORS_BACKGROUND": {
                    String permissionName;
                    // On API 33 and later, a request with BODY_SENSORS_BACKGROUND but without
                    // BODY_SENSORS is shown as the background sensor name. If BODY_SENSORS is also
                    // present, both map to the plain name and merge into one entry, and below API
                    // 33 the plain name is always used.
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                            && !permissions.contains("android.permission.BODY_SENSORS")) {
                        permissionName = context.getString(R.string.common_permission_body_sensors_background);
                    } else {
                        permissionName = context.getString(R.string.common_permission_body_sensors);
                    }
                    if (!list.contains(permissionName)) {
                        list.add(permissionName);
                    }
                    break;
                }
                case "android.permission.ACCESS_BACKGROUND_LOCATION":
                case "android.permission.ACCESS_COARSE_LOCATION":
                case "android.permission.ACCESS_FINE_LOCATION": {
                    String permissionName;
                    // On API 29 and later, the background location name is used only when neither
                    // fine nor coarse location is in the same request. For example,
                    // [ACCESS_BACKGROUND_LOCATION] alone gives the background name, while
                    // [ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION] gives the plain location
                    // name once.
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                            && !permissions.contains("android.permission.ACCESS_FINE_LOCATION")
                            && !permissions.contains("android.permission.ACCESS_COARSE_LOCATION")) {
                        permissionName = context.getString(R.string.common_permission_location_background);
                    } else {
                        permissionName = context.getString(R.string.common_permission_location);
                    }
                    if (!list.contains(permissionName)) {
                        list.add(permissionName);
                    }
                    break;
                }
                case "android.permission.POST_NOTIFICATIONS": {
                    // Below API 33 this permission adds no name at all, so it does not show up in
                    // the text.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        String permissionName = context.getString(R.string.common_permission_post_notifications);
                        if (!list.contains(permissionName)) {
                            list.add(permissionName);
                        }
                    }
                    break;
                }
                case "android.permission.MANAGE_EXTERNAL_STORAGE": {
                    // Below API 30 this permission adds no name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        String permissionName = context.getString(R.string.common_permission_all_file_access);
                        if (!list.contains(permissionName)) {
                            list.add(permissionName);
                        }
                    }
                    break;
                }
                case "android.permission.READ_EXTERNAL_STORAGE":
                case "android.permission.WRITE_EXTERNAL_STORAGE": {
                    // Read and write storage share one name and collapse to one entry.
                    String permissionName = context.getString(R.string.common_permission_storage);
                    if (!list.contains(permissionName)) {
                        list.add(permissionName);
                    }
                    break;
                }
                case "android.permission.READ_MEDIA_AUDIO":
                case "android.permission.READ_MEDIA_IMAGES":
                case "android.permission.READ_MEDIA_VIDEO":
                case "android.permission.READ_MEDIA_VISUAL_USER_SELECTED": {
                    // Below API 33 none of these media permissions add a name. On newer versions
                    // only audio maps to the music name; images, video and user-selected visual
                    // media all share the image and video name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        String permissionName;
                        if (permission.equals("android.permission.READ_MEDIA_AUDIO")) {
                            permissionName = context.getString(R.string.common_permission_music_and_audio);
                        } else {
                            permissionName = context.getString(R.string.common_permission_image_and_video);
                        }
                        if (!list.contains(permissionName)) {
                            list.add(permissionName);
                        }
                    }
                    break;
                }
                case "android.permission.NEARBY_WIFI_DEVICES": {
                    // This string is the same one used by the Bluetooth case below, so a request
                    // with both Wi-Fi and Bluetooth permissions shows the nearby devices name only
                    // once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        String permissionName = context.getString(R.string.common_permission_nearby_devices);
                        if (!list.contains(permissionName)) {
                            list.add(permissionName);
                        }
                    }
                    break;
                }
                case "android.permission.BLUETOOTH_ADVERTISE":
                case "android.permission.BLUETOOTH_CONNECT":
                case "android.permission.BLUETOOTH_SCAN": {
                    // The Bluetooth permissions add a name only on API 31 and later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        String permissionName = context.getString(R.string.common_permission_nearby_devices);
                        if (!list.contains(permissionName)) {
                            list.add(permissionName);
                        }
                    }
                    break;
                }
                case "android.permission.ACTIVITY_RECOGNITION": {
                    String permissionName;
                    // The activity recognition name switches between two resources at API 30, so
                    // the wording depends on the running version.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        permissionName = context.getString(R.string.common_permission_activity_recognition_api30);
                    } else {
                        permissionName = context.getString(R.string.common_permission_activity_recognition_api29);
                    }
                    if (!list.contains(permissionName)) {
                        list.add(permissionName);
                    }
                    break;
                }
                case "android.permission.ANSWER_PHONE_CALLS":
                case "android.permission.READ_PHONE_NUMBERS":
                case "android.permission.READ_PHONE_STATE":
                case "android.permission.CALL_PHONE":
                case "android.permission.USE_SIP":
                case "com.android.voicemail.permission.ADD_VOICEMAIL": {
                    // Phone call, phone state, SIP and voicemail permissions all share the phone
                    // name.
                    String permissionName = context.getString(R.string.common_permission_phone);
                    if (!list.contains(permissionName)) {
                        list.add(permissionName);
                    }
                    break;
                }
                case "android.permission.READ_CALL_LOG":
                case "android.permission.WRITE_CALL_LOG":
                case "android.permission.PROCESS_OUTGOING_CALLS": {
                    String permissionName;
                    // On API 29 and later call log permissions get their own name. Below that they
                    // reuse the phone name and merge with any phone entry; for example,
                    // [CALL_PHONE, READ_CALL_LOG] on API 28 gives a single phone name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        permissionName = context.getString(R.string.common_permission_call_logs);
                    } else {
                        permissionName = context.getString(R.string.common_permission_phone);
                    }
                    if (!list.contains(permissionName)) {
                        list.add(permissionName);
                    }
                    break;
                }
                case "android.permission.SEND_SMS":
                case "android.permission.RECEIVE_SMS":
                case "android.permission.READ_SMS":
                case "android.permission.RECEIVE_MMS":
                case "android.permission.RECEIVE_WAP_PUSH": {
                    // All SMS, MMS and WAP push permissions share one SMS name.
                    String permissionName = context.getString(R.string.common_permission_sms);
                    if (!list.contains(permissionName)) {
                        list.add(permissionName);
                    }
                    break;
                }
                case "android.permission.RECORD_AUDIO": {
                    String permissionName = context.getString(R.string.common_permission_microphone);
                    if (!list.contains(permissionName)) {
                        list.add(permissionName);
                    }
                    break;
                }
                case "android.permission.BIND_VPN_SERVICE": {
                    String permissionName = context.getString(R.string.common_permission_vpn);
                    if (!list.contains(permissionName)) {
                        list.add(permissionName);
                    }
                    break;
                }
                case "android.permission.SYSTEM_ALERT_WINDOW": {
                    String permissionName = context.getString(R.string.common_permission_display_over_other_apps);
                    if (!list.contains(permissionName)) {
                        list.add(permissionName);
                    }
                    break;
                }
                case "android.permission.WRITE_SETTINGS": {
                    String permissionName = context.getString(R.string.common_permission_modify_system_settings);
                    if (!list.contains(permissionName)) {
                        list.add(permissionName);
                    }
                    break;
                }
                case "android.permission.PACKAGE_USAGE_STATS": {
                    String permissionName = context.getString(R.string.common_permission_apps_with_usage_access);
                    if (!list.contains(permissionName)) {
                        list.add(permissionName);
                    }
                    break;
                }
                case "android.permission.PICTURE_IN_PICTURE": {
                    String permissionName = context.getString(R.string.common_permission_picture_in_picture);
                    if (!list.contains(permissionName)) {
                        list.add(permissionName);
                    }
                    break;
                }
                case "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE": {
                    String permissionName = context.getString(R.string.common_permission_allow_notifications_access);
                    if (!list.contains(permissionName)) {
                        list.add(permissionName);
                    }
                    break;
                }
                case "android.permission.ACCESS_NOTIFICATION_POLICY": {
                    String permissionName = context.getString(R.string.common_permission_do_not_disturb_access);
                    if (!list.contains(permissionName)) {
                        list.add(permissionName);
                    }
                    break;
                }
                case "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS": {
                    String permissionName = context.getString(R.string.common_permission_ignore_battery_optimize);
                    if (!list.contains(permissionName)) {
                        list.add(permissionName);
                    }
                    break;
                }
                case "android.permission.NOTIFICATION_SERVICE": {
                    // This case matches the string "android.permission.NOTIFICATION_SERVICE" and
                    // maps it to a name separate from the POST_NOTIFICATIONS case above.
                    String permissionName = context.getString(R.string.common_permission_allow_notifications);
                    if (!list.contains(permissionName)) {
                        list.add(permissionName);
                    }
                    break;
                }
                case "android.permission.REQUEST_INSTALL_PACKAGES": {
                    String permissionName = context.getString(R.string.common_permission_install_unknown_apps);
                    if (!list.contains(permissionName)) {
                        list.add(permissionName);
                    }
                    break;
                }
                case "android.permission.SCHEDULE_EXACT_ALARM": {
                    String permissionName = context.getString(R.string.common_permission_alarms_reminders);
                    if (!list.contains(permissionName)) {
                        list.add(permissionName);
                    }
                    break;
                }
                case "com.android.permission.GET_INSTALLED_APPS": {
                    String permissionName = context.getString(R.string.common_permission_get_installed_apps);
                    if (!list.contains(permissionName)) {
                        list.add(permissionName);
                    }
                    break;
                }
                case "android.permission.ACCESS_MEDIA_LOCATION": {
                    // Below API 29 media location access adds no name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        String permissionName = context.getString(R.string.common_permission_access_media_location);
                        if (!list.contains(permissionName)) {
                            list.add(permissionName);
                        }
                    }
                    break;
                }
                // Any permission not listed above is skipped silently and does not add an unknown
                // entry.
                default:{
                    break;
                }
            }
        }
        return list;
    }
}

// Stand-in for XXPermissions (com.github.getActivity:XXPermissions 18.x): runtime permissions through the framework's request.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class XXPermissions {
    private static final AtomicInteger requests = new AtomicInteger();
    private final Context context;
    private final List<String> permissions = new ArrayList<>();
    private IPermissionInterceptor interceptor;

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.getActivity());
    }

    /**
     * Checks every permission with checkSelfPermission, and request sends all of them through the
     * framework's runtime request; XXPermissions itself opens settings pages for special
     * permissions such as SYSTEM_ALERT_WINDOW and checks them through their own system APIs.
     */
    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public XXPermissions permission(List<String> permissions) {
        this.permissions.addAll(permissions);
        return this;
    }

    public XXPermissions permission(String... permissions) {
        return permission(Arrays.asList(permissions));
    }

    public XXPermissions interceptor(IPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public void request(OnPermissionCallback callback) {
        IPermissionInterceptor hooks = interceptor != null ? interceptor : new IPermissionInterceptor() { };
        Activity activity = findActivity(context);
        List<String> all = new ArrayList<>(permissions);
        if (context != null && isGranted(context, all.toArray(new String[0]))) {
            hooks.grantedPermissionRequest(activity, all, all, true, callback);
            hooks.finishPermissionRequest(activity, all, true, callback);
        } else {
            hooks.launchPermissionRequest(activity, all, callback);
        }
    }

    /** Asks the system through the activity's result registry (ActivityCompat.requestPermissions). */
    static void launch(Activity activity, List<String> all, IPermissionInterceptor hooks, OnPermissionCallback callback) {
        if (!(activity instanceof ComponentActivity) || activity.isFinishing()) {
            deliver(activity, all, null, hooks, callback);
            return;
        }
        AtomicReference<ActivityResultLauncher<String[]>> launcher = new AtomicReference<>();
        launcher.set(((ComponentActivity) activity).getActivityResultRegistry().register(
                "XXPermissions#" + requests.incrementAndGet(), new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    launcher.get().unregister();
                    deliver(activity, all, result, hooks, callback);
                }));
        launcher.get().launch(all.toArray(new String[0]));
    }

    private static void deliver(Activity activity, List<String> all, Map<String, Boolean> result,
                                IPermissionInterceptor hooks, OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean doNotAskAgain = true;
        for (String permission : all) {
            if (result != null && Boolean.TRUE.equals(result.get(permission))) {
                granted.add(permission);
            } else {
                denied.add(permission);
                if (activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) doNotAskAgain = false;
            }
        }
        if (denied.isEmpty()) {
            hooks.grantedPermissionRequest(activity, all, granted, true, callback);
        } else {
            if (!granted.isEmpty()) hooks.grantedPermissionRequest(activity, all, granted, false, callback);
            hooks.deniedPermissionRequest(activity, all, denied, doNotAskAgain, callback);
        }
        hooks.finishPermissionRequest(activity, all, false, callback);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

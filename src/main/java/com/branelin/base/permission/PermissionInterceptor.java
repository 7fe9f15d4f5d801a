package com.branelin.base.permission;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branelin.base.R;
import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

/**
 * While the system asks for permissions, a popup at the top of the screen says what each one is
 * used for. Grants and denials go to the callback unchanged; callers show their own denial hints.
 */
public final class PermissionInterceptor implements IPermissionInterceptor {

    private PopupWindow descriptionPopup;

    @Override
    public void launchPermissionRequest(Activity activity, List<String> allPermissions, OnPermissionCallback callback) {
        showDescription(activity, allPermissions);
        IPermissionInterceptor.super.launchPermissionRequest(activity, allPermissions, callback);
    }

    @Override
    public void finishPermissionRequest(Activity activity, List<String> allPermissions, boolean skipRequest,
                                        OnPermissionCallback callback) {
        if (descriptionPopup != null) {
            descriptionPopup.dismiss();
            descriptionPopup = null;
        }
    }

    private void showDescription(Activity activity, List<String> permissions) {
        // The popup needs a window that is already shown.
        if (activity == null || activity.isFinishing() || activity.getWindow().getDecorView().getWindowToken() == null) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.permission_description_popup, null);
        TextView message = view.findViewById(R.id.tv_permission_description_message);
        message.setText(PermissionDescriptionConvert.getPermissionDescription(activity, permissions));
        descriptionPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descriptionPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }
}

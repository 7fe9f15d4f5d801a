/*
 * Wraps a Context so startActivity vets each intent: intents aimed at another package, by package
 * or component, or carrying an http or https URI open a confirmation dialog instead of launching.
 * Only its positive button forwards the intent to the base context. Any other intent launches
 * directly.
 */
package com.branelin.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;

import com.branelin.comm.LogUtil;

import java.util.Objects;

public class SafeContextWrapper extends ContextWrapper {

    private static final String TAG = SafeContextWrapper.class.getSimpleName();

    public SafeContextWrapper(Context base) {
        super(base);
        LogUtil.e(TAG, "SafeContextWrapper base:" + base);
    }

    @Override
    public void startActivity(Intent intent) {
        LogUtil.e(TAG, "SafeContextWrapper startActivity intent:" + intent);
        if (shouldInterceptIntent(intent)) {
            // 弹窗提示风险
            showWarningDialog(intent);
        } else {
            super.startActivity(intent);
        }
    }

    /**
     * The checks run package, component, then data URI, and the first match returns true. Scheme
     * comparison is exact, so an intent with only a data URI of scheme https is intercepted, but
     * one with scheme HTTP or mailto is not.
     */
    private boolean shouldInterceptIntent(Intent intent) {
        LogUtil.e(TAG, "SafeContextWrapper shouldInterceptIntent Package:" + intent.getPackage());
        // A null package falls through to the component and URI checks.
        if (intent.getPackage() != null && !intent.getPackage().equals(getPackageName())) {
            return true;
        }
        if (intent.getComponent() != null && !intent.getComponent().getPackageName().equals(getPackageName())) {
            return true;
        }

        Uri uri = intent.getData();
        LogUtil.e(TAG, "SafeContextWrapper shouldInterceptIntent Uri:" + uri);
        if (uri == null) return false;
        return Objects.equals(uri.getScheme(), "http") || Objects.equals(uri.getScheme(), "https");
    }

    private void showWarningDialog(Intent intent) {
        // The lambda calls super.startActivity rather than startActivity, so a confirmed intent
        // skips the check and does not reopen the dialog.
        new AlertDialog.Builder(this)
                .setTitle("安全提醒")
                .setMessage("您即将跳转到第三方应用或链接，可能存在风险。是否继续？")
                .setPositiveButton("继续", (dialog, which) -> super.startActivity(intent))
                .setNegativeButton("取消", null)
                .show();
    }
}

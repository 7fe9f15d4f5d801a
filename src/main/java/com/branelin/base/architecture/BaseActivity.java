package com.branelin.base.architecture;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.branelin.base.architecture.ui.page.InnerBaseActivity;
import com.branelin.base.dialog.LoadingHelper;
import com.branelin.base.utils.ToastHelper;

/**
 * Base of the app's data binding pages: loading dialog, toasts, and starting a screen for a result that
 * comes back to a callback (the bridge handlers use it).
 */
public abstract class BaseActivity extends InnerBaseActivity {
    protected final String TAG = getClass().getSimpleName();

    private BridgeHandlerCallback mResultCallback;

    private final ActivityResultLauncher<Intent> mResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                BridgeHandlerCallback callback = mResultCallback;
                mResultCallback = null;
                if (callback != null) {
                    callback.onActivityResult(result.getResultCode(), result.getData());
                }
            });

    /**
     * One result at a time: a second call before the first result replaces the first callback.
     */
    public void openActivityForResult(Intent intent, BridgeHandlerCallback callback) {
        mResultCallback = callback;
        mResultLauncher.launch(intent);
    }

    public void showLoading() {
        showLoading("加载中...");
    }

    public void showLoading(String message) {
        LoadingHelper.showLoading(this, message);
    }

    public void dismissLoading() {
        LoadingHelper.dismiss();
    }

    public void showToast(String message) {
        ToastHelper.showLongToast(message);
    }

    public interface BridgeHandlerCallback {
        void onActivityResult(int resultCode, Intent data);
    }
}

package com.branelin.base.architecture;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.branelin.base.architecture.ui.page.InnerBaseActivity;
import com.branelin.base.dialog.LoadingHelper;
import com.branelin.base.utils.ToastHelper;
import com.branelin.comm.LogUtil;
import com.hjq.http.listener.OnHttpListener;

/**
 * Base of the app's data binding pages: loading dialog, toasts, and starting a screen for a result that
 * comes back to a callback (the bridge handlers use it).
 */
public abstract class BaseActivity extends InnerBaseActivity implements OnHttpListener<Object> {
    protected final String TAG = getClass().getSimpleName();

    protected String getTAG() {
        return TAG;
    }

    private static int sStartedPages;
    private static boolean sWentBackground;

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

    /** Closes this page (a web page asks for it, or its load failed). */
    public void closePage() {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first page started after every page of the app was stopped brings the app back.
        if (sStartedPages++ == 0 && sWentBackground) onAppReturnedToForeground();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (--sStartedPages == 0) sWentBackground = !isChangingConfigurations();
    }

    /** The app came back to the foreground on this page. */
    public void onAppReturnedToForeground() {
    }

    /** Requests bound to this page report here unless they bring their own listener; only logged. */
    @Override
    public void onHttpSuccess(Object result) {
        LogUtil.d(TAG, "onHttpSuccess: " + result);
    }

    @Override
    public void onHttpFail(Throwable throwable) {
        LogUtil.e(TAG, "onHttpFail: " + throwable.getMessage());
    }

    public interface BridgeHandlerCallback {
        void onActivityResult(int resultCode, Intent data);
    }
}

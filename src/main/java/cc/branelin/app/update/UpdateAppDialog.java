/*
 * Builds its content from the manager's current UpdateAppBean and drives the download and install
 * through UpdateAppManager. The OK button downloads once and keeps the resulting file in apk, so
 * later presses only reopen the installer. Cancelling, by back press or the ignore button, reaches
 * the manager's cancelled(), while the dismiss after an optional install does not.
 */
package cc.branelin.app.update;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.branelin.app.update.view.NumberProgressBar;

import java.io.File;

/**
 * Offers the new version. Upgrading downloads the APK with its progress on the bar and then opens
 * the installer; a forced update cannot be turned down or dismissed.
 */
public class UpdateAppDialog extends Dialog {
    private final UpdateAppManager manager;
    private final UpdateAppBean updateApp;
    private TextView btnOk;
    private NumberProgressBar progressBar;
    private File apk;

    public UpdateAppDialog(Activity activity, UpdateAppManager manager) {
        super(activity, R.style.UpdateAppDialog);
        this.manager = manager;
        // Read once here; showDialog only builds the dialog when this value is non-null.
        this.updateApp = manager.getUpdateApp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_update_app_dialog);
        boolean forced = updateApp.isConstraint();
        setCancelable(!forced);
        // Touches outside never close it, even for an optional update, so only back or the ignore
        // button cancels it.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_title)).setText("是否升级到" + updateApp.getNewVersion() + "版本？");
        String log = updateApp.getUpdateLog();
        ((TextView) findViewById(R.id.tv_update_info)).setText(TextUtils.isEmpty(log) ? "" : log);
        progressBar = findViewById(R.id.numberProgressBar);
        btnOk = findViewById(R.id.btn_ok);
        // apk stays null until a download succeeds, so after a failed download the same button
        // starts a fresh download.
        btnOk.setOnClickListener(v -> {
            if (apk != null) manager.install(apk);
            else download();
        });
        TextView ignore = findViewById(R.id.tv_ignore);
        ignore.setVisibility(forced ? View.GONE : View.VISIBLE);
        ignore.setOnClickListener(v -> cancel());
        setOnCancelListener(d -> manager.cancelled());
    }

    private void download() {
        btnOk.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        manager.download(new HttpManager.FileCallback() {
            @Override
            public void onBefore() {
                progressBar.setProgress(0);
            }

            @Override
            public void onProgress(float progress, long total) {
                // Treats progress as a fraction: 0.456, for example, becomes 46 on the bar.
                progressBar.setProgress(Math.round(progress * 100));
            }

            @Override
            public void onResponse(File file) {
                progressBar.setProgress(100);
                apk = file;
                manager.install(file);
                // A forced update keeps the dialog open with the button relabelled, so a user who
                // backs out of the installer can press it to install again; an optional update
                // simply closes.
                if (updateApp.isConstraint()) {
                    retry("立即安装");
                } else {
                    dismiss();
                }
            }

            @Override
            public void onError(String error) {
                retry("下载失败，点击重试");
            }
        });
    }

    /**
     * Hides the bar and brings back the OK button with the given label, both after a failed
     * download and for the forced-install prompt.
     */
    private void retry(String text) {
        progressBar.setVisibility(View.GONE);
        btnOk.setText(text);
        btnOk.setVisibility(View.VISIBLE);
    }
}

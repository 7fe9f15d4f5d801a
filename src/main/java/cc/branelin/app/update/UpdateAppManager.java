/*
 * Keeps one update check's result in updateApp, which checkNewApp sets and which showDialog, the
 * dialog, download and cancelled read afterwards, so those calls need a successful check first.
 * The Builder's values are copied once into final fields. Exceptions from parsing and from
 * starting the installer go to the optional ExceptionHandler instead of being thrown.
 */
package cc.branelin.app.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.HashMap;

/**
 * Asks the server for the newest version through the app's {@link HttpManager}, offers it in an
 * {@link UpdateAppDialog}, downloads the APK into the cache and hands it to the system installer.
 */
public class UpdateAppManager {
    private final Activity activity;
    private final String updateUrl;
    private final HttpManager httpManager;
    private final DialogListener dialogListener;
    private final ExceptionHandler exceptionHandler;
    private UpdateAppBean updateApp;

    /** Told when the user turns down the offered version. */
    public interface DialogListener {
        void onUpdateNotifyDialogCancel(UpdateAppBean updateApp);
    }

    /**
     * Receives the exceptions the manager catches itself; when no handler is set they are dropped.
     */
    public interface ExceptionHandler {
        void onException(Exception e);
    }

    private UpdateAppManager(Builder builder) {
        activity = builder.activity;
        updateUrl = builder.updateUrl;
        httpManager = builder.httpManager;
        dialogListener = builder.dialogListener;
        exceptionHandler = builder.exceptionHandler;
    }

    public void checkNewApp(final UpdateCallback callback) {
        // onBefore runs before the request and onAfter runs first in both outcomes, so a progress
        // indicator can be shown and hidden around the whole request.
        callback.onBefore();
        httpManager.asyncGet(updateUrl, new HashMap<>(), new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                callback.onAfter();
                try {
                    // If parsing throws, this assignment never happens and updateApp keeps the
                    // result of any earlier check.
                    updateApp = callback.parseJson(result);
                } catch (Exception e) {
                    report(e);
                    callback.noNewApp("版本信息解析失败");
                    return;
                }
                // A null result and one with update false both end in noNewApp with the
                // already-latest message.
                if (updateApp != null && updateApp.isUpdate()) {
                    callback.hasNewApp(updateApp, UpdateAppManager.this);
                } else {
                    callback.noNewApp("已是最新版本");
                }
            }

            @Override
            public void onError(String error) {
                callback.onAfter();
                callback.noNewApp(error);
            }
        });
    }

    public void showDialog() {
        // Without a parsed result there is nothing to offer, and a finishing activity is skipped
        // so no dialog window is attached to it.
        if (updateApp != null && !activity.isFinishing()) {
            new UpdateAppDialog(activity, this).show();
        }
    }

    UpdateAppBean getUpdateApp() {
        return updateApp;
    }

    void download(HttpManager.FileCallback callback) {
        File dir = new File(activity.getCacheDir(), "update");
        // The APK goes to the cache's update directory under a name built from the version;
        // version 2.1.0, for example, gives app_2.1.0.apk.
        httpManager.download(updateApp.getApkFileUrl(), dir.getPath(), "app_" + updateApp.getNewVersion() + ".apk", callback);
    }

    void install(File apk) {
        try {
            // The authority is the package name plus ".provider", so a FileProvider with that
            // authority whose paths cover the cache update directory must be declared; otherwise
            // getUriForFile throws IllegalArgumentException, which is caught below.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", apk);
            activity.startActivity(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } catch (RuntimeException e) {
            // This also catches ActivityNotFoundException when no app handles the install intent.
            report(e);
        }
    }

    void cancelled() {
        if (dialogListener != null) dialogListener.onUpdateNotifyDialogCancel(updateApp);
    }

    void report(Exception e) {
        if (exceptionHandler != null) exceptionHandler.onException(e);
    }

    public static class Builder {
        private Activity activity;
        private String updateUrl;
        private HttpManager httpManager;
        private DialogListener dialogListener;
        private ExceptionHandler exceptionHandler;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateDialogFragmentListener(DialogListener listener) {
            this.dialogListener = listener;
            return this;
        }

        public Builder handleException(ExceptionHandler handler) {
            this.exceptionHandler = handler;
            return this;
        }

        /**
         * build checks nothing; activity, updateUrl and httpManager must be set before checkNewApp
         * or showDialog, because they are used without null checks.
         */
        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}

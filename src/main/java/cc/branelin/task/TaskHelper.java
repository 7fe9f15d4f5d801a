/*
 * Opens two third-party task screens from an activity and logs each stage of their lifecycle
 * through the log manager. Both entry points read the stored advertising OAID and log a start
 * event with it. They then build a listener whose show, close and error hooks write their own
 * events and forward close and error to an optional PageCallback. An empty router or task id
 * selects the SDK's default entry instead of a specific page.
 */
package cc.branelin.task;

import android.text.TextUtils;

import com.branelin.base.architecture.BaseActivity;
import com.branelin.base.config.AppKVBaseConfig;
import com.branelin.base.utils.LogType;
import com.branelin.base.utils.SentryLogManager;
import com.branelin.comm.LogUtil;
import com.fc.tjcpl.sdk.TJListener;
import com.fc.tjcpl.sdk.TJSDK;
import com.lingku.xuanshang.XSSDK;
import com.lingku.xuanshang.core.data.model.XSListener;

import org.json.JSONException;
import org.json.JSONObject;

import static cc.branelin.task.config.TaskLogConfigKt.LOG_KEY_TJSDK_GAME_CLOSE;
import static cc.branelin.task.config.TaskLogConfigKt.LOG_KEY_TJSDK_GAME_DO;
import static cc.branelin.task.config.TaskLogConfigKt.LOG_KEY_TJSDK_GAME_ERROR;
import static cc.branelin.task.config.TaskLogConfigKt.LOG_KEY_TJSDK_GAME_SHOE;
import static cc.branelin.task.config.TaskLogConfigKt.LOG_KEY_XSSDK_TASK_CLOSE;
import static cc.branelin.task.config.TaskLogConfigKt.LOG_KEY_XSSDK_TASK_DO;
import static cc.branelin.task.config.TaskLogConfigKt.LOG_KEY_XSSDK_TASK_ERROR;
import static cc.branelin.task.config.TaskLogConfigKt.LOG_KEY_XSSDK_TASK_SHOE;

public class TaskHelper {
    private static final String TAG = "TaskHelper";

    /**
     * The callback may be null; the close and error hooks then only log. The pageRouter may be
     * null or empty.
     */
    public static void doTask(BaseActivity activity, String pageRouter, PageCallback callback) {
        String oaid = AppKVBaseConfig.getAdOaid();
        LogUtil.i(TAG, "doTask oaid:" + oaid);
        JSONObject data = new JSONObject();
        try {
            data.put("oaid", oaid);
        } catch (JSONException e) {
            // A JSON failure is rethrown unchecked before the listener is built, so the task
            // screen is never opened in that case.
            throw new RuntimeException(e);
        }
        SentryLogManager.INSTANCE.log(LogType.INFO, LOG_KEY_XSSDK_TASK_DO, data.toString(), null);
        XSListener listener = new XSListener() {
            @Override
            public void onShow(){
                LogUtil.i(TAG, "doTask onShow");
                JSONObject data = new JSONObject();
                try {
                    // Show events carry the requested router rather than the OAID; org.json drops
                    // a key whose value is null, so a null router logs as an empty object.
                    data.put("pageRouter", pageRouter);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                SentryLogManager.INSTANCE.log(LogType.INFO, LOG_KEY_XSSDK_TASK_SHOE, data.toString(), null);
            }

            @Override
            public void onClose(){
                LogUtil.i(TAG, "doTask onClose");
                // Close goes to the caller first and is then logged with an empty payload.
                if (callback != null) {
                    callback.onClose();
                }
                SentryLogManager.INSTANCE.log(LogType.INFO, LOG_KEY_XSSDK_TASK_CLOSE, "", null);
            }

            @Override
            public void onError(int errorCode, String errorMessage){
                LogUtil.i(TAG, "doTask onError code:"+errorCode + ", error:" + errorMessage);
                if (callback != null) {
                    // Only the message reaches the caller; the numeric code is kept for the log
                    // alone.
                    callback.onError(errorMessage);
                }
                JSONObject data = new JSONObject();
                try {
                    data.put("code", errorCode);
                    data.put("error", errorMessage);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                SentryLogManager.INSTANCE.log(LogType.INFO, LOG_KEY_XSSDK_TASK_ERROR, data.toString(), null);
            }
        };
        // TextUtils.isEmpty is true for both null and "", so either value takes the three-argument
        // show without a router.
        if (TextUtils.isEmpty(pageRouter)) {
            XSSDK.show(activity, oaid, listener);
        } else {
            XSSDK.show(activity, oaid, pageRouter, listener);
        }
    }

    /**
     * Mirrors doTask for the game SDK, keyed by a task id instead of a router. Its logcat lines
     * still read "doTask", so only the Sentry keys tell the two flows apart.
     */
    public static void doGame(BaseActivity activity, String taskId, PageCallback callback) {
        String oaid = AppKVBaseConfig.getAdOaid();
        LogUtil.i(TAG, "doTask oaid:" + oaid);
        JSONObject data = new JSONObject();
        try {
            data.put("oaid", oaid);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        SentryLogManager.INSTANCE.log(LogType.INFO, LOG_KEY_TJSDK_GAME_DO, data.toString(), null);
        TJListener listener = new TJListener() {
            @Override
            public void onShow(){
                LogUtil.i(TAG, "doTask onShow");
                JSONObject data = new JSONObject();
                try {
                    // The task id is recorded on show, so a null id yields an empty object here
                    // too.
                    data.put("taskId", taskId);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                SentryLogManager.INSTANCE.log(LogType.INFO, LOG_KEY_TJSDK_GAME_SHOE, data.toString(), null);
            }

            @Override
            public void onClose(){
                LogUtil.i(TAG, "doTask onClose");
                if (callback != null) {
                    callback.onClose();
                }
                SentryLogManager.INSTANCE.log(LogType.INFO, LOG_KEY_TJSDK_GAME_CLOSE, "", null);
            }

            @Override
            public void onError(int errorCode, String errorMessage){
                LogUtil.i(TAG, "doTask onError code:"+errorCode + ", error:" + errorMessage);
                if (callback != null) {
                    callback.onError(errorMessage);
                }
                JSONObject data = new JSONObject();
                try {
                    data.put("code", errorCode);
                    data.put("error", errorMessage);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                SentryLogManager.INSTANCE.log(LogType.INFO, LOG_KEY_TJSDK_GAME_ERROR, data.toString(), null);
            }
        };
        // A null or empty taskId opens the general list; otherwise showDetail opens that one task,
        // with the id passed before the OAID.
        if (TextUtils.isEmpty(taskId)) {
            TJSDK.show(activity, oaid, listener);
        } else {
            TJSDK.showDetail(activity, taskId, oaid, listener);
        }
    }

    /**
     * Receives lifecycle events from either SDK flow; onError gets the SDK's message string, which
     * may itself be null.
     */
    public interface PageCallback {
        void onClose();
        void onError(String error);
    }
}

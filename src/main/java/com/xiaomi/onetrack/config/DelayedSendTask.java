/*
 * Schedules delayed per-package messages on the config manager's main handler from a JSON list of
 * package entries. For each entry with a non-empty package name, it compares the entry's limit
 * with the count from ConfigHolder2Status and checks ConfigManager.canRefresh and the pending map.
 * An eligible package gets a message with what 0 and the package as obj. The package is then
 * marked pending, so later runs skip it until the map entry is removed or set false elsewhere.
 */
package com.xiaomi.onetrack.config;

import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.onetrack.util.Logger;

import ijiami_1011.s.s.s;

import org.json.JSONArray;
import org.json.JSONObject;

public class DelayedSendTask implements Runnable {
    public final JSONObject config;
    public final ConfigManager manager;

    public DelayedSendTask(ConfigManager manager, JSONObject config) {
        this.manager = manager;
        this.config = config;
    }

    @Override
    public void run() {
        Logger.debug(s.d(new byte[]{}, ""), s.d(new byte[]{}, ""));
        JSONArray configPkgListJa = this.config.optJSONArray(s.d(new byte[]{}, ""));
        if (configPkgListJa != null) {
            for (int i = 0; i < configPkgListJa.length(); i++) {
                JSONObject itemJo = configPkgListJa.optJSONObject(i);
                // A null entry gives an empty name, so the emptiness check below skips it.
                String pkg = itemJo == null ? "" : itemJo.optString(s.d(new byte[]{}, ""));
                Logger.debug(s.d(new byte[]{}, ""), s.d(new byte[]{}, "") + pkg);
                if (!TextUtils.isEmpty(pkg)) {
                    int maxCount = itemJo == null ? 0 : itemJo.optInt(s.d(new byte[]{}, ""));
                    int sentCount = ConfigHolder2Status.getInstance().getStatus(pkg);
                    boolean isForeground = ConfigManager.canRefresh(pkg);
                    // The containsKey check runs first so that get is never unboxed when the
                    // package has no entry.
                    boolean isPending = ConfigManager.getPendingMap().containsKey(pkg) && ConfigManager.getPendingMap().get(pkg);
                    Logger.debug(s.d(new byte[]{}, ""), s.d(new byte[]{}, "") + sentCount + s.d(new byte[]{}, "") + maxCount + s.d(new byte[]{}, "") + isForeground + s.d(new byte[]{}, "") + isPending);
                    // A missing or zero limit disables the package: with limit 3 and 3 already
                    // sent, nothing is scheduled, while with 3 and 2 it is.
                    if (maxCount > 0 && maxCount > sentCount && isForeground && !isPending) {
                        Message message = Message.obtain();
                        message.what = 0;
                        message.obj = pkg;
                        // random delay of up to 30 minutes, in milliseconds
                        long delayInMin = (long) (Math.random() * 1800000.0d);
                        Logger.debug(s.d(new byte[]{}, ""), s.d(new byte[]{}, "") + delayInMin + s.d(new byte[]{}, ""));
                        // Math.random is in [0, 1), so the delay falls between 0 and 1,799,999 ms.
                        ConfigManager.getMainHandler().sendMessageDelayed(message, delayInMin);
                        ConfigManager.getPendingMap().put(pkg, true);
                    }
                }
            }
        }
    }

}

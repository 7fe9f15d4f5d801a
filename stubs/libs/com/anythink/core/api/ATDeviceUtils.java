// Stand-in for TopOn (AnyThink) ATDeviceUtils: no OAID provider here, so the OAID is a device id made once per install and kept.
package com.anythink.core.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class ATDeviceUtils {
    public static synchronized String getOaid() {
        SharedPreferences prefs = application().getSharedPreferences("anythink_device", Context.MODE_PRIVATE);
        String oaid = prefs.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", oaid).apply();
        }
        return oaid;
    }

    /** The SDK's context: the process's application, as the platform holds it. */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Classifies the device's current connection into a OneTrack.NetType and answers whether the
 * device is online. Both questions first check OneTrack.isRestrictGetNetworkInfo(). When it is
 * set, the answer comes only from TrackingSwitch.isEnabled(), and ConnectivityManager is never
 * queried. Otherwise the active NetworkInfo from ConnectivityManager decides. Any exception is
 * logged and turned into a neutral result (UNKNOWN or false) rather than thrown.
 */
package com.xiaomi.onetrack.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.onetrack.data.AppInfo;
import com.xiaomi.onetrack.config.TrackingSwitch;
import com.xiaomi.onetrack.util.Logger;

import ijiami_1011.s.s.s;

public class NetworkUtil {
    private static final String LOG_TAG = s.d(new byte[]{}, "");
    private static final int SUBTYPE_16 = 16;
    private static final int SUBTYPE_17 = 17;
    private static final int SUBTYPE_18 = 18;
    private static final int SUBTYPE_19 = 19;
    private static final int SUBTYPE_20 = 20;

    /**
     * Mobile subtypes map to a generation through the switch below, for example subtype 13 gives
     * MOBILE_4G and 20 gives MOBILE_5G. A null context makes getSystemService throw inside the
     * try, so the result is UNKNOWN.
     */
    public static OneTrack.NetType getNetType(Context context) {
        if (OneTrack.isRestrictGetNetworkInfo()) {
            // In restricted mode only "connected or not" can be reported, so no WIFI, mobile or
            // ETHERNET value is ever returned.
            return TrackingSwitch.isEnabled() ? OneTrack.NetType.CONNECTED : OneTrack.NetType.NOT_CONNECTED;
        }

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(s.d(new byte[]{}, ""));
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            Logger.debug(LOG_TAG, s.d(new byte[]{}, ""));
            if (networkInfo != null && networkInfo.isConnected()) {
                // Types 0, 1 and 9 are ConnectivityManager's TYPE_MOBILE, TYPE_WIFI and
                // TYPE_ETHERNET.
                if (networkInfo.getType() == 1) {
                    return OneTrack.NetType.WIFI;
                }

                if (networkInfo.getType() == 0) {
                    switch(networkInfo.getSubtype()) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                    case 16:
                        return OneTrack.NetType.MOBILE_2G;
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                    case 17:
                        return OneTrack.NetType.MOBILE_3G;
                    case 13:
                    case 18:
                    case 19:
                        return OneTrack.NetType.MOBILE_4G;
                    case 20:
                        return OneTrack.NetType.MOBILE_5G;
                    }

                    // A mobile subtype not listed above, such as 0, gives UNKNOWN rather than a
                    // generation.
                    return OneTrack.NetType.UNKNOWN;
                }

                if (networkInfo.getType() == 9) {
                    return OneTrack.NetType.ETHERNET;
                }
            } else {
                return OneTrack.NetType.NOT_CONNECTED;
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, s.d(new byte[]{}, ""), e);
        }

        // Also reached when a connected network has a type other than 0, 1 or 9, or after an
        // exception.
        return OneTrack.NetType.UNKNOWN;
    }

    /**
     * Callers take this in preference to isNetworkAvailable so that the restricted-mode switch is
     * respected.
     */
    public static boolean isConnected() {
        return OneTrack.isRestrictGetNetworkInfo() ? TrackingSwitch.isEnabled() : isNetworkAvailable();
    }

    /**
     * Takes its context from AppInfo. A null context, a null active network or any exception
     * yields false.
     */
    public static boolean isNetworkAvailable() {
        Context context = AppInfo.getContext();
        if (context != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(s.d(new byte[]{}, ""));
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                Logger.debug(LOG_TAG, s.d(new byte[]{}, ""));
                if (networkInfo != null) {
                    // Counts a connection that is still being set up as available, which
                    // getNetType does not, since it requires isConnected.
                    return networkInfo.isConnectedOrConnecting();
                }
            } catch (Exception e) {
                Logger.error(LOG_TAG, s.d(new byte[]{}, "") + e.getMessage());
            }
        }

        return false;
    }
}

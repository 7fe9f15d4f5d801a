// Stand-in for TopOn (AnyThink) ATSDKGlobalSetting; also holds the SDK-wide cache of loaded ads per placement.
package com.anythink.core.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ATSDKGlobalSetting {
    private static final Map<String, List<ATAdInfo>> CACHE = new HashMap<>();

    /** The live list of loaded, unshown ads of a placement (stand-in only; used by the ad classes). */
    public static List<ATAdInfo> cache(String placementId) {
        List<ATAdInfo> list = CACHE.get(placementId);
        if (list == null) CACHE.put(placementId, list = new ArrayList<>());
        return list;
    }

    public static void clearCache(String placementId, List<ATAdInfo> adInfos) {
        cache(placementId).removeAll(adInfos);
    }
}

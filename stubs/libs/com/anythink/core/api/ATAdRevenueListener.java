// Stand-in for TopOn (AnyThink) ATAdRevenueListener.
package com.anythink.core.api;

public interface ATAdRevenueListener {
    void onAdRevenuePaid(ATAdInfo adInfo);
}

// Stand-in for TopOn (AnyThink) ATNetworkConfirmInfo (download confirmation; never sent here).
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}

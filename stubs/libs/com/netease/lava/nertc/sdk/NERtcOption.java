// Stand-in for NetEase NERtc NERtcOption (engine options; none are used here).
package com.netease.lava.nertc.sdk;

public class NERtcOption {
}

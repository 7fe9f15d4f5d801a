// Stand-in for NetEase NERtc NERtcVideoStreamType.
package com.netease.lava.nertc.sdk.video;

public enum NERtcVideoStreamType {
    kNERtcVideoStreamTypeMain
}

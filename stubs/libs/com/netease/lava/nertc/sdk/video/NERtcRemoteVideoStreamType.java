// Stand-in for NetEase NERtc NERtcRemoteVideoStreamType.
package com.netease.lava.nertc.sdk.video;

public enum NERtcRemoteVideoStreamType {
    kNERtcRemoteVideoStreamTypeHigh
}

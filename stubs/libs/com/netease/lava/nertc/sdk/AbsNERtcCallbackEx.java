// Stand-in for NetEase NERtc AbsNERtcCallbackEx: the engine's events, each a no-op until overridden.
package com.netease.lava.nertc.sdk;

import com.netease.lava.nertc.sdk.video.NERtcVideoStreamType;

public abstract class AbsNERtcCallbackEx {
    public void onJoinChannel(int result, long channelId, long elapsed, long uid) { }

    public void onLeaveChannel(int result) { }

    public void onUserJoined(long uid) { }

    public void onUserLeave(long uid, int reason) { }

    public void onUserAudioStart(long uid) { }

    public void onUserAudioStop(long uid) { }

    public void onUserVideoStart(long uid, int maxProfile) { }

    public void onUserVideoStart(long uid, NERtcVideoStreamType type, int maxProfile) { }

    public void onUserVideoStop(long uid) { }

    public void onUserVideoStop(long uid, NERtcVideoStreamType type) { }

    public void onDisconnect(int reason) { }

    public void onError(int code) { }
}

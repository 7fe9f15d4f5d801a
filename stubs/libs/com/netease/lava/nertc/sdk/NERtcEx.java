// Stand-in for NetEase NERtc NERtcEx: no media; engines of this process that join one channel see each other.
package com.netease.lava.nertc.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.lava.api.IVideoRender;
import com.netease.lava.nertc.sdk.video.NERtcRemoteVideoStreamType;
import com.netease.lava.nertc.sdk.video.NERtcVideoStreamType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class NERtcEx {
    private static final int ERR_INVALID_STATE = 30005;
    private static final Map<String, List<NERtcEx>> CHANNELS = new HashMap<>();
    private static NERtcEx instance;
    private AbsNERtcCallbackEx callback;
    private String channelName;
    private long uid;
    private boolean audio = true;
    private boolean video = false;

    /** The process's engine; a test may create more with the constructor, one per local participant. */
    public static synchronized NERtcEx getInstance() {
        if (instance == null) instance = new NERtcEx();
        return instance;
    }

    public void init(Context context, String appKey, AbsNERtcCallbackEx callback, NERtcOption option) {
        if (TextUtils.isEmpty(appKey)) throw new IllegalArgumentException("appKey is empty");
        this.callback = callback;
    }

    public int joinChannel(String token, String channelName, long uid) {
        if (callback == null || this.channelName != null || TextUtils.isEmpty(channelName)) return ERR_INVALID_STATE;
        long start = SystemClock.elapsedRealtime();
        this.channelName = channelName;
        this.uid = uid;
        List<NERtcEx> members;
        synchronized (CHANNELS) {
            List<NERtcEx> channel = CHANNELS.computeIfAbsent(channelName, k -> new ArrayList<>());
            members = new ArrayList<>(channel);
            channel.add(this);
        }
        // The id is the channel name's hash code read as an unsigned 32-bit number, so a given
        // name always gives the same id, whereas NERtc reports the id its server gives the
        // channel.
        long channelId = channelName.hashCode() & 0xffffffffL;
        post(c -> c.onJoinChannel(0, channelId, SystemClock.elapsedRealtime() - start, uid));
        for (NERtcEx other : members) {
            other.announce(this);
            announce(other);
        }
        return 0;
    }

    /** Tells this engine that another participant is in its channel, with the media it sends. */
    private void announce(NERtcEx other) {
        long otherUid = other.uid;
        post(c -> c.onUserJoined(otherUid));
        if (other.audio) post(c -> c.onUserAudioStart(otherUid));
        if (other.video) post(c -> c.onUserVideoStart(otherUid, NERtcVideoStreamType.kNERtcVideoStreamTypeMain, 0));
    }

    public int leaveChannel() {
        if (channelName == null) return ERR_INVALID_STATE;
        long me = uid;
        for (NERtcEx other : others()) other.post(c -> c.onUserLeave(me, 0));
        synchronized (CHANNELS) {
            CHANNELS.get(channelName).remove(this);
        }
        channelName = null;
        post(c -> c.onLeaveChannel(0));
        return 0;
    }

    public void release() {
        leaveChannel();
        callback = null;
    }

    public int enableLocalAudio(boolean enabled) {
        long me = uid;
        if (audio != enabled) {
            for (NERtcEx other : others()) other.post(c -> {
                if (enabled) c.onUserAudioStart(me); else c.onUserAudioStop(me);
            });
        }
        audio = enabled;
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        long me = uid;
        if (video != enabled) {
            for (NERtcEx other : others()) other.post(c -> {
                if (enabled) c.onUserVideoStart(me, NERtcVideoStreamType.kNERtcVideoStreamTypeMain, 0);
                else c.onUserVideoStop(me, NERtcVideoStreamType.kNERtcVideoStreamTypeMain);
            });
        }
        video = enabled;
        return 0;
    }

    public int setSpeakerphoneOn(boolean enabled) { return 0; }

    /**
     * This call, like the preview, camera-switch and remote canvas and subscription calls here,
     * returns success without touching any view or camera, unlike NERtc, which draws local and
     * remote video into the given render.
     */
    public int setupLocalVideoCanvas(IVideoRender render) { return 0; }

    public int startVideoPreview() { return 0; }

    public int switchCamera() { return 0; }

    public int setupRemoteVideoCanvas(IVideoRender render, long uid) { return 0; }

    public int subscribeRemoteVideoStream(long uid, NERtcRemoteVideoStreamType type, boolean subscribe) { return 0; }

    private List<NERtcEx> others() {
        List<NERtcEx> list = new ArrayList<>();
        if (channelName == null) return list;
        synchronized (CHANNELS) {
            for (NERtcEx e : CHANNELS.get(channelName)) if (e != this) list.add(e);
        }
        return list;
    }

    /** Runs an event on the main thread with the callback this engine has now. */
    private void post(Consumer<AbsNERtcCallbackEx> event) {
        AbsNERtcCallbackEx c = callback;
        if (c != null) new Handler(Looper.getMainLooper()).post(() -> event.accept(c));
    }
}

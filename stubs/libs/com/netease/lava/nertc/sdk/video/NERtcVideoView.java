// Stand-in for NetEase NERtc NERtcVideoView: the view that renders a participant's video (stays blank here).
package com.netease.lava.nertc.sdk.video;

import android.content.Context;
import android.widget.FrameLayout;

import com.netease.lava.api.IVideoRender;

public class NERtcVideoView extends FrameLayout implements IVideoRender {
    public NERtcVideoView(Context context) {
        super(context);
    }
}

// Stand-in for WebRTC (org.webrtc, whose native media stack cannot load here): a media receiver; the peers here carry no media, so none is ever added.
package org.webrtc;

public class RtpReceiver {
    private RtpReceiver() {
    }
}

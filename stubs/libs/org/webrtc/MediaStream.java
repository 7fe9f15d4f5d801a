// Stand-in for WebRTC (org.webrtc, whose native media stack cannot load here): a media stream; the peers here carry no media, so none is ever added.
package org.webrtc;

public class MediaStream {
    private MediaStream() {
    }
}

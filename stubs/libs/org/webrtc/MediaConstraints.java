// Stand-in for WebRTC (org.webrtc, whose native media stack cannot load here): constraints for an offer or answer; the data-only peers here take none.
package org.webrtc;

public class MediaConstraints {
}

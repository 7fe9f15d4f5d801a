// Stand-in for WebRTC (org.webrtc, whose native media stack cannot load here): the outcome of creating or setting a session description.
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription description);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}

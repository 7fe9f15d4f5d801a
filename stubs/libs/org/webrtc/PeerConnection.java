// Stand-in for WebRTC (org.webrtc, whose native media stack cannot load here): a data-only peer connection to another peer of this process.
package org.webrtc;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each peer names itself in its descriptions (a=ice-ufrag) and in its one host candidate. Two peers
 * connect once each has the other's description and one of them has the other's candidate; then
 * the channels made with createDataChannel open on both ends and carry bytes. All callbacks run on
 * one signaling thread.
 */
public class PeerConnection {
    public enum SignalingState {
        STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER, CLOSED
    }

    /**
     * Real WebRTC also has CHECKING, COMPLETED, DISCONNECTED and FAILED; in this stub a peer goes
     * from NEW straight to CONNECTED or CLOSED, so a connection never fails or drops.
     */
    public enum IceConnectionState {
        NEW, CONNECTED, CLOSED
    }

    public enum IceGatheringState {
        NEW, GATHERING, COMPLETE
    }

    public static class IceServer {
        private IceServer() {
        }
    }

    public static class RTCConfiguration {
        public final List<IceServer> iceServers;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    private static final Map<String, PeerConnection> peers = new ConcurrentHashMap<>();
    private static final AtomicInteger ports = new AtomicInteger(50000);
    private static final ExecutorService signaling = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "webrtc-signaling");
        thread.setDaemon(true);
        return thread;
    });
    private static final Pattern UFRAG = Pattern.compile("(?:a=ice-ufrag:|ufrag )(\\S+)");

    private final Observer observer;
    private final String ufrag = UUID.randomUUID().toString().replace("-", "");
    private final List<DataChannel> channels = new CopyOnWriteArrayList<>();
    private SignalingState signalingState = SignalingState.STABLE;
    private SessionDescription localDescription;
    private volatile SessionDescription remoteDescription;
    private volatile String remoteUfrag;
    private boolean remoteCandidate;
    private PeerConnection connectedTo;

    PeerConnection(Observer observer) {
        this.observer = observer;
        peers.put(ufrag, this);
    }

    static void post(Runnable task) {
        signaling.execute(task);
    }

    private static String ufragOf(String text) {
        Matcher matcher = UFRAG.matcher(text == null ? "" : text);
        return matcher.find() ? matcher.group(1) : null;
    }

    private String describe() {
        return "v=0\r\no=- " + Math.abs(ufrag.hashCode()) + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
                + "m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\na=ice-ufrag:" + ufrag + "\r\na=mid:0\r\n";
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            if (signalingState == SignalingState.CLOSED) sdpObserver.onCreateFailure("PeerConnection is closed");
            else sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, describe()));
        });
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            if (signalingState != SignalingState.HAVE_REMOTE_OFFER) sdpObserver.onCreateFailure("No remote offer to answer");
            else sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, describe()));
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription description) {
        post(() -> {
            boolean offer = description.type == SessionDescription.Type.OFFER;
            if (!ufrag.equals(ufragOf(description.description))) {
                sdpObserver.onSetFailure("Not a description of this peer");
            } else if (offer ? signalingState != SignalingState.STABLE : signalingState != SignalingState.HAVE_REMOTE_OFFER) {
                sdpObserver.onSetFailure("Called in wrong state: " + signalingState);
            } else {
                localDescription = description;
                changeSignaling(offer ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
                sdpObserver.onSetSuccess();
                observer.onIceGatheringChange(IceGatheringState.GATHERING);
                observer.onIceCandidate(new IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 "
                        + ports.incrementAndGet() + " typ host ufrag " + ufrag));
                observer.onIceGatheringChange(IceGatheringState.COMPLETE);
                tryConnect();
            }
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription description) {
        post(() -> {
            boolean offer = description.type == SessionDescription.Type.OFFER;
            // Only the ufrag is read here, so any text carrying one is taken; real WebRTC parses
            // the whole SDP and fails on text that lacks its required lines.
            String remote = ufragOf(description.description);
            if (remote == null) {
                sdpObserver.onSetFailure("Failed to parse SessionDescription: no ice-ufrag");
            } else if (offer ? signalingState != SignalingState.STABLE : signalingState != SignalingState.HAVE_LOCAL_OFFER) {
                sdpObserver.onSetFailure("Called in wrong state: " + signalingState);
            } else {
                remoteUfrag = remote;
                remoteDescription = description;
                changeSignaling(offer ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
                sdpObserver.onSetSuccess();
                tryConnect();
            }
        });
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    /** False without a remote description or for a candidate of another peer. */
    public boolean addIceCandidate(IceCandidate candidate) {
        if (remoteUfrag == null || !remoteUfrag.equals(ufragOf(candidate.sdp))) return false;
        post(() -> {
            remoteCandidate = true;
            tryConnect();
        });
        return true;
    }

    /**
     * Real WebRTC fires onRenegotiationNeeded for the first data channel and offers a data section
     * only once a channel exists; this stub never fires it, always describes that section, and
     * opens channels made after connecting without a new offer and answer.
     */
    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        DataChannel channel = new DataChannel(label);
        channels.add(channel);
        post(() -> {
            if (connectedTo != null) link(this, connectedTo);
        });
        return channel;
    }

    public void close() {
        post(() -> {
            if (signalingState == SignalingState.CLOSED) return;
            peers.remove(ufrag);
            for (DataChannel channel : channels) {
                channel.setState(DataChannel.State.CLOSED);
                if (channel.remote != null) channel.remote.setState(DataChannel.State.CLOSED);
            }
            changeSignaling(SignalingState.CLOSED);
            observer.onIceConnectionChange(IceConnectionState.CLOSED);
            // The other peer hears CLOSED at once in this stub; in real WebRTC a peer's ICE state
            // turns CLOSED only when that peer closes itself, and its partner sees the link drop
            // only later.
            if (connectedTo != null) connectedTo.observer.onIceConnectionChange(IceConnectionState.CLOSED);
        });
    }

    private void changeSignaling(SignalingState state) {
        signalingState = state;
        observer.onSignalingChange(state);
    }

    private void tryConnect() {
        PeerConnection other = remoteUfrag == null ? null : peers.get(remoteUfrag);
        if (connectedTo != null || other == null || !ufrag.equals(other.remoteUfrag)) return;
        if (signalingState != SignalingState.STABLE || other.signalingState != SignalingState.STABLE) return;
        if (localDescription == null || other.localDescription == null || !(remoteCandidate || other.remoteCandidate)) return;
        connectedTo = other;
        other.connectedTo = this;
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        other.observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        link(this, other);
        link(other, this);
    }

    /** Opens each channel of from that has no other end yet, announcing the new end to to. */
    private static void link(PeerConnection from, PeerConnection to) {
        for (DataChannel channel : from.channels) {
            if (channel.remote != null) continue;
            DataChannel end = new DataChannel(channel.label());
            end.remote = channel;
            channel.remote = end;
            to.channels.add(end);
            to.observer.onDataChannel(end);
            end.setState(DataChannel.State.OPEN);
            channel.setState(DataChannel.State.OPEN);
        }
    }
}

// Stand-in for WebRTC (org.webrtc, whose native media stack cannot load here): a data channel between two peers of this process.
package org.webrtc;

import java.nio.ByteBuffer;

public class DataChannel {
    public enum State {
        CONNECTING, OPEN, CLOSED
    }

    /** Options of a new channel; the channels here are always ordered and reliable. */
    public static class Init {
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    private final String label;
    private volatile State state = State.CONNECTING;
    private volatile Observer observer;
    volatile DataChannel remote;

    DataChannel(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }

    public State state() {
        return state;
    }

    public void registerObserver(Observer observer) {
        this.observer = observer;
    }

    /** Queues a copy of the buffer's remaining bytes for the other end; false unless the channel is open. */
    public boolean send(Buffer buffer) {
        DataChannel other = remote;
        if (state != State.OPEN || other == null) return false;
        byte[] bytes = new byte[buffer.data.remaining()];
        buffer.data.get(bytes);
        PeerConnection.post(() -> {
            Observer target = other.observer;
            if (other.state == State.OPEN && target != null) target.onMessage(new Buffer(ByteBuffer.wrap(bytes), buffer.binary));
        });
        return true;
    }

    public void close() {
        DataChannel other = remote;
        PeerConnection.post(() -> {
            setState(State.CLOSED);
            if (other != null) other.setState(State.CLOSED);
        });
    }

    /** On the signaling thread. */
    void setState(State newState) {
        if (state == newState) return;
        state = newState;
        Observer target = observer;
        if (target != null) target.onStateChange();
    }
}

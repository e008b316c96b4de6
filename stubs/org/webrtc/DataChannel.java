// Part of the WebRTC stand-in: stands in for org.webrtc.DataChannel (a message channel opened by the remote side).
package org.webrtc;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A data channel. The stand-in keeps what the app sends (sentTexts) and lets a run
 * hand it incoming messages (receive). Observer calls are made on the calling thread.
 */
public class DataChannel {
    /** A message: its bytes and whether it is binary (false: UTF-8 text). */
    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    /** Receives the channel's events. */
    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    /** Life cycle of a channel. */
    public enum State {
        CONNECTING,
        OPEN,
        CLOSING,
        CLOSED
    }

    private final String label;
    private volatile State state = State.CONNECTING;
    private volatile Observer observer;
    private final List<String> sentTexts = new ArrayList<>();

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

    /** Sends a message; false (and nothing kept) unless the channel is OPEN. */
    public boolean send(Buffer buffer) {
        if (state != State.OPEN) {
            return false;
        }
        ByteBuffer copy = buffer.data.duplicate();
        byte[] bytes = new byte[copy.remaining()];
        copy.get(bytes);
        synchronized (this) {
            if (!buffer.binary) {
                sentTexts.add(new String(bytes, StandardCharsets.UTF_8));
            }
        }
        return true;
    }

    /** Closes the channel: CLOSING then CLOSED, each reported through onStateChange. */
    public void close() {
        if (state == State.CLOSED || state == State.CLOSING) {
            return;
        }
        setState(State.CLOSING);
        setState(State.CLOSED);
    }

    void setState(State newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        Observer o = observer;
        if (o != null) {
            o.onStateChange();
        }
    }

    // ---- run hooks ----

    /** Run hook: the text messages the app sent so far, decoded as UTF-8, oldest first. */
    public synchronized List<String> sentTexts() {
        return new ArrayList<>(sentTexts);
    }

    /**
     * Run hook: the remote side sends a text message. It goes to the registered observer's
     * onMessage as a text Buffer. Returns false, delivering nothing, when no observer is
     * registered or the channel is not OPEN.
     */
    public boolean receive(String text) {
        Observer o = observer;
        if (state != State.OPEN || o == null) {
            return false;
        }
        o.onMessage(new Buffer(ByteBuffer.wrap(text.getBytes(StandardCharsets.UTF_8)), false));
        return true;
    }
}

// Part of the WebRTC stand-in: stands in for org.webrtc.PeerConnection (one WebRTC session with the remote PC).
package org.webrtc;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A plain, in-process peer connection: no network, no threads. Every observer call is made
 * synchronously, on the thread of the call that caused it, in the order a real connection makes
 * them:
 * <ol>
 *   <li>setRemoteDescription(offer): onSignalingChange(HAVE_REMOTE_OFFER), the remote video track
 *       (onAddTrack, onTrack), then the SdpObserver's onSetSuccess. An SDP that does not start
 *       with "v=0", or a type other than OFFER, gives onSetFailure.</li>
 *   <li>createAnswer: onCreateSuccess with an ANSWER made from the offer's lines (a=setup:active,
 *       directions mirrored, the offer's candidates left out, profile-level-id kept).</li>
 *   <li>setLocalDescription(answer): onSignalingChange(STABLE), onSetSuccess, then gathering:
 *       onIceGatheringChange(GATHERING), onIceCandidate (one host candidate on 127.0.0.1), and
 *       onIceGatheringChange(COMPLETE) unless the policy is GATHER_CONTINUALLY.</li>
 *   <li>Once a remote candidate has been added too (addIceCandidate, which needs the remote
 *       description): onIceConnectionChange(CHECKING), onConnectionChange(CONNECTING),
 *       onIceConnectionReceivingChange(true), onIceConnectionChange(CONNECTED),
 *       onConnectionChange(CONNECTED), then the remote side's channels "ctl" and "events",
 *       already OPEN, through onDataChannel.</li>
 *   <li>close(): onSignalingChange, onIceConnectionChange and onConnectionChange with CLOSED; the
 *       channels go CLOSING then CLOSED; the track ends. Calls made after close() do nothing.</li>
 * </ol>
 *
 * <p>Run hooks (for tests and the README), all public:
 * <ul>
 *   <li>{@code PeerConnectionFactory.lastPeerConnection()},
 *       {@code PeerConnectionFactory.clearPeerConnections()}: the connections made.</li>
 *   <li>{@code void simulateConnectionState(PeerConnectionState)}: sets the state and reports it
 *       (onIceConnectionChange with the matching ICE state, then onConnectionChange), even when
 *       it is the current one.</li>
 *   <li>{@code void simulateNetwork(int packetsLost, double jitterSeconds, double roundTripTimeSeconds)}:
 *       the loss, jitter and round-trip time getStats reports (all 0 until set).</li>
 *   <li>{@code VideoTrack remoteVideoTrack()}, then {@code VideoTrack.deliverFrame(VideoFrame)} or
 *       {@code deliverFrame(VideoFrame, int encodedBytes)}: a frame from the remote side, passed
 *       to the track's sinks and counted for getStats.</li>
 *   <li>{@code DataChannel dataChannel(String label)},
 *       then {@code DataChannel.sentTexts()}, {@code receive(String)}.</li>
 *   <li>{@code List<IceCandidate> remoteCandidates()},
 *       {@code RTCConfiguration configuration()}, {@code isClosed()}, {@code isDisposed()}.</li>
 * </ul>
 *
 * <p>getStats answers, synchronously, from the counters: an "inbound-rtp" object for the remote
 * video track (framesDecoded, framesPerSecond over the last second of frame timestamps,
 * bytesReceived, packetsReceived at 1200 payload bytes a packet, packetsLost, jitter,
 * frameWidth/frameHeight), and, once both sides have a candidate, "local-candidate",
 * "remote-candidate" and a "candidate-pair" (state "succeeded", nominated and
 * currentRoundTripTime once ICE is connected; "in-progress" before).
 */
public class PeerConnection {
    public enum SdpSemantics {
        UNIFIED_PLAN
    }

    public enum BundlePolicy {
        BALANCED,
        MAXBUNDLE
    }

    public enum ContinualGatheringPolicy {
        GATHER_ONCE,
        GATHER_CONTINUALLY
    }

    public enum PeerConnectionState {
        NEW,
        CONNECTING,
        CONNECTED,
        DISCONNECTED,
        FAILED,
        CLOSED
    }

    public enum SignalingState {
        STABLE,
        HAVE_REMOTE_OFFER,
        CLOSED
    }

    public enum IceConnectionState {
        NEW,
        CHECKING,
        CONNECTED,
        COMPLETED,
        FAILED,
        DISCONNECTED,
        CLOSED
    }

    public enum IceGatheringState {
        NEW,
        GATHERING,
        COMPLETE
    }

    /** A STUN or TURN server. The stand-in contacts none. */
    public static class IceServer {
        public final List<String> urls;

        private IceServer(List<String> urls) {
            this.urls = urls;
        }

        public static Builder builder(List<String> urls) {
            return new Builder(urls);
        }

        /** Collects a server's urls; the credentials are ignored. */
        public static class Builder {
            private final List<String> urls;

            private Builder(List<String> urls) {
                if (urls == null || urls.isEmpty()) {
                    throw new IllegalArgumentException("urls == null || urls.isEmpty(): " + urls);
                }
                this.urls = urls;
            }

            public Builder setUsername(String username) {
                return this;
            }

            public Builder setPassword(String password) {
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(Collections.unmodifiableList(new ArrayList<>(urls)));
            }
        }
    }

    /** The connection's settings. */
    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    /** Receives the connection's events. */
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

        void onTrack(RtpTransceiver transceiver);

        void onConnectionChange(PeerConnectionState newState);
    }

    /** Labels of the channels the remote side opens, in order. */
    static final String[] REMOTE_CHANNEL_LABELS = {"ctl", "events"};

    private static final AtomicInteger NEXT_NUMBER = new AtomicInteger();

    private final int number = NEXT_NUMBER.getAndIncrement();
    private final RTCConfiguration configuration;
    private final Observer observer;

    private volatile SignalingState signalingState = SignalingState.STABLE;
    private volatile IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private volatile IceGatheringState iceGatheringState = IceGatheringState.NEW;
    private volatile PeerConnectionState connectionState = PeerConnectionState.NEW;
    private volatile SessionDescription localDescription;
    private volatile SessionDescription remoteDescription;
    private volatile boolean closed;
    private volatile boolean disposed;
    private boolean gatheringStarted;
    private boolean connectStarted;

    private volatile VideoTrack remoteVideoTrack;
    private volatile String videoMid;
    private volatile long videoSsrc;
    private final List<IceCandidate> localCandidates = new CopyOnWriteArrayList<>();
    private final List<IceCandidate> remoteCandidates = new CopyOnWriteArrayList<>();
    private final List<DataChannel> dataChannels = new CopyOnWriteArrayList<>();

    private volatile int packetsLost;
    private volatile double jitterSeconds;
    private volatile double roundTripTimeSeconds;

    PeerConnection(RTCConfiguration configuration, Observer observer) {
        this.configuration = configuration;
        this.observer = observer;
    }

    // ---- offer / answer ----

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        if (closed) {
            return;
        }
        String error = invalidReason(sdp);
        if (error == null && sdp.type != SessionDescription.Type.OFFER) {
            error = "Failed to set remote " + sdp.type.canonicalForm()
                    + " sdp: Called in wrong state: " + signalingState;
        }
        if (error == null && signalingState != SignalingState.STABLE
                && signalingState != SignalingState.HAVE_REMOTE_OFFER) {
            error = "Failed to set remote offer sdp: Called in wrong state: " + signalingState;
        }
        if (error != null) {
            sdpObserver.onSetFailure(error);
            return;
        }
        remoteDescription = sdp;
        setSignalingState(SignalingState.HAVE_REMOTE_OFFER);
        if (remoteVideoTrack == null && !closed) {
            addRemoteVideoTrack(sdp.description);
        }
        if (!closed) {
            sdpObserver.onSetSuccess();
        }
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (closed) {
            return;
        }
        SessionDescription offer = remoteDescription;
        if (signalingState != SignalingState.HAVE_REMOTE_OFFER || offer == null) {
            sdpObserver.onCreateFailure("CreateAnswer called when PeerConnection is in a wrong state.");
            return;
        }
        sdpObserver.onCreateSuccess(
                new SessionDescription(SessionDescription.Type.ANSWER, answerFor(offer.description)));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        if (closed) {
            return;
        }
        String error = invalidReason(sdp);
        if (error == null && (sdp.type != SessionDescription.Type.ANSWER
                || signalingState != SignalingState.HAVE_REMOTE_OFFER)) {
            error = "Failed to set local " + sdp.type.canonicalForm()
                    + " sdp: Called in wrong state: " + signalingState;
        }
        if (error != null) {
            sdpObserver.onSetFailure(error);
            return;
        }
        localDescription = sdp;
        setSignalingState(SignalingState.STABLE);
        if (closed) {
            return;
        }
        sdpObserver.onSetSuccess();
        startGathering();
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    // ---- ICE ----

    /** Adds a remote candidate; false if closed, before the remote description, or not a candidate line. */
    public boolean addIceCandidate(IceCandidate candidate) {
        if (closed || remoteDescription == null || candidate == null || candidate.sdp == null) {
            return false;
        }
        String line = candidate.sdp.startsWith("a=") ? candidate.sdp.substring(2) : candidate.sdp;
        if (!line.startsWith("candidate:")) {
            return false;
        }
        remoteCandidates.add(candidate);
        maybeConnect();
        return true;
    }

    // ---- stats ----

    public void getStats(RTCStatsCollectorCallback callback) {
        if (closed) {
            return;
        }
        callback.onStatsDelivered(buildStats());
    }

    // ---- close / dispose ----

    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        signalingState = SignalingState.CLOSED;
        observer.onSignalingChange(SignalingState.CLOSED);
        iceConnectionState = IceConnectionState.CLOSED;
        observer.onIceConnectionChange(IceConnectionState.CLOSED);
        connectionState = PeerConnectionState.CLOSED;
        observer.onConnectionChange(PeerConnectionState.CLOSED);
        for (DataChannel dc : dataChannels) {
            dc.close();
        }
        VideoTrack track = remoteVideoTrack;
        if (track != null) {
            track.end();
        }
    }

    public void dispose() {
        close();
        disposed = true;
        VideoTrack track = remoteVideoTrack;
        if (track != null) {
            track.dispose();
        }
    }

    // ---- run hooks ----

    /** Run hook: sets and reports a connection state (see the class comment). Ignored after close(). */
    public void simulateConnectionState(PeerConnectionState state) {
        if (closed) {
            return;
        }
        IceConnectionState ice;
        switch (state) {
            case CONNECTING:
                ice = IceConnectionState.CHECKING;
                break;
            case CONNECTED:
                ice = IceConnectionState.CONNECTED;
                break;
            case DISCONNECTED:
                ice = IceConnectionState.DISCONNECTED;
                break;
            case FAILED:
                ice = IceConnectionState.FAILED;
                break;
            case CLOSED:
                ice = IceConnectionState.CLOSED;
                break;
            default:
                ice = IceConnectionState.NEW;
                break;
        }
        iceConnectionState = ice;
        observer.onIceConnectionChange(ice);
        connectionState = state;
        observer.onConnectionChange(state);
    }

    /** Run hook: the cumulative packets lost, jitter (s) and round-trip time (s) getStats reports. */
    public void simulateNetwork(int packetsLost, double jitterSeconds, double roundTripTimeSeconds) {
        this.packetsLost = packetsLost;
        this.jitterSeconds = jitterSeconds;
        this.roundTripTimeSeconds = roundTripTimeSeconds;
    }

    /** Run hook: the remote video track, once the remote offer is set; else null. */
    public VideoTrack remoteVideoTrack() {
        return remoteVideoTrack;
    }

    /** Run hook: the delivered channel with this label, or null. */
    public DataChannel dataChannel(String label) {
        for (DataChannel dc : dataChannels) {
            if (dc.label().equals(label)) {
                return dc;
            }
        }
        return null;
    }

    /** Run hook: the remote candidates accepted by addIceCandidate. */
    public List<IceCandidate> remoteCandidates() {
        return new ArrayList<>(remoteCandidates);
    }

    /** Run hook: the configuration given to createPeerConnection. */
    public RTCConfiguration configuration() {
        return configuration;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isDisposed() {
        return disposed;
    }

    // ---- internals ----

    private static String invalidReason(SessionDescription sdp) {
        if (sdp == null || sdp.type == null || sdp.description == null) {
            return "SessionDescription is NULL.";
        }
        if (!sdp.description.startsWith("v=0")) {
            return "Failed to parse SessionDescription. " + firstLine(sdp.description)
                    + " Expect line: v=";
        }
        return null;
    }

    private static String firstLine(String text) {
        int end = text.indexOf('\n');
        return (end < 0 ? text : text.substring(0, end)).trim();
    }

    private static String[] lines(String sdp) {
        return sdp.split("\r?\n");
    }

    /** The a=mid of the first m= section of this kind ("video", ...), or of any section if kind is null. */
    private static String midOf(String sdp, String kind) {
        boolean inSection = false;
        for (String line : lines(sdp)) {
            if (line.startsWith("m=")) {
                inSection = kind == null || line.startsWith("m=" + kind + " ");
            } else if (inSection && line.startsWith("a=mid:")) {
                return line.substring(6).trim();
            }
        }
        return null;
    }

    /** The first a=ssrc of the first m=video section, or 0. */
    private static long videoSsrcOf(String sdp) {
        boolean inVideo = false;
        for (String line : lines(sdp)) {
            if (line.startsWith("m=")) {
                inVideo = line.startsWith("m=video ");
            } else if (inVideo && line.startsWith("a=ssrc:")) {
                String rest = line.substring(7);
                int space = rest.indexOf(' ');
                try {
                    return Long.parseLong(space < 0 ? rest : rest.substring(0, space));
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    /** The answer to an offer: its lines, answering as the DTLS client, directions mirrored. */
    static String answerFor(String offer) {
        List<String> out = new ArrayList<>();
        boolean hasSetup = false;
        for (String line : lines(offer)) {
            if (line.startsWith("a=setup:")) {
                hasSetup = true;
            }
        }
        for (String line : lines(offer)) {
            if (line.isEmpty() || line.startsWith("a=candidate:") || line.equals("a=end-of-candidates")) {
                continue;
            }
            if (line.startsWith("a=setup:")) {
                out.add("a=setup:active");
            } else if (line.equals("a=sendonly")) {
                out.add("a=recvonly");
            } else if (line.equals("a=recvonly")) {
                out.add("a=sendonly");
            } else {
                out.add(line);
                if (!hasSetup && line.startsWith("m=")) {
                    out.add("a=setup:active");
                }
            }
        }
        if (!hasSetup && !offer.contains("\nm=")) {
            out.add("a=setup:active");
        }
        StringBuilder sb = new StringBuilder();
        for (String line : out) {
            sb.append(line).append("\r\n");
        }
        return sb.toString();
    }

    private void addRemoteVideoTrack(String offer) {
        String mid = midOf(offer, "video");
        videoMid = mid != null ? mid : "0";
        long ssrc = videoSsrcOf(offer);
        videoSsrc = ssrc != 0 ? ssrc : 1000L + number;
        VideoTrack track = new VideoTrack("remote-video-" + number);
        remoteVideoTrack = track;
        MediaStream stream = new MediaStream("remote-stream-" + number);
        RtpReceiver receiver = new RtpReceiver("receiver-video-" + number, track);
        observer.onAddTrack(receiver, new MediaStream[] {stream});
        if (!closed) {
            observer.onTrack(new RtpTransceiver(videoMid, receiver));
        }
    }

    private void setSignalingState(SignalingState state) {
        if (closed || signalingState == state) {
            return;
        }
        signalingState = state;
        observer.onSignalingChange(state);
    }

    private void setIceConnectionState(IceConnectionState state) {
        if (closed || iceConnectionState == state) {
            return;
        }
        iceConnectionState = state;
        observer.onIceConnectionChange(state);
    }

    private void setIceGatheringState(IceGatheringState state) {
        if (closed || iceGatheringState == state) {
            return;
        }
        iceGatheringState = state;
        observer.onIceGatheringChange(state);
    }

    private void setConnectionState(PeerConnectionState state) {
        if (closed || connectionState == state) {
            return;
        }
        connectionState = state;
        observer.onConnectionChange(state);
    }

    private void startGathering() {
        synchronized (this) {
            if (closed || gatheringStarted) {
                return;
            }
            gatheringStarted = true;
        }
        setIceGatheringState(IceGatheringState.GATHERING);
        String mid = midOf(localDescription.description, null);
        IceCandidate host = new IceCandidate(mid != null ? mid : "0", 0,
                "candidate:" + (1000 + number) + " 1 udp 2122260223 127.0.0.1 " + (50000 + number)
                        + " typ host generation 0");
        localCandidates.add(host);
        if (closed) {
            return;
        }
        observer.onIceCandidate(host);
        if (configuration == null
                || configuration.continualGatheringPolicy != ContinualGatheringPolicy.GATHER_CONTINUALLY) {
            setIceGatheringState(IceGatheringState.COMPLETE);
        }
        maybeConnect();
    }

    private void maybeConnect() {
        synchronized (this) {
            if (closed || connectStarted || localDescription == null || remoteDescription == null
                    || localCandidates.isEmpty() || remoteCandidates.isEmpty()) {
                return;
            }
            connectStarted = true;
        }
        setIceConnectionState(IceConnectionState.CHECKING);
        setConnectionState(PeerConnectionState.CONNECTING);
        if (!closed) {
            observer.onIceConnectionReceivingChange(true);
        }
        setIceConnectionState(IceConnectionState.CONNECTED);
        setConnectionState(PeerConnectionState.CONNECTED);
        for (String label : REMOTE_CHANNEL_LABELS) {
            if (closed) {
                return;
            }
            DataChannel dc = new DataChannel(label);
            dc.setState(DataChannel.State.OPEN);
            dataChannels.add(dc);
            observer.onDataChannel(dc);
        }
    }

    private RTCStatsReport buildStats() {
        double nowUs = System.currentTimeMillis() * 1000.0;
        Map<String, RTCStats> stats = new LinkedHashMap<>();
        VideoTrack track = remoteVideoTrack;
        if (track != null) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("ssrc", videoSsrc);
            m.put("kind", "video");
            m.put("mid", videoMid);
            m.put("trackIdentifier", track.id());
            long frames = track.framesDecoded();
            m.put("framesDecoded", frames);
            Double fps = track.framesPerSecond();
            if (fps != null) {
                m.put("framesPerSecond", fps);
            }
            if (frames > 0) {
                m.put("frameWidth", (long) track.lastWidth());
                m.put("frameHeight", (long) track.lastHeight());
            }
            m.put("bytesReceived", BigInteger.valueOf(track.bytesReceived()));
            m.put("packetsReceived", track.packetsReceived());
            m.put("packetsLost", packetsLost);
            m.put("jitter", jitterSeconds);
            String id = "IT01V" + videoSsrc;
            stats.put(id, new RTCStats(nowUs, "inbound-rtp", id, m));
        }
        if (!localCandidates.isEmpty() && !remoteCandidates.isEmpty()) {
            String localId = "I" + number + "L";
            String remoteId = "I" + number + "R";
            stats.put(localId, candidateStats(nowUs, "local-candidate", localId, localCandidates.get(0)));
            stats.put(remoteId, candidateStats(nowUs, "remote-candidate", remoteId, remoteCandidates.get(0)));
            IceConnectionState ice = iceConnectionState;
            boolean succeeded = ice == IceConnectionState.CONNECTED || ice == IceConnectionState.COMPLETED;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("localCandidateId", localId);
            m.put("remoteCandidateId", remoteId);
            m.put("state", succeeded ? "succeeded" : "in-progress");
            m.put("nominated", succeeded);
            if (succeeded) {
                m.put("currentRoundTripTime", roundTripTimeSeconds);
            }
            m.put("bytesReceived", BigInteger.valueOf(track != null ? track.bytesReceived() : 0));
            String id = "CP" + localId + "_" + remoteId;
            stats.put(id, new RTCStats(nowUs, "candidate-pair", id, m));
        }
        return new RTCStatsReport(nowUs, stats);
    }

    /** A candidate's stats, read from its "candidate:F C proto prio address port typ type" line. */
    private static RTCStats candidateStats(double nowUs, String type, String id, IceCandidate c) {
        String line = c.sdp.startsWith("a=") ? c.sdp.substring(2) : c.sdp;
        String[] f = line.split(" ");
        Map<String, Object> m = new LinkedHashMap<>();
        if (f.length > 2) {
            m.put("protocol", f[2]);
        }
        if (f.length > 4) {
            m.put("address", f[4]);
        }
        if (f.length > 5) {
            try {
                m.put("port", Integer.parseInt(f[5]));
            } catch (NumberFormatException e) {
                // left out
            }
        }
        if (f.length > 7 && f[6].equals("typ")) {
            m.put("candidateType", f[7]);
        }
        return new RTCStats(nowUs, type, id, m);
    }
}

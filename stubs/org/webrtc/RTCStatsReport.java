// Part of the WebRTC stand-in: stands in for org.webrtc.RTCStatsReport (all stats of a peer connection, by id).
package org.webrtc;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A snapshot of stats objects, by id. */
public class RTCStatsReport {
    private final Map<String, RTCStats> stats;

    public RTCStatsReport(double timestampUs, Map<String, RTCStats> stats) {
        this.stats = Collections.unmodifiableMap(new LinkedHashMap<>(stats));
    }

    public Map<String, RTCStats> getStatsMap() {
        return stats;
    }
}

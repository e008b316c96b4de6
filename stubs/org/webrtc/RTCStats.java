// Part of the WebRTC stand-in: stands in for org.webrtc.RTCStats (one W3C stats object).
package org.webrtc;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One stats object, shaped as in the W3C webrtc-stats spec: a type ("inbound-rtp",
 * "candidate-pair", ...) and named members. Member types follow the real library: unsigned
 * 32-bit counters are Long, unsigned 64-bit ones BigInteger, signed 32-bit Integer, doubles Double.
 */
public class RTCStats {
    private final String type;
    private final Map<String, Object> members;

    public RTCStats(double timestampUs, String type, String id, Map<String, Object> members) {
        this.type = type;
        this.members = Collections.unmodifiableMap(new LinkedHashMap<>(members));
    }

    public String getType() {
        return type;
    }

    public Map<String, Object> getMembers() {
        return members;
    }
}

/*
 * Holds one snapshot of stream statistics; round-trip time may be null.
 */
package app.webrtc

data class StreamStats(val fps: Int, val mbps: Float, val roundTripMs: Int?, val packetLossPercent: Float, val jitterSeconds: Float)

typealias Stats = StreamStats

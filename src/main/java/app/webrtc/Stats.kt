package app.webrtc

/**
 * Snapshot of stream figures. rttMs may be null, and lossPct is a percentage.
 */
internal data class Stats(val fps: Int, val mbps: Float, val rttMs: Int?, val lossPct: Float)

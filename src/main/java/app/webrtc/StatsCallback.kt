package app.webrtc

import kotlinx.coroutines.launch
import org.webrtc.RTCStatsCollectorCallback
import org.webrtc.RTCStatsReport

/** Turns each stats report into [StreamStats] and runs [QualityAdapter] with it. */
internal class StatsCallback(private val session: StreamSession) : RTCStatsCollectorCallback {
    override fun onStatsDelivered(report: RTCStatsReport) {
        var fps = 0
        var bytes = 0L
        var lost = 0L
        var received = 0L
        var jitter = 0f
        var pairRtt: Int? = null
        for (stats in report.statsMap.values) {
            val m = stats.members
            if (stats.type == "inbound-rtp" && m["kind"] == "video") {
                fps = (m["framesPerSecond"] as? Number)?.toInt() ?: 0
                bytes = (m["bytesReceived"] as? Number)?.toLong() ?: 0L
                lost = (m["packetsLost"] as? Number)?.toLong() ?: 0L
                received = (m["packetsReceived"] as? Number)?.toLong() ?: 0L
                jitter = (m["jitter"] as? Number)?.toFloat() ?: 0f
            } else if (stats.type == "candidate-pair" && m["state"] == "succeeded") {
                (m["currentRoundTripTime"] as? Number)?.let { pairRtt = (it.toDouble() * 1000).toInt() }
            }
        }
        val now = System.currentTimeMillis()
        // Bitrate over the time since the previous report; the first report has none.
        if (session.lastStatsAt > 0 && now > session.lastStatsAt) {
            session.bitrateKbps = (bytes - session.lastBytes) * 8.0 / (now - session.lastStatsAt)
        }
        session.lastStatsAt = now
        session.lastBytes = bytes
        val loss = if (lost + received > 0) lost * 100f / (lost + received) else 0f
        // The ping's round trip comes first; the ICE pair's is the fallback.
        val stats = StreamStats(fps, (session.bitrateKbps / 1000).toFloat(), session.roundTripMs ?: pairRtt, loss, jitter)
        session.scope.launch { QualityAdapter(session, stats).invoke() }
    }
}

/*
 * Adapts the stream bitrate from one stats sample. It first publishes the stats to the UI. Then,
 * only when the session's last message has auto set, it classifies the sample as bad or good from
 * packet loss, RTT spikes and frame rate, and may send a quality message with a new kbps. Streak
 * counters and the time of the last change live on the session, so successive calls act as one
 * controller.
 */
package app.webrtc

import org.json.JSONObject
import kotlin.math.abs
import kotlin.math.min

internal class QualityAdapter(
    private val session: StreamSession,
    private val stats: StreamStats,
) {

    suspend fun invoke () {
        session.uiActivity.streamStats.value = stats;

        val hello = session.lastMessage;

        // With no last message, or with auto false, the call stops after the UI update.
        if (hello == null || !hello.optBoolean("auto")) return;

        val curKbps    = hello.optInt("kbps", 20_000).toFloat();
        val maxKbps    = hello.optInt("max_kbps", 20_000).toFloat();
        val targetFps  = hello.optInt("fps", 60);

        // Keep the last 30 RTT samples; a spike is measured against the lowest of them.
        val rtt = stats.roundTripMs;
        if (rtt != null) {
            session.rttSamples.addLast(rtt.toInt());
            if (session.rttSamples.size > 30) session.rttSamples.removeFirst();
        }
        val lowestRtt  = session.rttSamples.minOrNull()?.toInt() ?: 0;
        val rttSpiking = rtt != null && rtt.toInt() > lowestRtt + 60;
        // With a 60 fps target the threshold is 48, so 47 fps counts as low; 0 fps counts as
        // missing data, not as low.
        val fpsLow     = if (stats.fps > 0 && stats.fps < (targetFps * 0.8).toInt()) true else false;

        // badSamples counts consecutive bad samples and goodSamples counts consecutive good
        // ones; each resets the other.
        if (stats.packetLossPercent > 2f || rttSpiking || fpsLow) { session.badSamples++; session.goodSamples = 0; }
        else { session.goodSamples++; session.badSamples = 0; }

        val now = System.currentTimeMillis();
        val jitterMs = stats.jitterSeconds * 1000f;

        val newKbps: Float;
        // Two bad samples in a row, or loss above 8 % on its own, lower the rate, but at most once
        // every 1.5 s.
        if (session.badSamples >= 2 || stats.packetLossPercent > 8f) {
            if (now - session.lastBitrateChangeAt <= 1500L) return;
            val base = curKbps * 0.7f;
            // For example, at 10000 kbps with 200 ms jitter this gives min(7000, 170) = 170,
            // raised to the 300 floor; with jitter at or under 100 ms it gives min(7000, 5000) =
            // 5000.
            val jitterBased = if (jitterMs > 100f) jitterMs * 0.85f else curKbps * 0.5f;
            newKbps = min(base, jitterBased).coerceAtLeast(300f);
        } else if (session.goodSamples >= 2 && curKbps < maxKbps) {
            if (now - session.lastBitrateChangeAt <= 2000L) return;
            // Raises the rate by 25 %, capped at the maximum and at most once every 2 s; for
            // example, 16000 becomes 20000 when the maximum is 20000.
            newKbps = min(curKbps * 1.25f, maxKbps);
        } else return;

        // Steps under 5 % are dropped without touching the counters; for example, 19500 to 20000
        // is a step of 500, below 975.
        if (abs(newKbps - curKbps) < curKbps * 0.05f) return;
        // Clearing both streaks means the next change needs fresh consecutive samples.
        session.lastBitrateChangeAt = now;
        session.badSamples = 0;
        session.goodSamples = 0;

        session.sendControl(JSONObject().put("t", "quality").put("adapt", true).put("kbps", newKbps.toInt()));
    }
}

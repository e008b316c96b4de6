/*
 * Loops once per second while the coroutine is active and the session has not ended. Each pass
 * stamps a ping start time, sends a ping control message and requests connection stats through
 * StatsCallback.
 */
package app.webrtc

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import org.json.JSONObject

internal class PingLoop(private val session: StreamSession) {
    suspend fun invoke() {
        while (currentCoroutineContext().isActive) {
            if (session.ended) break;
            session.pingStartMs = System.currentTimeMillis();
            session.sendControl(JSONObject().put("t", "ping"));
            // No stats are requested while the session has no peer connection.
            session.peerConnection?.getStats(StatsCallback(session));
            delay(1000);
        }
    }
}

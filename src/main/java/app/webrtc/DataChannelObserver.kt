/*
 * Parses every message on a received data channel as JSON and runs HandleChannelMessageJob for it
 * on the session scope.
 */
package app.webrtc

import kotlinx.coroutines.launch
import org.json.JSONObject
import org.webrtc.DataChannel

internal class DataChannelObserver(
    private val session: StreamSession,
) : DataChannel.Observer {
    override fun onBufferedAmountChange(previousAmount: Long) {
        // This change needs no handling here.
    }

    override fun onStateChange() {
        // This change needs no handling here.
    }

    override fun onMessage(buffer: DataChannel.Buffer) {
        val data = ByteArray(buffer.data.remaining())
        buffer.data.get(data)
        // Payloads that are not a JSON object are dropped silently.
        val message = runCatching { JSONObject(String(data)) }.getOrNull() ?: return
        session.scope.launch {
            HandleChannelMessageJob(session, message).run()
        }
    }

}

/*
 * Waits 3.5 seconds, then clears the activity's status message only if it still shows this same
 * text, so a newer message survives.
 */
package app.webrtc

import kotlinx.coroutines.delay
import net.opik.oxonome.orbit.StreamActivity

class ClearStatusAction(private val activity: StreamActivity, private val statusText: String) {
    suspend fun run() {
        delay(3500)
        if (activity.message.value == statusText) activity.message.value = null
    }
}

/*
 * A callback whose action is chosen by kind. Kind 0 normalizes the code text held in state and,
 * unless that yields null, opens a stream with it as both arguments. Any other kind stores the
 * Boolean argument in state and saves it under the "stats" preference.
 */
package app.webrtc

import androidx.compose.runtime.MutableState
import net.opik.oxonome.orbit.MainActivity

class MainCallback(private val activity: MainActivity, private val state: MutableState<Any?>, private val kind: Int) : (Any?) -> Unit {
    override operator fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val code = MainActivity.normalizePairingCode(state.value as String)
                if (code != null) activity.openStream(code, code)
            }
            else -> {
                val show = value as Boolean
                state.value = show
                activity.store.prefs.edit().putBoolean("stats", show).apply()
            }
        }
    }
}

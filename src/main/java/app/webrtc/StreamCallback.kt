/*
 * Dispatches one activity operation per action number as a one-argument function, casting its
 * argument to the type that action expects. Action 5 builds a TrackpadView wired to further
 * callbacks and tasks on the same activity. Action 7 builds a KeyboardInputView whose text and key
 * callbacks come back here as actions 8 and the key-combo fallback.
 */
package app.webrtc

import android.content.Context
import net.opik.oxonome.orbit.StreamActivity
import org.json.JSONObject
import org.webrtc.DataChannel

internal class StreamCallback(private val activity: StreamActivity, private val action: Int) : (Any) -> Any {
    override fun invoke(value: Any): Any {
        when (action) {
            0 -> activity.setMessage(value as String)
            1 -> activity.sensitivity.floatValue = value as Float
            2 -> return activity.renderer
            3 -> activity.session.sendControl(value as JSONObject)
            // Envoi sur eventChannel s'il est OPEN, sinon repli sur controlChannel.
            4 -> {
                val s = activity.session
                val ch = if (s.eventChannel?.state() == DataChannel.State.OPEN) s.eventChannel else s.controlChannel
                StreamSession.sendJson(ch, value as JSONObject)
            }
            5 -> return TrackpadView(
                value as Context,
                StreamCallback(activity, 3),
                StreamCallback(activity, 4),
                StreamActionTask(activity, 14),
                StreamActionTask(activity, 15),
                StreamActivityHolder(activity),
            )
            // Copies the current mouse mode and sensitivity into the given trackpad view.
            6 -> {
                (value as TrackpadView).mode = activity.mouseMode.value as String
                value.sensitivity = activity.sensitivity.floatValue
            }
            // The new view is stored as focusedView, so the keyboard actions in StreamActionTask
            // can focus it and show or hide the soft keyboard.
            7 -> return KeyboardInputView(value as Context, StreamCallback(activity, 8), StreamCallback(activity, 9)).also { activity.focusedView = it }
            8 -> activity.sendText(value as String)
            else -> activity.sendKeyCombo(value as Pair<Int, Boolean>)
        }
        return Unit
    }
}

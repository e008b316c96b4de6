/*
 * A setter picked by kind. Kind 0 stores text uppercased and cut to 7 characters ("abc12345x"
 * becomes "ABC1234"), 1 stores a Float and 2 stores a String, each returning Unit. Any other kind
 * ignores the value and returns the RectF's top-left corner, rounded to an IntOffset.
 */
package app.webrtc

import android.graphics.RectF
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

class StateUpdater(private val target: Any, private val kind: Int) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> (target as MutableState<Any?>).value = (value as String).uppercase().take(7)
            1 -> (target as MutableState<Any?>).value = value as Float
            2 -> (target as MutableState<Any?>).value = value as String
            else -> return IntOffset((target as RectF).left.roundToInt(), target.top.roundToInt())
        }
        return Unit
    }
}

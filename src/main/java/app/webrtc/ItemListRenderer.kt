/*
 * Draws one lazy-list row by taking the host at the given index and passing it to the activity's
 * PcCard composable.
 */
package app.webrtc

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import net.opik.oxonome.orbit.MainActivity

class ItemListRenderer(private val items: List<Host>, private val activity: MainActivity) {
    @Composable operator fun invoke(scope: LazyItemScope, index: Int) {
        activity.PcCard(items[index])
    }
}

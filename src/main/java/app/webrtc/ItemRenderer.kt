/*
 * Provides one lazy-list item composable that draws nothing but a Spacer padded by 12 dp, for
 * leaving a gap between list entries.
 */
package app.webrtc

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Élément de liste réduit à un espacement.
internal object ItemRenderer {
    @JvmField val instance: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.padding(12.dp))
}
}

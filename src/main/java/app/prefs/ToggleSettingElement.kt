/*
 * Turns a switch row's value and listener into a ToggleSettingItem: create builds the node once,
 * and later update calls move new values into that same node instead of building another.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "JAVA_FIELD_SHADOWED_BY_KOTLIN_PROPERTY")

package app.prefs

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.node.invalidateSemantics
import androidx.compose.ui.semantics.Role

/** Makes a settings row a switch (like Modifier.toggleable) through [ToggleSettingItem]. */
data class ToggleSettingElement(val value: Boolean, val onValueChange: (Boolean) -> Unit) : ModifierNodeElement<ToggleSettingItem>() {
    override fun create() = ToggleSettingItem(value, null, true, Role.Switch, onValueChange)

    override fun update(node: ToggleSettingItem) {
        // Semantics are invalidated only on a real change, so accessibility services hear the new
        // switch state.
        if (node.enabled != value) {
            node.enabled = value
            node.invalidateSemantics()
        }
        // The click handler reads this listener at click time, so swapping it here needs no new
        // handler.
        node.listener = onValueChange
        node.update(null, null, true, null, Role.Switch, node.changeHandler)
    }
}

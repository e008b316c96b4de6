/*
 * Draws one of two settings panels chosen by kind, casting the untyped arguments per case: kind 0
 * expects the mouse-mode and sensitivity states, and any other kind expects an optional user and a
 * sign-out callback.
 */
package app.webrtc

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.opik.oxonome.orbit.ActivityStateCallback
import net.opik.oxonome.orbit.MainActivity

@Composable
internal fun SettingsPanelContent(kind: Int, activity: MainActivity, colors: AppColors, first: Any?, second: Any?) {
    when (kind) {
        0 -> {
            activity.SectionLabel("Souris par défaut")
            val mouseState = first as MutableState<String>
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                for ((value, label) in listOf(
                    "trackpad" to "Pavé tactile",
                    "direct" to "Toucher",
                    "game" to "Jeu",
                )) {
                    // The button matching the stored mode is highlighted; a click stores the mode
                    // in the state and the "mouse" preference.
                    val color = if (mouseState.value == value) colors.selected else colors.unselected
                    // Keyed on value and activity so each button keeps one saver across
                    // recompositions.
                    val onClick = remember(value, activity) { MousePreferenceSaver(value, activity, mouseState) }
                    activity.ActionButton(label, color, onClick = onClick)
                }
            }
            val sensitivity = second as MutableState<Float>
            // One decimal; for example 1.75 shows as 1.8, with the separator following the default
            // locale.
            Text("Sensibilité ${"%.1f".format(sensitivity.value)}", color = colors.textSecondary, fontSize = 13.sp)
            val onValueChange = remember { StateUpdater(sensitivity, 1) }
            val onValueChangeFinished = remember(activity) { ActivityStateCallback(activity, sensitivity, 1) }
            // StateUpdater gets each drag change, while ActivityStateCallback runs only once the
            // drag ends; steps = 0 keeps the 0.5 to 4 range continuous.
            Slider(sensitivity.value, { onValueChange(it) }, valueRange = 0.5f..4f, steps = 0, onValueChangeFinished = onValueChangeFinished)
        }
        else -> {
            activity.SectionLabel("Compte")
            (first as UserInfo?)?.let {
                Text(it.name, color = colors.textPrimary, fontWeight = FontWeight.SemiBold)
                Text(it.email, color = colors.textSecondary, fontSize = 13.sp)
            }
            activity.ActionButton("Se déconnecter", colors.danger.asColor(), onClick = second as () -> Unit)
        }
    }
}

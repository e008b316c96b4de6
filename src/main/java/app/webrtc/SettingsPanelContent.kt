package app.webrtc

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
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
                    val color = if (mouseState.value == value) colors.selected else colors.unselected
                    val onClick = remember(value, activity) { MousePreferenceSaver(value, activity, mouseState) }
                    activity.ActionButton(label, color, onClick = onClick)
                }
            }
            val sensitivity = second as MutableState<Float>
            // One decimal, e.g. 2f shows as 2.0; the separator follows the default locale.
            C.w0_2.b("Sensibilité ${"%.1f".format(sensitivity.value)}", color = colors.textSecondary, fontSize = C3.d_2.L(13))
            // The state follows the slider while dragging; the activity callback runs once the
            // drag ends.
            val onValueChange = remember { StateUpdater(sensitivity, 1) }
            val onValueChangeFinished = remember(activity) { ActivityStateCallback(activity, sensitivity, 1) }
            // Sensitivity stays between 0.5 and 4.
            C.m0_2.b(sensitivity.value, onValueChange, null, false, 0.5f..4f, 0, onValueChangeFinished, null, null)
        }
        else -> {
            activity.SectionLabel("Compte")
            (first as UserInfo?)?.let {
                C.w0_2.b(it.name, color = colors.textPrimary, fontWeight = E0.k_2.i)
                C.w0_2.b(it.email, color = colors.textSecondary, fontSize = C3.d_2.L(13))
            }
            activity.ActionButton("Se déconnecter", colors.danger, onClick = second as () -> Unit)
        }
    }
}

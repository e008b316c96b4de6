/*
 * Renders a settings section picked by kind, reading subject and extra differently per case: kind
 * 0 lists theme choices, kind 1 shows a gamepad note, and any other kind wraps extra's composable
 * content in MaterialTheme with subject as the color scheme.
 */
package app.webrtc

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.opik.oxonome.orbit.MainActivity
import net.opik.oxonome.orbit.ThemeChoice

@Composable
internal fun SettingsSectionContent(kind: Int, subject: Any?, extra: Any?) {
    when (kind) {
        0 -> {
            val activity = subject as MainActivity
            val colors = extra as AppColors
            activity.SectionLabel("Apparence")
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                for ((value, label) in listOf(
                    "system" to "Système",
                    "dark" to "Sombre",
                    "light" to "Clair",
                    "violet" to "Violet",
                )) {
                    // The entry equal to the activity's current theme is drawn selected; clicks go
                    // to a ThemeChoice remembered per activity and value.
                    val color = if (activity.theme.value == value) colors.selected else colors.unselected
                    val onClick = remember(activity, value) { ThemeChoice(activity, value) }
                    activity.ActionButton(label, color, onClick = onClick)
                }
            }
        }
        1 -> {
            (subject as MainActivity).SectionLabel("Manettes")
            Text("Branche une manette en Bluetooth ou en USB : pendant une session, elle est transmise automatiquement au PC comme une manette Xbox (vibrations comprises), jusqu'à 4.", color = (extra as AppColors).textSecondary, fontSize = 13.sp)
        }
        else -> { MaterialTheme(subject as ColorScheme, content = extra as @Composable () -> Unit) }
    }
}

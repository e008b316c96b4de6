/*
 * Shows one of two settings rows, chosen by screenId, and both rows read and write the shared
 * valueState. With 0 it shows a labelled switch whose position is the Boolean held in valueState.
 * Any other id shows an editable server address, whose text also lives in valueState and goes to
 * applyServer only when the button is pressed.
 */
package app.webrtc

import androidx.compose.foundation.layout.Column
import app.prefs.ToggleSettingElement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import net.opik.oxonome.orbit.MainActivity

/** Settings rows: the session statistics switch (0) and the server address field (other values). */
internal class ConnectionPanelContent(
    private val activity: MainActivity,
    private val palette: AppColors,
    private val valueState: MutableState<Any?>,
    private val screenId: Int,
) {
    @Composable
    operator fun invoke() {
        // valueState must hold a Boolean when screenId is 0 and a String otherwise, because the
        // casts below throw ClassCastException for any other type.
        when (screenId) {
            // The row modifier and the switch each get a MainCallback built with the same
            // arguments, so tapping the row and flipping the switch are wired alike.
            0 -> Row(Modifier.then(ToggleSettingElement(valueState.value as Boolean, MainCallback(activity, valueState, 1))), verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    activity.SectionLabel("Statistiques pendant la session")
                    Text("Images par seconde, débit, latence, pertes.", color = palette.mutedText, fontSize = 12.sp)
                }
                Switch(checked = valueState.value as Boolean, onCheckedChange = MainCallback(activity, valueState, 1))
            }
            else -> with(activity) { val value = valueState.value as String
            SectionLabel("Serveur Orbit")
            // Each keystroke writes straight into valueState and the field recomposes from it, so
            // the typed text is kept but not applied.
            OutlinedTextField(
                value = value,
                onValueChange = { valueState.value = it },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
            )
            // The click handler reads valueState when it runs, so the latest typed text is passed
            // on.
            ActionButton("Appliquer", palette.accent.asColor(), onClick = { applyServer(valueState.value as String) }) }
        }
    }
}

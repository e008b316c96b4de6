package app.webrtc

import androidx.compose.runtime.MutableState
import net.opik.oxonome.orbit.MainActivity

/** Persiste le mode de souris choisi (effet + memoire pour le prochain demarrage). */
class MousePreferenceSaver(private val value: String, private val activity: MainActivity, private val selectedState: MutableState<String>) : () -> Unit { override fun invoke() {
    // The screen state changes first, then the choice is saved under "mouse"; apply() writes in
    // the background.
    selectedState.value = value
    activity.store.prefs.edit().putString("mouse", value).apply()
}}

/*
 * Runs one stream-screen action, chosen by the integer given at construction, as a no-argument
 * function. Most actions change the activity's observable state or send input or control messages.
 * Shortcut actions first clear heldKeys, so only the modifiers they add go with the next text or
 * key sent. Actions 14 and 15 are queries that return a content rectangle or a zoom flag instead
 * of Unit, and any number outside 0 to 17 closes the activity.
 */
package app.webrtc

import net.opik.oxonome.orbit.StreamActivity
import org.json.JSONObject

internal class StreamActionTask(val activity: StreamActivity, private val action: Int) :
    () -> Any {
    override fun invoke(): Any {
        when (action) {
            // Raccourcis clavier : touches maintenues (heldKeys) puis texte ou touche envoyés.
            0 -> { activity.heldKeys.clear(); activity.heldKeys.add(Keys.CTRL); activity.sendText("z") }
            1 -> { activity.heldKeys.clear(); activity.heldKeys.add(Keys.CTRL); activity.sendText("a") }
            2 -> { activity.heldKeys.clear(); activity.heldKeys.add(Keys.META); activity.sendText("d") }
            3 -> { activity.heldKeys.clear(); activity.heldKeys.add(Keys.CTRL); activity.heldKeys.add(Keys.SHIFT); activity.sendKeyCombo(Keys.ESCAPE) }
            4 -> {
                // The flag is flipped first, then the new value is written under "stats", so the
                // saved preference always matches what is shown.
                activity.statsVisible.value = !(activity.statsVisible.value as Boolean)
                activity.store.prefs.edit().putBoolean("stats", activity.statsVisible.value).apply()
            }
            5 -> activity.finish()                        // quitter le flux
            // Repasse la qualité en mode automatique.
            6 -> activity.session.sendControl(JSONObject().put("t", "quality").put("auto", true))
            // Mémorise la sensibilité (persistée dans les préférences).
            7 -> activity.store.prefs.edit().putFloat("sens", activity.sensitivity.floatValue).apply()
            // Ouvre le clavier Android : le menu latéral se replie.
            8 -> {
                activity.menuOpen.value = false
                activity.keyboardVisible.value = true
                val v = activity.focusedView
                // With no focused view, the visible flag is set but no keyboard is requested.
                if (v != null) {
                    v.requestFocus()
                    (activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager)
                        .showSoftInput(v, android.view.inputmethod.InputMethodManager.SHOW_FORCED)
                }
            }
            // Bouton haut-parleur : coupe / rétablit le son. Bascule locale, pas de message au serveur.
            9 -> {
                activity.soundMuted.value = !(activity.soundMuted.value as Boolean)
                // audioDeviceModule may be null; then only the muted flag changes.
                activity.session.audioDeviceModule?.setSpeakerMute(activity.soundMuted.value as Boolean)
            }
            // Remet le zoom visuel à 100 % : échelle 1, décalage nul (l'image reprend son placement normal).
            10 -> {
                activity.zoom.floatValue = 1f; activity.offsetX.floatValue = 0f; activity.offsetY.floatValue = 0f
            }
            // Alt+Tab: Alt is held while Tab is sent as a key combo.
            11 -> { activity.heldKeys.clear(); activity.heldKeys.add(Keys.ALT); activity.sendKeyCombo(Keys.TAB) }
            // Copier / coller : Ctrl+C / Ctrl+V.
            12 -> { activity.heldKeys.clear(); activity.heldKeys.add(Keys.CTRL); activity.sendText("c") }  // Copier
            13 -> { activity.heldKeys.clear(); activity.heldKeys.add(Keys.CTRL); activity.sendText("v") }  // Coller
            // TrackpadView receives this task from StreamCallback action 5 to get the area the
            // video occupies.
            14 -> return activity.computeContentRect()
            // Counts as zoomed only above 1.01, so the scale of exactly 1 set by action 10 reads
            // as not zoomed: 1.005 gives false, 1.2 gives true.
            15 -> return (activity.zoom.floatValue > 1.01f)
            16 -> { activity.menuOpen.value = !(activity.menuOpen.value as Boolean) }
            17 -> {
                // When the keyboard is shown, this hides it through the focused view's window
                // token; otherwise it opens it as action 8 does, but without closing the side
                // menu.
                if (activity.isKeyboardVisible()) {
                    activity.keyboardVisible.value = false
                    val v = activity.focusedView
                    if (v != null) {
                        (activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager)
                            .hideSoftInputFromWindow(v.windowToken, 0)
                    }
                } else {
                    // Ouvrir le clavier : focus via requestFocus du champ + SHOW_FORCED.
                    activity.keyboardVisible.value = true
                    val v = activity.focusedView
                    if (v != null) {
                        v.requestFocus()
                        (activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager)
                            .showSoftInput(v, android.view.inputmethod.InputMethodManager.SHOW_FORCED)
                    }
                }
            }
            else -> activity.finish()
        }
        // Every action other than the queries returns Unit, so callers of 14 and 15 must cast the
        // result.
        return Unit
    }
}

package app.webrtc

import net.opik.oxonome.orbit.StreamActivity
import org.json.JSONObject

// Actions du menu latéral selon le mode : value est le numéro de touche de fonction (mode 0),
// le numéro d'écran (mode 1), le débit en Mbit/s (mode 2) ou la fréquence d'images (autres modes).
internal class QualityAction(private val activity: StreamActivity, private val value: Int, private val mode: Int) :
    () -> Any {
    override fun invoke(): Any {
        // Mode 2 example: value 5 is sent as auto false with kbps 5000.
        when (mode) {
            0 -> {
                // Touche de fonction F<value> : F1..F10 → value + 58, F11 → 87, F12 → 88.
                val code = if (value <= 10) value + 58 else if (value == 11) 87 else 88
                activity.sendKeyCombo(Pair(code, false))
            }
            // Écran d'affichage actif.
            1 -> activity.session.sendControl(JSONObject().put("t", "display").put("id", value))
            // Débit vidéo fixe (value en Mbit/s, envoyé en kbps).
            2 -> activity.session.sendControl(JSONObject().put("t", "quality").put("auto", false).put("kbps", value * 1000))
            // Fréquence d'images.
            else -> activity.session.sendControl(JSONObject().put("t", "quality").put("fps", value))
        }
        return Unit
    }
}

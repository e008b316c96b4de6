package app.webrtc

import android.content.Context
import android.hardware.input.InputManager
import android.os.Handler
import android.os.Looper
import android.view.InputDevice
import android.view.MotionEvent
import net.opik.oxonome.orbit.StreamActivity
import org.json.JSONObject
import kotlin.math.abs

// Suit les manettes connectées (4 au plus) et relaie leur état (boutons + axes) au serveur via
// sender ; connexions et déconnexions sont journalisées via statusLogger.
internal class GamepadListener(
    activity: StreamActivity,
    // Envoi de contrôle (JSON) + journal des connexions.
    private val sender: (JSONObject, Boolean) -> Unit,
    private val statusLogger: StreamCallback,
) : InputManager.InputDeviceListener {
    private val inputManager = activity.getSystemService(Context.INPUT_SERVICE) as InputManager
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Keyed by device ID. Insertion order keeps resends in connection order.
     */
    val devices = LinkedHashMap<Int, GamepadState>()
    private val active = true

    // Renvoie l'état de chaque manette suivie.
    val resendTask = Runnable { for (gp in devices.values) send(gp, true) }

    // Envoie l'état au serveur s'il a changé ; avec defer, un état inchangé est renvoyé
    // au plus toutes les 100 ms.
    fun send(gp: GamepadState, defer: Boolean) {
        if (!active) return
        var buttons = gp.buttons
        // Hat axes are folded into button bits past ±0.5, so a diagonal sets two direction bits.
        if (gp.hatX < -0.5f) buttons = buttons or 0x0004 // croix : gauche
        if (gp.hatX > 0.5f) buttons = buttons or 0x0008 // croix : droite
        if (gp.hatY < -0.5f) buttons = buttons or 0x0001 // croix : haut
        if (gp.hatY > 0.5f) buttons = buttons or 0x0002 // croix : bas
        // Triggers scale 0..1 to 0..255 (0.5 gives 127). Sticks scale to ±32767 (0.5 gives 16383).
        val json = JSONObject().put("t", "gpx").put("i", gp.idx).put("b", buttons)
            .put("lt", (gp.leftTrigger.coerceIn(0f, 1f) * 255f).toInt()).put("rt", (gp.rightTrigger.coerceIn(0f, 1f) * 255f).toInt())
            .put("lx", gp.leftX.toAxisShort()).put("ly", (-gp.leftY).toAxisShort()) // Y Android vers le bas
            .put("rx", gp.rightX.toAxisShort()).put("ry", (-gp.rightY).toAxisShort())
        val str = json.toString()
        val now = System.currentTimeMillis()
        // A changed state is always sent. An identical one is dropped without defer; with defer it
        // goes out again once 100 ms have passed.
        if (str == gp.lastJson && (!defer || now - gp.lastSentAt < 100L)) return
        gp.lastJson = str; gp.lastSentAt = now
        sender(json, false)
    }

    // ±1f vers ±32767 (saturé à la plage signée).
    fun Float.toAxisShort(): Int = (this.coerceIn(-1f, 1f) * 32767f).toInt()

    // Enregistre une manette (premier ID de joueur libre, 0 à 3) et journalise la connexion.
    fun registerDevice(deviceId: Int): GamepadState? {
        // A known device returns its existing state, so repeated add events never take a second
        // slot.
        devices[deviceId]?.let { return it }
        val dev = InputDevice.getDevice(deviceId)
        if (!isGamepad(dev)) return null
        // Freed slots are reused. With players 0 and 2 in use, the new pad gets 1.
        val used = devices.values.map { it.idx }.toSet()
        val idx = (0..3).firstOrNull { it !in used } ?: return null // 5e manette ignorée, 4 max
        // isGamepad rejected null, so dev is non-null here.
        val gp = GamepadState(dev!!.name, idx, deviceId)
        devices[deviceId] = gp
        statusLogger("Manette connectée : ${gp.name} (joueur ${idx + 1})")
        return gp
    }

    override fun onInputDeviceAdded(deviceId: Int) {
        registerDevice(deviceId)
    }

    override fun onInputDeviceRemoved(deviceId: Int) {
        val gp = devices.remove(deviceId) ?: return
        // Only registered devices reach this point, so the server is told only about pads it has
        // seen.
        sender(JSONObject().put("t", "gpd").put("i", gp.idx), true)
        statusLogger("Manette déconnectée : ${gp.name}")
    }

    override fun onInputDeviceChanged(deviceId: Int) {}

    companion object {
        // Manette = périphérique non virtuel portant la source GAMEPAD ou JOYSTICK.
        fun isGamepad(device: InputDevice?): Boolean {
            if (device == null || device.isVirtual) return false
            val source = device.sources
            // Either bit is enough, so a device reporting only JOYSTICK still counts.
            return source and InputDevice.SOURCE_GAMEPAD == InputDevice.SOURCE_GAMEPAD ||
                source and InputDevice.SOURCE_JOYSTICK == InputDevice.SOURCE_JOYSTICK
        }

        // Lecture d'un axe avec zone morte : 0 sous le seuil (flat) annoncé par le périphérique.
        fun axisWithDeadzone(device: InputDevice?, source: Int, event: MotionEvent, axis: Int): Float {
            // With no motion range for this axis and source, the raw value is returned without a
            // deadzone.
            val range = device?.getMotionRange(axis, source) ?: return event.getAxisValue(axis)
            val value = event.getAxisValue(axis)
            // Strictly above flat: a value equal to the threshold reads as 0.
            return if (abs(value) > range.flat) value else 0f
        }
    }
}

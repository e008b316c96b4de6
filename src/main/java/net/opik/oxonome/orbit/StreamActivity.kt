/*
 * Runs a remote-desktop stream screen: a WebRTC renderer shows the video, and keys, text and
 * gamepad state go to the PC as small JSON messages through the StreamSession. onCreate builds the
 * renderer, the GamepadListener and the session in that order, sets the Compose content, then
 * starts the session. onResume and onPause pair up the input-device listener and the 100 ms resend
 * loop, and onDestroy tears the session down and releases the renderer. The public mutable state
 * fields are shared between the composables here and the helper actions and callbacks that receive
 * the activity.
 */
package net.opik.oxonome.orbit

import android.graphics.RectF
import android.hardware.input.InputManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.lifecycleScope
import app.prefs.PrefsStore
import app.webrtc.ApiClientProvider
import app.webrtc.AppTheme
import app.webrtc.ClearStatusAction
import app.webrtc.GamepadListener
import app.webrtc.Keys
import app.webrtc.QualityAction
import app.webrtc.ResolutionChangeListener
import app.webrtc.StreamActionTask
import app.webrtc.StreamCallback
import app.webrtc.StreamCommands
import app.webrtc.StreamScreenLambda
import app.webrtc.StreamSession
import app.webrtc.StreamStats
import app.webrtc.StreamToggleAction
import app.webrtc.mutedText
import app.webrtc.selected
import app.webrtc.surface
import app.webrtc.textPrimary
import app.webrtc.unselected
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.webrtc.EglBase
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer

/** The stream screen: the PC's video, touch, keyboard and gamepad input, and the side menu. */
class StreamActivity : ComponentActivity() {
    /**
     * Lazy, so the lookup runs on first use rather than during construction, when the activity has
     * no context yet; statsVisible, sensitivity and mouseMode take their starting values from it
     * the same way.
     */
    val store by lazy { PrefsStore.get(this) }
    /**
     * Assigned in onCreate; reading this, renderer or gamepads before then throws, and onDestroy
     * and the composables rely on it being set.
     */
    lateinit var session: StreamSession
    lateinit var renderer: SurfaceViewRenderer
    internal lateinit var gamepads: GamepadListener
    /**
     * One EGL context per activity; its base context is shared by the renderer's init and the
     * session.
     */
    private val egl = EglBase.create()
    /**
     * Main-looper handler: it runs the resend loop and receives the input-device callbacks, so pad
     * state is only touched on the main thread, like the dispatch methods.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Compose state: composables that read these recompose when they change, and they are public
     * so the helper actions given the activity can set them.
     */
    val status = mutableStateOf("")
    /**
     * Null hides the top message banner.
     */
    val message = mutableStateOf<String?>(null)
    /**
     * True until the first frame has a width; while true, StreamScreen covers the video with the
     * title and status.
     */
    val loading = mutableStateOf(true)
    val gamepadEnabled = mutableStateOf(false)
    val menuOpen = mutableStateOf(false)
    /**
     * Starts from the saved "stats" preference, false if unset.
     */
    val statsVisible by lazy { mutableStateOf(store.prefs.getBoolean("stats", false)) }
    val soundMuted = mutableStateOf(false)
    val keyboardVisible = mutableStateOf(false)
    /**
     * Starts from the saved "sens" preference, 1.6 if unset; the menu slider keeps it within 0.5
     * to 4.
     */
    val sensitivity by lazy { mutableFloatStateOf(store.prefs.getFloat("sens", 1.6f)) }
    /**
     * Starts from the saved "mouse" preference, or "trackpad"; the menu offers trackpad, direct
     * and game.
     */
    val mouseMode by lazy { mutableStateOf(store.prefs.getString("mouse", null) ?: "trackpad") }
    val streamStats = mutableStateOf<StreamStats?>(null)
    val sessionInfo = mutableStateOf<JSONObject?>(null)
    /**
     * Zoom factor and pan in pixels, applied as scale and translation to the video view and
     * mirrored in computeContentRect.
     */
    val zoom = mutableFloatStateOf(1f)
    val offsetX = mutableFloatStateOf(0f)
    val offsetY = mutableFloatStateOf(0f)
    /**
     * Zero means the video size is not known yet, which makes computeVideoLayout fall back to the
     * whole view and keeps the loading overlay up.
     */
    @JvmField val videoWidth = mutableIntStateOf(0)
    @JvmField val videoHeight = mutableIntStateOf(0)
    /**
     * View size in pixels, written by the root Box's onSizeChanged; plain vars, so a size change
     * alone causes no recomposition.
     */
    var viewWidth = 0
    var viewHeight = 0
    /** Modifiers held for the next key or text; sending releases them. */
    @JvmField val heldKeys = mutableStateListOf<Pair<Int, Boolean>>()
    /** The keyboard view, which the soft keyboard is shown for. */
    var focusedView: View? = null

    // Resends each pad's state every 100 ms while the stream is connected.
    private val gamepadResend = object : Runnable {
        override fun run() {
            // The resend is skipped while pads are disabled, but the loop still reposts itself.
            if (gamepadEnabled.value) gamepads.resendTask.run()
            // Reposts unconditionally, so the loop only stops when onPause removes the callback.
            handler.postDelayed(this, 100)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing code becomes an empty string, and the title falls back to the code.
        val code = intent.getStringExtra(EXTRA_CODE) ?: ""
        val name = intent.getStringExtra(EXTRA_NAME) ?: code
        renderer = SurfaceViewRenderer(this)
        // The renderer is initialised before the session is built, because the session receives
        // it.
        renderer.init(egl.eglBaseContext, ResolutionChangeListener(this))
        // Aspect-fit letterboxing, the same fit that computeVideoLayout computes.
        renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)
        // State changes go on the event channel; a removed pad goes on the control channel.
        gamepads = GamepadListener(this, { json, control ->
            if (control) session.sendControl(json) else StreamCallback(this, 4)(json)
        }, StreamCallback(this, 0))
        // The gamepad lambda above reads session when it runs, not when it is created, so building
        // the session after it works.
        session = StreamSession(ApiClientProvider().getInstance(store), code, egl, renderer, this)
        // Shown in the loading overlay until the first frame arrives.
        setStatus("Connexion au serveur…")
        // Content is set before start, so the screen exists once the session starts.
        setContent { StreamScreenLambda(this, name, 1).invoke(currentComposer, 0) }
        session.start()
    }

    override fun onResume() {
        super.onResume()
        val inputManager = getSystemService(INPUT_SERVICE) as InputManager
        // The listener only hears about changes made after registration.
        inputManager.registerInputDeviceListener(gamepads, handler)
        // Pads already connected are fed through the same added callback once on each resume.
        for (id in inputManager.inputDeviceIds) gamepads.onInputDeviceAdded(id)
        // Paired with removal in onPause, so one resend loop runs per resume.
        handler.post(gamepadResend)
    }

    override fun onPause() {
        // Stopped first, so no resend runs once the device listener is gone.
        handler.removeCallbacks(gamepadResend)
        (getSystemService(INPUT_SERVICE) as InputManager).unregisterInputDeviceListener(gamepads)
        super.onPause()
    }

    override fun onDestroy() {
        // Skipped when the session already ended, so it is not torn down twice.
        if (!session.ended) session.teardown()
        // Released after the session teardown.
        renderer.release()
        super.onDestroy()
    }

    fun setStatus(text: String) {
        status.value = text
    }

    /** Shows a message, cleared after 3.5 s unless a newer one replaced it. */
    fun setMessage(text: String) {
        message.value = text
        // The text is passed along so the delayed clear can leave a newer message in place; the
        // coroutine lives in lifecycleScope, so it is cancelled on destroy.
        lifecycleScope.launch { ClearStatusAction(this@StreamActivity, text).run() }
    }

    /**
     * Plain accessor for callers that read the flag without Compose state.
     */
    fun isKeyboardVisible() = keyboardVisible.value

    /** Types text on the PC, with the held modifiers pressed around it. */
    fun sendText(text: String) {
        val held = pressHeldKeys()
        // Sent as one "text" control message, for example {"t":"text","s":"abc"}, between the
        // modifier presses and releases.
        session.sendControl(JSONObject().put("t", "text").put("s", text))
        releaseHeldKeys(held)
    }

    /** Presses and releases a key (scan code, extended flag), with the held modifiers around it. */
    fun sendKeyCombo(key: Pair<Int, Boolean>) {
        // With Ctrl and Shift held and key X this sends Ctrl down, Shift down, X down, X up, Shift
        // up, Ctrl up, then empties heldKeys.
        val held = pressHeldKeys()
        sendKey(key, true)
        sendKey(key, false)
        releaseHeldKeys(held)
    }

    /**
     * A snapshot, so the release uses exactly the keys that were pressed even if heldKeys changes
     * meanwhile.
     */
    private fun pressHeldKeys(): List<Pair<Int, Boolean>> = heldKeys.toList().onEach { sendKey(it, true) }

    private fun releaseHeldKeys(held: List<Pair<Int, Boolean>>) {
        // Reversed, so modifiers come up in the opposite order to how they went down.
        held.asReversed().forEach { sendKey(it, false) }
        // Cleared, so held modifiers apply to a single key or text only.
        heldKeys.clear()
    }

    private fun sendKey(key: Pair<Int, Boolean>, down: Boolean) {
        // One control message per edge: "c" is the scan code, "e" the extended flag, "d" true for
        // down.
        session.sendControl(JSONObject().put("t", "k").put("c", key.first).put("e", key.second).put("d", down))
    }

    /** The video fitted (letterboxed) in the view, before zoom. */
    fun computeVideoLayout(): RectF {
        val w = videoWidth.intValue
        val h = videoHeight.intValue
        // Before the video or the view has a size, the whole view (possibly 0 by 0) is returned.
        if (w <= 0 || h <= 0 || viewWidth <= 0 || viewHeight <= 0) return RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
        // The smaller ratio keeps the whole frame visible: a 1280x720 video in a 1920x1200 view
        // gives min(1.5, 1.667) = 1.5.
        val scale = minOf(viewWidth.toFloat() / w, viewHeight.toFloat() / h)
        val left = (viewWidth - w * scale) / 2f
        // Centred: in that example the 1920x1080 picture gets left 0 and top (1200 - 1080) / 2 =
        // 60.
        val top = (viewHeight - h * scale) / 2f
        return RectF(left, top, left + w * scale, top + h * scale)
    }

    /** Where the video is on screen: the fitted video scaled by zoom about the view centre, then offset. */
    fun computeContentRect(): RectF {
        val layout = computeVideoLayout()
        val z = zoom.floatValue
        // Scaling about the view centre matches a View's default centre pivot used by the
        // scaleX/scaleY update in StreamScreen; with zoom 2 and no offset, left = 960 + (0 - 960)
        // * 2 = -960.
        val left = viewWidth / 2f + (layout.left - viewWidth / 2f) * z + offsetX.floatValue
        val top = viewHeight / 2f + (layout.top - viewHeight / 2f) * z + offsetY.floatValue
        // With zoom 2 that example covers -960..2880 by -480..1680, twice the fitted size.
        return RectF(left, top, left + layout.width() * z, top + layout.height() * z)
    }

    override fun dispatchGenericMotionEvent(event: MotionEvent): Boolean {
        // Only joystick move events are read here; everything else goes to the default dispatch.
        if (event.isFromSource(InputDevice.SOURCE_JOYSTICK) && event.actionMasked == MotionEvent.ACTION_MOVE) {
            // When registerDevice gives null, the event is handed on unhandled.
            val gp = gamepads.registerDevice(event.deviceId) ?: return super.dispatchGenericMotionEvent(event)
            val device = InputDevice.getDevice(event.deviceId)
            val source = event.source
            // Each axis is read through the deadzone helper with this device and source.
            fun axis(a: Int) = GamepadListener.axisWithDeadzone(device, source, event, a)
            gp.leftX = axis(MotionEvent.AXIS_X)
            gp.leftY = axis(MotionEvent.AXIS_Y)
            gp.rightX = axis(MotionEvent.AXIS_Z)
            gp.rightY = axis(MotionEvent.AXIS_RZ)
            // Pads report triggers either as LTRIGGER/RTRIGGER or as BRAKE/GAS.
            gp.leftTrigger = maxOf(axis(MotionEvent.AXIS_LTRIGGER), axis(MotionEvent.AXIS_BRAKE))
            gp.rightTrigger = maxOf(axis(MotionEvent.AXIS_RTRIGGER), axis(MotionEvent.AXIS_GAS))
            gp.hatX = axis(MotionEvent.AXIS_HAT_X)
            gp.hatY = axis(MotionEvent.AXIS_HAT_Y)
            // State is always stored; it is only sent while pads are enabled, and the resend loop
            // sends the latest state later.
            if (gamepadEnabled.value) gamepads.send(gp, false)
            // Consumed even while pads are disabled.
            return true
        }
        return super.dispatchGenericMotionEvent(event)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only key codes in PAD_BUTTONS are handled; repeats with other actions fall through.
        val bit = PAD_BUTTONS[event.keyCode]
        if (bit != null && (event.action == KeyEvent.ACTION_DOWN || event.action == KeyEvent.ACTION_UP)) {
            // A keyboard or other device that registerDevice rejects falls through, so its d-pad
            // keys keep their usual behaviour.
            val gp = gamepads.registerDevice(event.deviceId)
            if (gp != null) {
                // Down sets the bit and up clears it: buttons 0x1000 (A) plus B down gives 0x3000,
                // then A up gives 0x2000.
                gp.buttons = if (event.action == KeyEvent.ACTION_DOWN) gp.buttons or bit else gp.buttons and bit.inv()
                if (gamepadEnabled.value) gamepads.send(gp, false)
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /** The stream screen, titled with the PC's name. */
    @Composable
    fun StreamScreen(title: String) {
        val p = AppTheme.LocalPalette.current
        val activity = this
        // Keyed on the width, so it reruns when the first size arrives; it only ever clears
        // loading.
        LaunchedEffect(videoWidth.intValue) {
            // The overlay goes once the first frame has a size, unless the session already ended.
            if (videoWidth.intValue > 0 && !session.ended) loading.value = false
        }
        // Keeps viewWidth and viewHeight current for the geometry methods.
        Box(Modifier.fillMaxSize().background(Color.Black).onSizeChanged { viewWidth = it.width; viewHeight = it.height }) {
            // The update reads zoom and offsets, so Compose reruns it when they change and moves
            // the view the factory built.
            AndroidView(
                factory = { StreamCallback(activity, 2)(it) as View },
                modifier = Modifier.fillMaxSize(),
                update = {
                    it.scaleX = zoom.floatValue; it.scaleY = zoom.floatValue
                    it.translationX = offsetX.floatValue; it.translationY = offsetY.floatValue
                },
            )
            // Later children of a Box draw on top, so this full-size view lies over the first.
            AndroidView(
                factory = { StreamCallback(activity, 5)(it) as View },
                modifier = Modifier.fillMaxSize(),
                update = { StreamCallback(activity, 6)(it) },
            )
            // Kept at 1 dp so it takes part in layout without covering the stream.
            AndroidView(factory = { StreamCallback(activity, 7)(it) as View }, modifier = Modifier.size(1.dp))
            // The translucent overlay covers everything drawn before it.
            if (loading.value) {
                Column(
                    Modifier.fillMaxSize().background(Color(0xCC000000)),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(title, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    Text(status.value, color = Color.White, modifier = Modifier.padding(16.dp))
                    // Appears only after the session ended, so a failed connection still leaves a
                    // way out of the overlay.
                    if (session.ended) ChipButton("Quitter", onClick = { StreamActionTask(activity, 5)() })
                }
            } else if (status.value.isNotEmpty()) {
                // After loading, a non-empty status shows as a bottom banner; an empty string
                // hides it.
                Text(
                    status.value, color = Color.White,
                    modifier = Modifier.align(Alignment.BottomCenter).padding(16.dp).background(Color(0x99000000)).padding(8.dp),
                )
            }
            message.value?.let {
                Text(
                    it, color = Color.White,
                    modifier = Modifier.align(Alignment.TopCenter).padding(12.dp).clip(RoundedCornerShape(8.dp))
                        .background(Color(0x99000000)).padding(horizontal = 12.dp, vertical = 6.dp),
                )
            }
            val stats = streamStats.value
            if (statsVisible.value && stats != null) {
                // A null round-trip shows a dash and %% is a literal percent sign; format uses the
                // default locale, so the decimal separator can be a comma.
                Text(
                    "${stats.fps} i/s · %.1f Mbit/s · ${stats.roundTripMs ?: "–"} ms · perte %.1f %%".format(stats.mbps, stats.packetLossPercent),
                    color = Color.White, fontSize = 12.sp,
                    modifier = Modifier.align(Alignment.TopEnd).padding(8.dp).background(Color(0x99000000)).padding(6.dp),
                )
            }
            if (menuOpen.value) {
                // The 56 dp top padding leaves room for the Menu and keyboard chips drawn over it.
                Column(
                    Modifier.fillMaxHeight().width(320.dp).background(p.surface.copy(alpha = 0.95f))
                        .verticalScroll(rememberScrollState()).padding(start = 12.dp, end = 12.dp, top = 56.dp, bottom = 12.dp),
                ) {
                    SettingsPanel()
                    KeysPanel()
                }
            }
            // Drawn last, so these chips stay clickable above the loading overlay and the menu.
            Row(Modifier.align(Alignment.TopStart).padding(8.dp)) {
                ChipButton("☰ Menu", menuOpen.value, onClick = { StreamActionTask(activity, 16)() })
                ChipButton("⌨", keyboardVisible.value, onClick = { StreamActionTask(activity, 17)() })
            }
        }
    }

    /** The side menu's settings: display, quality, overlay, sound, sensitivity, mouse mode, quit. */
    @Composable
    fun SettingsPanel() {
        val activity = this
        // Null until the session supplies it; then displays are hidden and no quality chip shows
        // as selected.
        val info = sessionInfo.value
        val displays = info?.optJSONArray("displays")
        if (displays != null && displays.length() > 0) {
            SectionHeader("Écran")
            Row(Modifier.horizontalScroll(rememberScrollState())) {
                for (i in 0 until displays.length()) {
                    // Non-object entries are skipped.
                    val d = displays.optJSONObject(i) ?: continue
                    // A display without "id" uses its index; its chip is selected when it matches
                    // the session's "display".
                    val id = d.optInt("id", i)
                    ChipButton(d.optString("name", "Écran ${i + 1}"), info.optInt("display", -1) == id, onClick = { QualityAction(activity, id, 1)() })
                }
            }
        }
        // Missing info or key reads as not auto.
        val auto = info?.optBoolean("auto") ?: false
        SectionHeader("Débit")
        Row(Modifier.horizontalScroll(rememberScrollState())) {
            ChipButton("Auto", auto, onClick = { StreamActionTask(activity, 6)() })
            for (mbps in listOf(5, 10, 20, 40)) {
                // Selected only when not auto and "kbps" matches, so 20 selects at 20000; a null
                // info never equals.
                ChipButton("$mbps Mbit/s", !auto && info?.optInt("kbps") == mbps * 1000, onClick = { QualityAction(activity, mbps, 2)() })
            }
        }
        SectionHeader("Images par seconde")
        Row {
            // Selected when the session's "fps" equals the chip's value.
            for (fps in listOf(30, 60)) ChipButton("$fps i/s", info?.optInt("fps") == fps, onClick = { QualityAction(activity, fps, 3)() })
        }
        SectionHeader("Affichage")
        Row(Modifier.horizontalScroll(rememberScrollState())) {
            ChipButton("Statistiques", statsVisible.value, onClick = { StreamActionTask(activity, 4)() })
            ChipButton(if (soundMuted.value) "Son coupé" else "Son", soundMuted.value, onClick = { StreamActionTask(activity, 9)() })
            ChipButton("Clavier", keyboardVisible.value, onClick = { StreamActionTask(activity, 8)() })
            // The small margin keeps a float zoom just above 1 from showing the reset chip.
            if (zoom.floatValue > 1.01f) ChipButton("Zoom 100 %", onClick = { StreamActionTask(activity, 10)() })
        }
        SectionHeader("Sensibilité : %.1f".format(sensitivity.floatValue))
        // onValueChange runs on every drag step, onValueChangeFinished once when the drag ends.
        Slider(
            value = sensitivity.floatValue,
            onValueChange = { StreamCallback(activity, 1)(it) },
            valueRange = 0.5f..4f,
            onValueChangeFinished = { StreamActionTask(activity, 7)() },
        )
        SectionHeader("Souris")
        Row {
            for ((mode, label) in listOf("trackpad" to "Pavé tactile", "direct" to "Direct", "game" to "Jeu")) {
                // Sets the state directly; the chips reselect on recomposition.
                ChipButton(label, mouseMode.value == mode, onClick = { mouseMode.value = mode })
            }
        }
        Row(Modifier.padding(top = 8.dp)) {
            // Uses the same action code as the Quit button in the loading overlay.
            ChipButton("Quitter", onClick = { StreamActionTask(activity, 5)() })
        }
    }

    /** The side menu's keys: held modifiers, special keys, F1–F12 and shortcuts. */
    @Composable
    fun KeysPanel() {
        val activity = this
        SectionHeader("Touches maintenues")
        Row {
            for ((label, key) in listOf("Ctrl" to Keys.CTRL, "Alt" to Keys.ALT, "Maj" to Keys.SHIFT, "Win" to Keys.META)) {
                // Selection follows heldKeys, which sending a key or text empties, so the chip
                // deselects after the next key.
                ChipButton(label, heldKeys.contains(key), onClick = { StreamToggleAction(activity, key, 0).invoke() })
            }
        }
        SectionHeader("Touches spéciales")
        Row(Modifier.horizontalScroll(rememberScrollState())) {
            // Each special key goes through StreamToggleAction with a different code than the held
            // modifiers.
            for ((label, key) in SPECIAL_KEYS) ChipButton(label, onClick = { StreamToggleAction(activity, key, 1).invoke() })
        }
        SectionHeader("Touches de fonction")
        Row(Modifier.horizontalScroll(rememberScrollState())) {
            // Passes the function key number, 1 to 12.
            for (n in 1..12) ChipButton("F$n", onClick = { QualityAction(activity, n, 0)() })
        }
        SectionHeader("Raccourcis")
        Row(Modifier.horizontalScroll(rememberScrollState())) {
            // Each label's task number comes from SHORTCUTS.
            for ((label, task) in SHORTCUTS) ChipButton(label, onClick = { StreamActionTask(activity, task)() })
        }
    }

    @Composable
    fun SectionHeader(text: String) {
        Text(
            text, color = AppTheme.LocalPalette.current.mutedText, fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(top = 12.dp, bottom = 4.dp),
        )
    }

    @Composable
    fun ChipButton(label: String, selected: Boolean = false, onClick: () -> Unit) {
        val p = AppTheme.LocalPalette.current
        // Clip comes before background and clickable so the fill and touch ripple stay rounded;
        // the inner padding after clickable is part of the touch area, the outer 3 dp is not.
        Box(
            Modifier.padding(3.dp).clip(RoundedCornerShape(16.dp)).background(if (selected) p.selected else p.unselected)
                .clickable(onClick = onClick).padding(horizontal = 12.dp, vertical = 7.dp),
        ) {
            // Selected chips use white text on the palette's selected colour.
            Text(label, color = if (selected) Color.White else p.textPrimary, fontSize = 13.sp)
        }
    }

    companion object {
        /**
         * Intent extra keys read in onCreate.
         */
        const val EXTRA_CODE = "code"
        const val EXTRA_NAME = "name"

        /**
         * Static entry for Java callers that hold only the activity.
         */
        @JvmStatic fun computeContentRect(activity: StreamActivity) = activity.computeContentRect()

        /** Pad keys as Xbox button bits (the d-pad bits are the ones the hat gives). */
        private val PAD_BUTTONS = mapOf(
            KeyEvent.KEYCODE_DPAD_UP to 0x0001, KeyEvent.KEYCODE_DPAD_DOWN to 0x0002,
            KeyEvent.KEYCODE_DPAD_LEFT to 0x0004, KeyEvent.KEYCODE_DPAD_RIGHT to 0x0008,
            KeyEvent.KEYCODE_BUTTON_START to 0x0010, KeyEvent.KEYCODE_BUTTON_SELECT to 0x0020,
            KeyEvent.KEYCODE_BUTTON_THUMBL to 0x0040, KeyEvent.KEYCODE_BUTTON_THUMBR to 0x0080,
            KeyEvent.KEYCODE_BUTTON_L1 to 0x0100, KeyEvent.KEYCODE_BUTTON_R1 to 0x0200,
            KeyEvent.KEYCODE_BUTTON_MODE to 0x0400,
            KeyEvent.KEYCODE_BUTTON_A to 0x1000, KeyEvent.KEYCODE_BUTTON_B to 0x2000,
            KeyEvent.KEYCODE_BUTTON_X to 0x4000, KeyEvent.KEYCODE_BUTTON_Y to 0x8000,
        )

        /**
         * Label and key pairs shown as one-shot chips in KeysPanel, in this order.
         */
        private val SPECIAL_KEYS = listOf(
            "Échap" to Keys.ESCAPE, "Tab" to Keys.TAB, "Entrée" to Keys.ENTER, "Retour" to Keys.BACKSPACE,
            "Suppr" to Keys.DELETE, "Début" to StreamCommands.KEY_HOME, "Fin" to StreamCommands.KEY_END,
            "Page préc." to StreamCommands.KEY_PAGE_UP, "Page suiv." to StreamCommands.KEY_PAGE_DOWN,
            "Impr. écran" to StreamCommands.KEY_PRINT_SCREEN,
            "←" to Keys.LEFT, "↑" to Keys.UP, "↓" to Keys.DOWN, "→" to Keys.RIGHT,
        )

        /**
         * Labels paired with StreamActionTask codes.
         */
        private val SHORTCUTS = listOf(
            "Ctrl+Z" to 0, "Ctrl+A" to 1, "Win+D" to 2, "Ctrl+Maj+Échap" to 3, "Alt+Tab" to 11, "Copier" to 12, "Coller" to 13,
        )
    }
}

package net.opik.oxonome.orbit

import android.content.Context
import android.hardware.input.InputManager
import android.os.SystemClock
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import androidx.compose.ui.semantics.SemanticsActions
import app.webrtc.GamepadListener
import app.webrtc.Keys
import app.webrtc.StreamToggleAction
import app.webrtc.TrackpadView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.InputDeviceBuilder
import org.webrtc.JavaI420Buffer
import org.webrtc.VideoFrame
import org.webrtc.audio.JavaAudioDeviceModule

/** The stream screen's input and menu against the stand-ins: video and zoom, mouse, keyboard, keys panel, menu and gamepads. */
@RunWith(RobolectricTestRunner::class)
class StreamActivityTest {
    /** A touch t ms after 10 s of uptime, one pointer per point; a pointer action is the last point's. */
    private fun touch(action: Int, t: Long, vararg points: Pair<Float, Float>): MotionEvent {
        // Pointer ids follow the order of the points, starting at 0, and every pointer is a
        // finger.
        val props = Array(points.size) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(points.size) { MotionEvent.PointerCoords().apply { x = points[it].first; y = points[it].second } }
        // A pointer action carries the index of the last point. With two points, POINTER_DOWN
        // becomes ACTION_POINTER_DOWN or (1 shl ACTION_POINTER_INDEX_SHIFT), so the second finger
        // is the one going down or up.
        val pointerAction = if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP)
            action or ((points.size - 1) shl MotionEvent.ACTION_POINTER_INDEX_SHIFT) else action
        // The down time is fixed at 10 000 ms and the event time is 10 000 + t, so the trackpad
        // sees the gaps between t values as durations.
        return MotionEvent.obtain(10_000, 10_000 + t, pointerAction, points.size, props, coords, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0)
    }

    /**
     * Each key message becomes its code followed by ↓ for a press or ↑ for a release. For example,
     * c 14 with d true gives 14↓.
     */
    private fun keys(h: StreamHarness) = h.sent("k").map { "${it.getInt("c")}${if (it.getBoolean("d")) "↓" else "↑"}" }

    @Test fun rotatedFrameContentRectPinchZoomAndReset() {
        StreamHarness().use { h ->
            h.connect()
            // A 1280×720 frame with rotation 90, which the activity should report as 720 wide and
            // 1280 high.
            h.pc.remoteVideoTrack().deliverFrame(VideoFrame(JavaI420Buffer.allocate(1280, 720), 90, 0))
            h.waitFor("frame size") { h.activity.videoWidth.intValue == 720 }
            val a = h.activity
            assertEquals(1280, a.videoHeight.intValue)
            assertFalse(a.loading.value)
            assertTrue(a.viewWidth > 0)
            a.viewWidth = 1000; a.viewHeight = 1000
            // Fitting 720×1280 into 1000×1000 gives a scale of min(1000/720, 1000/1280) = 0.78125
            // and a width of 562.5. So left = (1000 − 562.5) / 2 = 218.75 and right = 781.25, at
            // full height.
            assertEquals(listOf(218.75f, 0f, 781.25f, 1000f), a.computeVideoLayout().run { listOf(left, top, right, bottom) })
            a.zoom.floatValue = 2f; a.offsetX.floatValue = 10f
            // At zoom 2 the rect is 1125×2000, centred on 500,500 and shifted by the offset of 10.
            // So left = 500 − 562.5 + 10 = −52.5, right = 1072.5, top = −500 and bottom = 1500.
            assertEquals(listOf(-52.5f, -500f, 1072.5f, 1500f), StreamActivity.computeContentRect(a).run { listOf(left, top, right, bottom) })
            a.zoom.floatValue = 1f; a.offsetX.floatValue = 0f
            val tp = h.view<TrackpadView>()
            // Two fingers spread along one line, from 100 px apart to 200 px and then 300 px. The
            // expected zoom after that is 1.5.
            tp.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 400f to 500f))
            tp.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN, 10, 400f to 500f, 500f to 500f))
            tp.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 20, 350f to 500f, 550f to 500f))
            tp.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 300f to 500f, 600f to 500f))
            assertEquals(1.5f, a.zoom.floatValue, 0.001f)
            // The reset entry restores zoom 1 and both offsets to 0.
            h.click("☰ Menu")
            h.click("Zoom 100 %")
            assertEquals(listOf(1f, 0f, 0f), listOf(a.zoom.floatValue, a.offsetX.floatValue, a.offsetY.floatValue))
        }
    }

    @Test fun trackpadTapClicksAndDragMoves() {
        StreamHarness().use { h ->
            h.connect()
            val tp = h.view<TrackpadView>()
            // A 50 ms tap without movement gives one move, then a press and a release. Ping
            // messages are left out of the comparison.
            tp.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 100f to 100f))
            tp.onTouchEvent(touch(MotionEvent.ACTION_UP, 50, 100f to 100f))
            assertEquals(listOf("m", "mb", "mb"), h.pc.dataChannel("ctl").sentTexts().map { JSONObject(it).getString("t") }.filter { it != "ping" })
            assertEquals(listOf(true, false), h.sent("mb").map { it.getBoolean("d") })
            // A 50 px drag to the right sends a single move event, right of centre and at the
            // centre height, and no button message.
            tp.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 1000, 100f to 100f))
            tp.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 1050, 150f to 100f))
            tp.onTouchEvent(touch(MotionEvent.ACTION_UP, 1100, 150f to 100f))
            val move = h.sent("m", "events").single()
            assertTrue(move.getDouble("x") > 0.5 && move.getDouble("y") == 0.5)
            assertEquals(2, h.sent("mb").size)
        }
    }

    @Test fun trackpadRightClicksAndScrollSteps() {
        StreamHarness().use { h ->
            h.connect()
            val tp = h.view<TrackpadView>()
            fun rightClicks() = h.sent("mb").count { it.getInt("b") == 2 && it.getBoolean("d") }
            tp.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 100f to 100f))
            // Holding for 550 ms before lifting turns the touch into a right click. No message for
            // another button is sent.
            h.advance(550)
            tp.onTouchEvent(touch(MotionEvent.ACTION_UP, 700, 100f to 100f))
            assertEquals(1, rightClicks())
            assertTrue(h.sent("mb").all { it.getInt("b") == 2 })
            tp.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 2000, 100f to 100f))
            // A quick two-finger tap gives the second right click.
            tp.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN, 2050, 100f to 100f, 200f to 100f))
            tp.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 2100, 100f to 100f, 200f to 100f))
            tp.onTouchEvent(touch(MotionEvent.ACTION_UP, 2150, 100f to 100f))
            assertEquals(2, rightClicks())
            tp.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 5000, 100f to 100f))
            tp.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN, 5010, 100f to 100f, 200f to 100f))
            // Both fingers move down by 14, 10 and then 4 px, 28 px in all. The test expects
            // exactly two wheel steps of dy 35.
            for ((i, y) in listOf(114f, 124f, 128f).withIndex()) {
                tp.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 5020L + i, 100f to y, 200f to y))
            }
            assertEquals(listOf(35, 35), h.sent("wh").map { it.getInt("dy") })
        }
    }

    @Test fun aFingerLeftFromATwoFingerGestureNeitherJumpsNorHoldsTheButton() {
        StreamHarness().use { h ->
            h.connect()
            val tp = h.view<TrackpadView>()
            tp.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 100f to 100f))
            tp.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN, 10, 100f to 100f, 200f to 100f))
            tp.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 20, 100f to 140f, 200f to 140f))
            // The second finger lifts after a 40 px two-finger move. Only the remaining finger's
            // next 5 px may move the pointer, scaled by 1.6 over the content height, with no jump
            // from the two-finger position.
            tp.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 30, 100f to 140f, 200f to 140f))
            tp.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 100f to 145f))
            tp.onTouchEvent(touch(MotionEvent.ACTION_UP, 50, 100f to 145f))
            val height = StreamActivity.computeContentRect(h.activity).height()
            assertEquals(0.5 + 5 * 1.6 / height, h.sent("m", "events").single().getDouble("y"), 0.001)
            // In direct mode, a finger left over from a two-finger touch must still end with the
            // left button released: one press and one release.
            tp.mode = "direct"
            tp.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 1000, 100f to 100f))
            tp.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN, 1010, 100f to 100f, 200f to 100f))
            tp.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 1020, 100f to 100f, 200f to 100f))
            tp.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 1030, 150f to 100f))
            tp.onTouchEvent(touch(MotionEvent.ACTION_UP, 1040, 150f to 100f))
            assertEquals(listOf(true, false), h.sent("mb").filter { it.getInt("b") == 0 }.map { it.getBoolean("d") })
        }
    }

    @Test fun softKeyboardTextBackspaceAndToggle() {
        StreamHarness().use { h ->
            h.connect()
            // Input arrives through the focused view's input connection, as it would from the soft
            // keyboard.
            val ic = h.activity.focusedView!!.onCreateInputConnection(EditorInfo())
            ic.commitText("é", 1)
            // Backspace and the arrow key go out as key presses and releases, while the é goes out
            // as a text message.
            ic.deleteSurroundingText(1, 0)
            ic.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT))
            assertEquals(listOf("é"), h.sent("text").map { it.getString("s") })
            assertEquals(listOf("14↓", "14↑", "75↓", "75↑"), keys(h))
            // The third key message, the arrow's press, carries e true.
            assertTrue(h.sent("k")[2].getBoolean("e"))
            h.click("⌨")
            assertTrue(h.activity.isKeyboardVisible())
            h.click("⌨")
            assertFalse(h.activity.isKeyboardVisible())
        }
    }

    @Test fun heldCtrlWithTextFunctionKeysAndShortcut() {
        StreamHarness().use { h ->
            h.connect()
            h.click("☰ Menu")
            h.click("Ctrl")
            // Ctrl chosen from the menu stays held until the next text.
            assertEquals(listOf(Keys.CTRL), h.activity.heldKeys.toList())
            // Text typed while Ctrl is held is sent as text, wrapped in one key press and release,
            // after which nothing is held.
            h.activity.focusedView!!.onCreateInputConnection(EditorInfo()).commitText("c", 1)
            assertEquals(listOf("c"), h.sent("text").map { it.getString("s") })
            assertEquals(listOf("29↓", "29↑"), keys(h))
            assertTrue(h.activity.heldKeys.isEmpty())
            // Two toggles of Alt cancel each other out, leaving nothing held.
            StreamToggleAction(h.activity, Keys.ALT, 0).invoke()
            StreamToggleAction(h.activity, Keys.ALT, 0).invoke()
            assertTrue(h.activity.heldKeys.isEmpty())
            // Each function key sends a press and a release. Alt+Tab presses one key, taps
            // another, then releases the first.
            for (f in listOf("F1", "F10", "F11", "F12", "Alt+Tab")) h.click(f)
            assertEquals(listOf("29↓", "29↑", "59↓", "59↑", "68↓", "68↑", "87↓", "87↑", "88↓", "88↑", "56↓", "15↓", "15↑", "56↑"), keys(h))
        }
    }

    @Test fun menuDisplayBitrateMuteSensitivityModeAndQuit() {
        StreamHarness().use { h ->
            h.connect()
            // The host announces two displays, which then appear as menu entries.
            h.pc.dataChannel("ctl").receive("""{"t":"info","display":0,"displays":[{"id":0,"name":"Main"},{"id":1,"name":"Side"}]}""")
            h.click("☰ Menu")
            // Each label sends one change: the display choice, a fixed bitrate with auto off, the
            // frame rate, mute, and the trackpad mode.
            for (label in listOf("Side", "10 Mbit/s", "60 i/s", "Son", "Direct")) h.click(label)
            assertEquals(1, h.sent("display").single().getInt("id"))
            assertEquals(listOf("""{"t":"quality","auto":false,"kbps":10000}""", """{"t":"quality","fps":60}"""), h.sent("quality").map { it.toString() })
            assertTrue((h.activity.session.audioDeviceModule as JavaAudioDeviceModule).isSpeakerMuted)
            assertEquals("direct", h.view<TrackpadView>().mode)
            // The slider is found by its SetProgress action and set to 2.5 directly. The test
            // waits for the value to reach prefs before checking the trackpad.
            val slider = h.node { SemanticsActions.SetProgress in it.config }
            slider.config[SemanticsActions.SetProgress].action!!.invoke(2.5f)
            h.waitFor("sensitivity saved") { h.activity.store.prefs.getFloat("sens", 0f) == 2.5f }
            assertEquals(2.5f, h.view<TrackpadView>().sensitivity)
            h.click("Quitter")
            assertTrue(h.activity.isFinishing)
        }
    }

    @Test fun gamepadStateRemovalAndRules() {
        StreamHarness().use { h ->
            h.connect()
            val im = h.activity.getSystemService(Context.INPUT_SERVICE) as InputManager
            // Five pads, ids 7 to 11, each with X and Y axes running from −1 to 1 with a flat of
            // 0.1.
            for (id in 7..11) {
                shadowOf(im).addInputDevice(
                    InputDeviceBuilder.newBuilder().setId(id).setName("Pad $id").setSources(InputDevice.SOURCE_GAMEPAD or InputDevice.SOURCE_JOYSTICK)
                        .addMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK, -1f, 1f, 0.1f, 0f, 0f)
                        .addMotionRange(MotionEvent.AXIS_Y, InputDevice.SOURCE_JOYSTICK, -1f, 1f, 0.1f, 0f, 0f).build(),
                )
            }
            // The activity is paused and resumed, after which the pads are expected to be
            // registered.
            h.controller.pause().resume()
            val pads = h.activity.gamepads
            // Only four slots, 0 to 3, are handed out for five pads, and the last connect message
            // names Pad 10 as player 4.
            assertEquals(listOf(0, 1, 2, 3), pads.devices.values.map { it.idx })
            assertEquals("Manette connectée : Pad 10 (joueur 4)", h.activity.message.value)
            // Removing pad 8 frees slot 1, which pad 11 then takes. A single gpd message goes out,
            // with i equal to 1.
            pads.onInputDeviceRemoved(8)
            pads.onInputDeviceAdded(11)
            assertEquals(1, pads.devices[11]!!.idx)
            assertEquals(1, h.sent("gpd").single().getInt("i"))

            val coords = MotionEvent.PointerCoords().apply {
                setAxisValue(MotionEvent.AXIS_X, 0.5f); setAxisValue(MotionEvent.AXIS_Y, 0.1f); setAxisValue(MotionEvent.AXIS_HAT_X, -1f)
            }
            val stick = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 1, arrayOf(MotionEvent.PointerProperties()), arrayOf(coords), 0, 0, 1f, 1f, 7, 0, InputDevice.SOURCE_JOYSTICK, 0)
            // Y at 0.1, equal to the flat given for that axis, is expected to read 0.
            assertEquals(0f, GamepadListener.axisWithDeadzone(InputDevice.getDevice(7), stick.source, stick, MotionEvent.AXIS_Y))
            assertTrue(h.activity.dispatchGenericMotionEvent(stick))
            // Both the stick event and the A button are consumed. The last gpx event then holds
            // pad 7's slot 0 along with its buttons and stick values.
            assertTrue(h.activity.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 7, 0, 0, InputDevice.SOURCE_GAMEPAD)))
            val last = h.sent("gpx", "events").last()
            assertEquals(listOf(0, 0x1004, 16383, 0), listOf("i", "b", "lx", "ly").map { last.getInt(it) })

            // An unchanged state goes out again only with defer, once 100 ms have passed.
            val gp = pads.devices[7]!!
            val count = { h.sent("gpx", "events").size }
            val before = count()
            // Sending an unchanged state without defer sends nothing. With defer, 50 ms after the
            // last send still sends nothing, while 150 ms after sends exactly one event.
            pads.send(gp, false)
            gp.lastSentAt = System.currentTimeMillis() - 50; pads.send(gp, true)
            assertEquals(before, count())
            gp.lastSentAt = System.currentTimeMillis() - 150; pads.send(gp, true)
            assertEquals(before + 1, count())
        }
    }
}

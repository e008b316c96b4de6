/*
 * Turns touches into JSON input messages and local zoom changes for a streamed screen. In "direct"
 * mode one finger sends its position as 0–1 fractions of the content, in "trackpad" mode it nudges
 * a remembered virtual cursor, and in "game" mode it sends relative deltas. Taps click, and a long
 * press or a quick two-finger tap sends button 2. In trackpad mode a hold right after a tap keeps
 * button 0 down. Two fingers either scroll or zoom the activity's view. Per-gesture fields reset
 * on each first down and are settled in the shared lift code at the end.
 */
package app.webrtc

import android.content.Context
import android.view.MotionEvent
import android.view.View
import net.opik.oxonome.orbit.StreamActivity
import org.json.JSONObject
import kotlin.math.abs
import kotlin.math.hypot

/**
 * Button, cursor and wheel messages go to outputChannel, while pointer moves and game deltas go to
 * gameOutput. zoomedProvider decides whether a two-finger pan zooms, and zoomController's activity
 * holds the zoom and offset state.
 */
internal class TrackpadView(
    ctx: Context,
    private val outputChannel: StreamCallback,
    private val gameOutput: StreamCallback,
    private val screenProvider: StreamActionTask,
    private val zoomedProvider: StreamActionTask,
    private val zoomController: StreamActivityHolder,
) : View(ctx) {
    private fun sendMouseButton(button: Int, down: Boolean) {
        outputChannel(JSONObject().put("t", "mb").put("b", button).put("d", down))
    }
    private fun sendPointerMove(x: Float, y: Float) {
        gameOutput(JSONObject().put("t", "m").put("x", x).put("y", y))
    }
    private fun sendCursorMove(x: Float, y: Float) {
        outputChannel(JSONObject().put("t", "m").put("x", x).put("y", y))
    }

    /**
     * Maps view coordinates to clamped fractions of the content rectangle. With left 100 and width
     * 800, x 500 gives 0.5 and x 50 gives 0.
     */
    private fun normalizePosition(x: Float, y: Float): Pair<Float, Float> {
        val rect = StreamActivity.computeContentRect(screenProvider.activity)
        if (rect.width() <= 0) return Pair(0.5f, 0.5f)
        val normalizedX = ((x - rect.left) / rect.width()).coerceIn(0f, 1f)
        val normalizedY = ((y - rect.top) / rect.height()).coerceIn(0f, 1f)
        return Pair(normalizedX, normalizedY)
    }

    /**
     * Only "direct", "trackpad" and "game" are handled; any other value sends no moves or clicks.
     */
    var mode = "trackpad"
    var sensitivity = 1.6f
    private var virtualX = 0.5f
    private var virtualY = 0.5f
    private var lastX = 0f
    private var lastY = 0f
    private var downX = 0f
    private var downY = 0f
    private var downTime = 0L
    private var dragging = false
    private var mouseButtonHeld = false
    /**
     * Set on each tap in trackpad or game mode. A trackpad down within 280 ms of it starts a held
     * button.
     */
    private var lastTapTime = 0L

    // Long press without movement: right click, and the following lift is not a tap
    private val longPressCallback = Runnable {
        tapHandled = true
        sendMouseButton(2, true)
        sendMouseButton(2, false)
    }
    /**
     * 12 dp in pixels, for example 33 px at density 2.75. Movement under this still counts as a
     * tap.
     */
    private val touchSlop = 12 * resources.displayMetrics.density

    private var twoFingerActive = false
    private var twoFingerMoved = false
    /**
     * 0 while undecided, 1 for scrolling and 2 for zooming. Once chosen, it stays fixed for the
     * rest of the gesture.
     */
    private var twoFingerMode = 0
    private var initialPinchDistance = 0f
    private var lastCenterX = 0f
    private var lastCenterY = 0f
    private var scrollRemainder = 0f
    private var tapHandled = false

    override fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y
                lastX = e.x
                lastY = e.y
                downTime = e.eventTime
                dragging = false
                twoFingerActive = false
                tapHandled = false
                when (mode) {
                    "direct" -> { val position = normalizePosition(e.x, e.y); sendCursorMove(position.first, position.second) }
                    "trackpad" -> {
                        // A second down soon after a tap holds button 0 for dragging. Otherwise a
                        // long press is armed for 550 ms.
                        if (e.eventTime - lastTapTime < 280) {
                            mouseButtonHeld = true
                            sendMouseButton(0, true)
                        } else {
                            postDelayed(longPressCallback, 550)
                        }
                    }
                }
                return true
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // Only the arrival of a second finger starts a two-finger gesture. It cancels the
                // long press and releases any held button, so the pair cannot drag.
                if (e.pointerCount == 2) {
                    removeCallbacks(longPressCallback)
                    twoFingerActive = true
                    twoFingerMoved = false
                    twoFingerMode = 0
                    initialPinchDistance = hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1))
                    lastCenterX = (e.getX(0) + e.getX(1)) / 2f
                    lastCenterY = (e.getY(0) + e.getY(1)) / 2f
                    if (mouseButtonHeld) { sendMouseButton(0, false); mouseButtonHeld = false }
                }
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (twoFingerActive && e.pointerCount >= 2) {
                    val distance = hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1))
                    val centerX = (e.getX(0) + e.getX(1)) / 2f
                    val centerY = (e.getY(0) + e.getY(1)) / 2f
                    if (twoFingerMode == 0) {
                        // A pinch is a distance change of more than 8%. Fingers 200 px apart
                        // moving to 220 px give 0.10 and count as a pinch; 210 px gives 0.05 and
                        // does not.
                        val pinching = abs((distance / initialPinchDistance.coerceAtLeast(1f)) - 1f) > 0.08f
                        val panning = hypot(centerX - lastCenterX, centerY - lastCenterY) > touchSlop
                        // When zoomedProvider returns true, a plain two-finger pan zooms and pans
                        // the view instead of scrolling.
                        if (pinching || (panning && zoomedProvider.invoke() as Boolean)) {
                            // Baselines are reset and the event is consumed, so zooming starts
                            // from here without a jump.
                            twoFingerMode = 2
                            twoFingerMoved = true
                            initialPinchDistance = distance
                            lastCenterX = centerX
                            lastCenterY = centerY
                            return true
                        } else if (panning) {
                            twoFingerMode = 1
                        } else {
                            // Baselines are left alone, so small movements add up until one
                            // threshold is passed.
                            return true
                        }
                    }
                    if (twoFingerMode == 2) {
                        // Scale is relative to the previous event, since the distance baseline is
                        // updated after each step.
                        val scale = distance / initialPinchDistance.coerceAtLeast(1f)
                        val activity = zoomController.activity
                        val newZoom = (activity.zoom.floatValue * scale).coerceIn(1f, 5f)
                        val centerViewX = centerX - activity.viewWidth / 2f
                        val centerViewY = centerY - activity.viewHeight / 2f
                        // Zooms about the finger centre, keeping the content under it in place,
                        // then adds the centre's movement as a pan. From zoom 1 to 2, with offset
                        // 0 and the centre 100 px right of the middle, the offset becomes -100.
                        val newOffsetX = centerViewX - (centerViewX - activity.offsetX.floatValue) * newZoom / activity.zoom.floatValue + (centerX - lastCenterX)
                        val newOffsetY = centerViewY - (centerViewY - activity.offsetY.floatValue) * newZoom / activity.zoom.floatValue + (centerY - lastCenterY)
                        val layout = activity.computeVideoLayout()
                        // Offsets are capped at half the scaled video's overhang so no gap opens
                        // at the edges. A 1000 px layout at zoom 2 in a 1000 px view allows ±500;
                        // at zoom 1 it allows no pan at all.
                        val maxOffsetX = ((layout.width() * newZoom - activity.viewWidth) / 2f).coerceAtLeast(0f)
                        val maxOffsetY = ((layout.height() * newZoom - activity.viewHeight) / 2f).coerceAtLeast(0f)
                        activity.zoom.floatValue = newZoom
                        activity.offsetX.floatValue = newOffsetX.coerceIn(-maxOffsetX, maxOffsetX)
                        activity.offsetY.floatValue = newOffsetY.coerceIn(-maxOffsetY, maxOffsetY)
                        initialPinchDistance = distance
                    } else {
                        // Only vertical movement scrolls, and each pixel adds 2.5 units. Wheel
                        // steps go out once at least 30 units have gathered: 15 px gives 37.5,
                        // sends 37 and keeps 0.5.
                        val deltaCenterY = centerY - lastCenterY
                        if (abs(deltaCenterY) > 1) twoFingerMoved = true
                        scrollRemainder += deltaCenterY * 2.5f
                        val scrollWholeNumber = scrollRemainder.toInt()
                        if (abs(scrollWholeNumber) >= 30) {
                            outputChannel(JSONObject().put("t", "wh").put("dx", 0).put("dy", scrollWholeNumber))
                            scrollRemainder -= scrollWholeNumber
                        }
                    }
                    lastCenterX = centerX
                    lastCenterY = centerY
                    return true
                }
                val rawDeltaX = e.x - lastX
                val rawDeltaY = e.y - lastY
                // Dragging starts once the finger passes the slop. It cancels the long press, and
                // in direct mode it presses button 0 so the move drags.
                if (!dragging && hypot(e.x - downX, e.y - downY) > touchSlop) {
                    dragging = true
                    removeCallbacks(longPressCallback)
                    if (mode == "direct") { sendMouseButton(0, true); mouseButtonHeld = true }
                }
                if (dragging) {
                    when (mode) {
                        "direct" -> { val position = normalizePosition(e.x, e.y); sendPointerMove(position.first, position.second) }
                        "trackpad" -> {
                            // Pixel deltas become fractions of the content size. A 10 px move
                            // across a 1000 px width at sensitivity 1.6 moves the cursor 0.016.
                            val rect = StreamActivity.computeContentRect(screenProvider.activity)
                            virtualX = (virtualX + rawDeltaX * sensitivity / rect.width().coerceAtLeast(1f)).coerceIn(0f, 1f)
                            virtualY = (virtualY + rawDeltaY * sensitivity / rect.height().coerceAtLeast(1f)).coerceIn(0f, 1f)
                            sendPointerMove(virtualX, virtualY)
                        }
                        "game" -> {
                            gameOutput(JSONObject().put("t", "r").put("dx", (rawDeltaX * sensitivity).toInt()).put("dy", (rawDeltaY * sensitivity).toInt()))
                        }
                    }
                }
                lastX = e.x
                lastY = e.y
                return true
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // Sends a button 2 click when one of two fingers lifts with no movement and under
                // 350 ms since the first touch.
                if (twoFingerActive && e.pointerCount == 2 && !twoFingerMoved && e.eventTime - downTime < 350) {
                    sendMouseButton(2, true)
                    sendMouseButton(2, false)
                }
                // The finger that stays is the base of the next one-finger move.
                val staying = if (e.actionIndex == 0) 1 else 0
                lastX = e.getX(staying)
                lastY = e.getY(staying)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> Unit
            else -> return true
        }
        removeCallbacks(longPressCallback)
        // Ending a two-finger gesture never produces a tap, but a button held since is released.
        if (twoFingerActive) { twoFingerActive = false; if (!mouseButtonHeld) return true }
        if (mouseButtonHeld) { sendMouseButton(0, false); mouseButtonHeld = false }
        else if (!dragging && !tapHandled && e.actionMasked == MotionEvent.ACTION_UP) {
            // A tap is only a real lift with no drag or long press. In trackpad mode the cursor
            // first moves to the virtual position, and both trackpad and game modes record the
            // time for the double-tap hold.
            when (mode) {
                "direct" -> { sendMouseButton(0, true); sendMouseButton(0, false) }
                "trackpad", "game" -> {
                    if (mode == "trackpad") sendCursorMove(virtualX, virtualY)
                    sendMouseButton(0, true); sendMouseButton(0, false)
                    lastTapTime = e.eventTime
                }
            }
        }
        return true
    }
}

/*
 * Acts on one parsed control message according to its "t" field. A pong records the round-trip
 * time, and a rumble drives the vibrator of the gamepad whose idx matches. An info message is
 * stored on the session and published to the UI, and unknown or missing types do nothing.
 */
package app.webrtc

import android.os.Build
import android.os.VibrationEffect
import android.view.InputDevice
import org.json.JSONObject

/**
 * Handles a control message received on a data channel.
 */
internal class HandleChannelMessageJob(
    private val owner: StreamSession,
    private val message: JSONObject,
) {
    suspend fun run() {
        when (message.optString("t")) {
                "pong" -> {
                    // Milliseconds since pingStartMs, truncated to Int.
                    owner.roundTripMs = (System.currentTimeMillis() - owner.pingStartMs).toInt()
                }

                "rumble" -> {
                    // optInt reads a missing field as 0, so a rumble without s and l stops the
                    // vibration.
                    val slot = message.optInt("i")
                    val strong = message.optInt("s")
                    val light = message.optInt("l")
                    val device = owner.uiActivity.gamepads.devices.values.firstOrNull { it.idx == slot }
                    val inputDevice = device?.let { InputDevice.getDevice(it.deviceId) } ?: return
                    val vibrator = if (Build.VERSION.SDK_INT >= 31) {
                        inputDevice.vibratorManager.defaultVibrator
                    } else {
                        @Suppress("DEPRECATION")
                        inputDevice.vibrator
                    }
                    if (!vibrator.hasVibrator()) return
                    // The stronger of the two values sets a single amplitude clamped to 1..255;
                    // for example s=300 and l=40 vibrate at 255 for 5 seconds, while 0 cancels.
                    val magnitude = maxOf(light, strong)
                    if (magnitude == 0) vibrator.cancel()
                    else vibrator.vibrate(VibrationEffect.createOneShot(5_000, magnitude.coerceIn(1, 255)))
                }

                "info" -> {
                    owner.lastMessage = message
                    owner.uiActivity.sessionInfo.value = message
                }
            }
    }
}

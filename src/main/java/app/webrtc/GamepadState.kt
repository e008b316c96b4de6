package app.webrtc

/**
 * One connected pad: its player slot (0 to 3), device id, the state read from its events, and the
 * last state sent with its time, for GamepadListener's resend rule.
 */
internal class GamepadState(val name: String, val idx: Int, val deviceId: Int) {
    /** Xbox button bits, without the d-pad bits the hat adds. */
    var buttons = 0
    var hatX = 0f
    var hatY = 0f
    var leftTrigger = 0f
    var rightTrigger = 0f
    var leftX = 0f
    var leftY = 0f
    var rightX = 0f
    var rightY = 0f
    var lastJson: String? = null
    var lastSentAt = 0L
}

/*
 * Each field copies its StreamCommands constant when Keys is first loaded, and @JvmField makes it
 * a plain static field, so Java handlers read Keys.ENTER directly.
 */
package app.webrtc

/** The scan codes of [StreamCommands] under the short names the key handlers use. */
object Keys {
    @JvmField val ESCAPE = StreamCommands.KEY_ESCAPE
    @JvmField val TAB = StreamCommands.KEY_TAB
    @JvmField val ENTER = StreamCommands.KEY_ENTER
    @JvmField val BACKSPACE = StreamCommands.KEY_BACKSPACE
    @JvmField val DELETE = StreamCommands.KEY_DELETE
    @JvmField val CTRL = StreamCommands.KEY_CTRL
    @JvmField val ALT = StreamCommands.KEY_ALT
    @JvmField val SHIFT = StreamCommands.KEY_SHIFT
    /**
     * META takes the Windows key's code.
     */
    @JvmField val META = StreamCommands.KEY_WIN
    @JvmField val UP = StreamCommands.KEY_UP
    @JvmField val DOWN = StreamCommands.KEY_DOWN
    @JvmField val LEFT = StreamCommands.KEY_LEFT
    @JvmField val RIGHT = StreamCommands.KEY_RIGHT
}

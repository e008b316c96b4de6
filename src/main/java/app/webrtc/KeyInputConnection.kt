/*
 * Turns soft-keyboard input into calls on the owning KeyboardInputView: committed text and
 * printable key characters go to onKeyDown as strings, while newline, deletions and special keys
 * go to onKeyUp as Keys constants. The connection is built with fullEditor set to false, and every
 * handler reports success by returning true.
 */
package app.webrtc

import android.view.KeyEvent
import android.view.inputmethod.BaseInputConnection

// InputConnection du clavier logiciel, sans stockage : le texte part via onKeyDown,
// les touches spéciales via onKeyUp.
internal class KeyInputConnection(val owner: KeyboardInputView) : BaseInputConnection(owner, false) {
    // "\n" → Entrée, autre texte non vide → envoyé tel quel.
    override fun commitText(text: CharSequence, newCursorPosition: Int): Boolean {
        val s = text.toString()
        if (s == "\n") {
            owner.onKeyUp(Keys.ENTER)
        } else if (s.isNotEmpty()) {
            owner.onKeyDown(s)
        }
        return true
    }

    override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
        // An IME may ask to delete zero characters, yet at least one backspace is still sent: (0,
        // 0) sends one, (3, 0) sends three.
        val n = if (beforeLength < 1) 1 else beforeLength
        repeat(n) { owner.onKeyUp(Keys.BACKSPACE) }
        return true
    }

    override fun sendKeyEvent(e: KeyEvent): Boolean {
        // Seuls les appuis sont traduits ; les relâchements sont ignorés.
        if (e.action == KeyEvent.ACTION_DOWN) {
            when (e.keyCode) {
                KeyEvent.KEYCODE_DEL -> owner.onKeyUp(Keys.BACKSPACE)
                KeyEvent.KEYCODE_ENTER -> owner.onKeyUp(Keys.ENTER)
                KeyEvent.KEYCODE_TAB -> owner.onKeyUp(Keys.TAB)
                KeyEvent.KEYCODE_ESCAPE -> owner.onKeyUp(Keys.ESCAPE)
                KeyEvent.KEYCODE_FORWARD_DEL -> owner.onKeyUp(Keys.DELETE)
                KeyEvent.KEYCODE_DPAD_UP -> owner.onKeyUp(Keys.UP)
                KeyEvent.KEYCODE_DPAD_DOWN -> owner.onKeyUp(Keys.DOWN)
                KeyEvent.KEYCODE_DPAD_LEFT -> owner.onKeyUp(Keys.LEFT)
                KeyEvent.KEYCODE_DPAD_RIGHT -> owner.onKeyUp(Keys.RIGHT)
                else -> {
                    // unicodeChar is 0 when the key maps to no printable character, so such keys
                    // send nothing.
                    val code = e.unicodeChar
                    if (code > 0) owner.onKeyDown(code.toChar().toString())
                }
            }
        }
        return true
    }
}

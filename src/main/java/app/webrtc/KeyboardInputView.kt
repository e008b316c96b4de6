package app.webrtc

import android.content.Context
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection

/**
 * The focusable view the soft keyboard types into. It keeps no text: KeyInputConnection hands
 * typed text to onKeyDown and special keys to onKeyUp, which pass them on.
 */
internal class KeyboardInputView(
    context: Context,
    private val textSender: StreamCallback,
    private val keySender: StreamCallback,
) : View(context) {
    init {
        isFocusable = true
        isFocusableInTouchMode = true
    }

    override fun onCheckIsTextEditor() = true

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        // No suggestions and no extracted full-screen editor: each key goes out as it is typed.
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_FLAG_NO_FULLSCREEN
        return KeyInputConnection(this)
    }

    fun onKeyDown(text: String) {
        textSender(text)
    }

    fun onKeyUp(key: Pair<Int, Boolean>) {
        keySender(key)
    }
}

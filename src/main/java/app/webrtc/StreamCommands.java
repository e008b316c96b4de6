/*
 * The constants are built once in the static initializer, and the class is abstract with no
 * instance members, so they are reached only through the class name.
 */
package app.webrtc;

import kotlin.Pair;

/**
 * Keyboard scan codes, each paired with whether the key is an extended key.
 */
public abstract class StreamCommands {
    /**
     * getFirst() gives the code and getSecond() the extended flag; each Pair is fixed once the
     * initializer has run.
     */
    public static final Pair<Integer, Boolean> KEY_ESCAPE;
    public static final Pair<Integer, Boolean> KEY_TAB;
    public static final Pair<Integer, Boolean> KEY_ENTER;
    public static final Pair<Integer, Boolean> KEY_BACKSPACE;
    public static final Pair<Integer, Boolean> KEY_DELETE;
    public static final Pair<Integer, Boolean> KEY_CTRL;
    public static final Pair<Integer, Boolean> KEY_ALT;
    public static final Pair<Integer, Boolean> KEY_SHIFT;
    public static final Pair<Integer, Boolean> KEY_WIN;
    public static final Pair<Integer, Boolean> KEY_UP;
    public static final Pair<Integer, Boolean> KEY_DOWN;
    public static final Pair<Integer, Boolean> KEY_LEFT;
    public static final Pair<Integer, Boolean> KEY_RIGHT;
    public static final Pair<Integer, Boolean> KEY_HOME;
    public static final Pair<Integer, Boolean> KEY_END;
    public static final Pair<Integer, Boolean> KEY_PAGE_UP;
    public static final Pair<Integer, Boolean> KEY_PAGE_DOWN;
    public static final Pair<Integer, Boolean> KEY_PRINT_SCREEN;

    static {
        // One Boolean.FALSE is shared by every non-extended key: Escape, Tab, Enter, Backspace,
        // Ctrl, Alt and Shift.
        Integer num = 1;
        Boolean bool = Boolean.FALSE;
        KEY_ESCAPE = new Pair<>(num, bool);
        KEY_TAB = new Pair<>(15, bool);
        KEY_ENTER = new Pair<>(28, bool);
        KEY_BACKSPACE = new Pair<>(14, bool);
        // Delete is the first key marked extended with Boolean.TRUE; Win, the four arrows, Home,
        // End, Page Up, Page Down and Print Screen are the others.
        KEY_DELETE = new Pair<>(83, Boolean.TRUE);
        KEY_CTRL = new Pair<>(29, bool);
        KEY_ALT = new Pair<>(56, bool);
        KEY_SHIFT = new Pair<>(42, bool);
        KEY_WIN = new Pair<>(91, Boolean.TRUE);
        KEY_UP = new Pair<>(72, Boolean.TRUE);
        KEY_DOWN = new Pair<>(80, Boolean.TRUE);
        KEY_LEFT = new Pair<>(75, Boolean.TRUE);
        KEY_RIGHT = new Pair<>(77, Boolean.TRUE);
        KEY_HOME = new Pair<>(71, Boolean.TRUE);
        KEY_END = new Pair<>(79, Boolean.TRUE);
        KEY_PAGE_UP = new Pair<>(73, Boolean.TRUE);
        KEY_PAGE_DOWN = new Pair<>(81, Boolean.TRUE);
        KEY_PRINT_SCREEN = new Pair<>(55, Boolean.TRUE);
    }
}

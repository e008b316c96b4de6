package handlers;

import app.prefs.ToggleSettingItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** A switch click: offers the opposite of the node's current value. */
public final class ChangeHandler implements Function0<Unit> {
    private final ToggleSettingItem node;

    /** kind names the node's handler; a toggle node has only this one. */
    public ChangeHandler(ToggleSettingItem node, int kind) {
        this.node = node;
    }

    @Override
    public Unit invoke() {
        // Reads the node at click time, so a value changed by an update is the one inverted.
        node.listener.invoke(!node.enabled);
        return Unit.INSTANCE;
    }
}

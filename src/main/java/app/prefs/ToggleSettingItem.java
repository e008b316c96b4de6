/*
 * Acts as a clickable setting row that holds a boolean value and exposes it to accessibility
 * services as an on/off toggle. The constructor gives the superclass a ToggleListener built from
 * the value and the change callback, and keeps both in its own fields. applyAdditionalSemantics
 * later reads the stored value.
 */
package app.prefs;

import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.ui.semantics.Role;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.semantics.SemanticsPropertyKey;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import androidx.compose.ui.state.ToggleableState;

import handlers.ChangeHandler;

import kotlin.jvm.functions.Function1;

import toggle.ToggleListener;

public final class ToggleSettingItem extends SettingClickNode {
    public boolean enabled;
    public Function1 listener;
    public final ChangeHandler changeHandler;

    public ToggleSettingItem(boolean value, MutableInteractionSource interactionSource, boolean interactive, Role role, Function1 onValueChange) {
        super(interactionSource, null, interactive, null, role, new ToggleListener(onValueChange, value));
        this.enabled = value;
        this.listener = onValueChange;
        this.changeHandler = new ChangeHandler(this, 2);
    }

    @Override
    public final void applyAdditionalSemantics(SemanticsPropertyReceiver receiver) {
        // Reads the field each time semantics are collected, so a later change to enabled shows
        // there: true maps to On, false to Off.
        ToggleableState state = this.enabled ? ToggleableState.On : ToggleableState.Off;
        SemanticsPropertyKey key = SemanticsProperties.INSTANCE.getToggleableState();
        receiver.set(key, state);
    }
}

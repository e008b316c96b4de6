/*
 * Click action for one key-command pair. Kind 0 toggles the pair in the activity's heldKeys, and
 * any other kind sends the pair at once through sendKeyCombo.
 */
package app.webrtc;

import net.opik.oxonome.orbit.StreamActivity;

/** Boutons de {@code KeysPanel} : basculer une touche dans l'ensemble maintenu, ou envoyer immédiatement une combinaison. */
public final class StreamToggleAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final StreamActivity activity;
    public final kotlin.Pair command;

    public StreamToggleAction(StreamActivity activity, kotlin.Pair command, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.command = command;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        kotlin.Pair command = this.command;
        StreamActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                // Membership is tested with contains, so any Pair equal to the stored one counts
                // as the same key. Two clicks leave heldKeys as it was before.
                if (activity.heldKeys.contains(command)) {
                    activity.heldKeys.remove(command);
                } else {
                    activity.heldKeys.add(command);
                }
                return unit;
            default:
                activity.sendKeyCombo(command);
                return unit;
        }
    }
}

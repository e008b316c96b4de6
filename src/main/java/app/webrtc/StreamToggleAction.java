package app.webrtc;

import net.opik.oxonome.orbit.StreamActivity;

/** Boutons de {@code KeysPanel} : basculer une touche dans l'ensemble maintenu, ou envoyer immédiatement une combinaison. */
public final class StreamToggleAction implements b3.a_2 {
    public final int kind;
    public final StreamActivity activity;
    public final O2.g_2 command;

    public StreamToggleAction(StreamActivity activity, O2.g_2 command, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.command = command;
    }

    @Override
    public final Object invoke() {
        O2.m_2 unit = O2.m_2.a;
        O2.g_2 command = this.command;
        StreamActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                // Kind 0 only toggles membership in heldKeys, so a second press removes the
                // combination. It sends nothing itself.
                if (activity.heldKeys.contains(command)) {
                    activity.heldKeys.remove(command);
                } else {
                    activity.heldKeys.add(command);
                }
                return unit;
            default:
                int zero = StreamActivity.ZERO;
                // Every other kind sends the combination at once and leaves heldKeys unchanged.
                activity.sendKeyCombo(command);
                return unit;
        }
    }
}

package app.webrtc;

import net.opik.oxonome.orbit.StreamActivity;

/** Relance SettingsPanel (type 0) ou KeysPanel lors d'une recomposition. */
public final class StreamSwitchAction implements b3.e_2 {
    public final int kind;
    public final StreamActivity activity;
    public final int changed;

    public StreamSwitchAction(StreamActivity activity, int changed, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        O2.m_2 unit = O2.m_2.a;
        StreamActivity streamActivity = this.activity;
        int changedFlags = this.changed;
        int panelKind = this.kind;
        F.p_2 composer = (F.p_2) composerArg;
        ((Integer) changedArg).intValue();
        int zero = StreamActivity.ZERO;
        // Kind 0 redraws SettingsPanel. Any other value, not just 1, redraws KeysPanel.
        switch (panelKind) {
            case 0:
                streamActivity.SettingsPanel(F.d_2.R(changedFlags | 1), composer);
                return unit;
            default:
                streamActivity.KeysPanel(F.d_2.R(changedFlags | 1), composer);
                return unit;
        }
    }
}

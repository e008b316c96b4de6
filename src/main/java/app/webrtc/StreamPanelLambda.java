/*
 * Re-runs one of StreamActivity's two panel composables when Compose asks a recompose scope to
 * redraw. invoke picks the panel from kind and replays the flags stored at construction, never the
 * changed value it receives.
 */
package app.webrtc;

import net.opik.oxonome.orbit.StreamActivity;

/** Relance SettingsPanel (type 0) ou KeysPanel lors d'une recomposition. */
public final class StreamPanelLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final StreamActivity activity;
    public final int changed;

    /**
     * changed is the flag word from the original call, kept so that each replay passes the same
     * value.
     */
    public StreamPanelLambda(StreamActivity activity, int changed, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        StreamActivity streamActivity = this.activity;
        int changedFlags = this.changed;
        int panelKind = this.kind;
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Kind 0 redraws SettingsPanel. Any other value, not just 1, redraws KeysPanel.
        switch (panelKind) {
            case 0:
                // The stored flags get their lowest bit set before updateChangedFlags, as in the
                // other replay lambdas; a stored 0 goes in as 1.
                streamActivity.SettingsPanel(composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return unit;
            default:
                streamActivity.KeysPanel(composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return unit;
        }
    }
}

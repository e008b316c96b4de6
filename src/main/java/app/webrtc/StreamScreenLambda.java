/*
 * Renders the stream screen for StreamActivity as a composable lambda that takes a Composer and a
 * changed mask, with the kind and title fixed when it is built. The themed variant creates a
 * kind-0 instance for its content, so the title passes unchanged from the outer lambda to the
 * inner one.
 */
package app.webrtc;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import net.opik.oxonome.orbit.StreamActivity;

/**
 * kind 0 shows the stream screen with the title. Any other kind wraps a kind-0 instance in the dark
 * theme.
 */
public final class StreamScreenLambda implements Function2 {
    public final int kind;
    public final StreamActivity streamActivity;
    public final String title;

    public StreamScreenLambda(StreamActivity streamActivity, String title, int kind) {
        this.kind = kind;
        this.streamActivity = streamActivity;
        this.title = title;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        Unit unit = Unit.INSTANCE;
        StreamActivity streamActivity = this.streamActivity;
        String title = this.title;
        int changed = ((Number) changedObject).intValue();
        Composer composer = (Composer) composerObject;
        switch (this.kind) {
            case 0:
                // Skips only when the mask's low two bits equal 2, as with 2 or 6, and the
                // composer reports it may skip; masks with low bits 0, 1 or 3 always draw.
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Passes 0 as the changed mask rather than forwarding the incoming one.
                    streamActivity.StreamScreen(title, composer, 0);
                }
                return unit;
            default:
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // rememberComposableLambda keeps the inner lambda in the composition under the
                    // given key, so repeated runs reuse one composable wrapper, which the dark
                    // palette from AppTheme then surrounds.
                    AppTheme.INSTANCE.ApplyTheme(AppTheme.INSTANCE.getDarkColors(), (Function2) ComposableLambdaKt.rememberComposableLambda(308504110, true, new StreamScreenLambda(streamActivity, title, 0), composer, 54), composer, 48);
                }
                return unit;
        }
    }
}

/*
 * Click action that opens the stream for one host by passing that host's code and name to
 * MainActivity.openStream.
 */
package app.webrtc;

import net.opik.oxonome.orbit.MainActivity;

/** Ouvre le flux de l'hôte donné à partir de son code et de son nom. */
public final class OpenStreamAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final MainActivity activity;
    public final Host host;

    public OpenStreamAction(MainActivity activity, Host host, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.host = host;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        MainActivity mainActivity = this.activity;
        Host targetHost = this.host;
        // Kind 0 and every other kind make the same openStream call, so the outcome does not
        // depend on the stored kind.
        switch (this.kind) {
            case 0:
                mainActivity.openStream(targetHost.code, targetHost.name);
                return unit;
            default:
                mainActivity.openStream(targetHost.code, targetHost.name);
                return unit;
        }
    }
}

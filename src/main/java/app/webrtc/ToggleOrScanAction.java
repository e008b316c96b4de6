package app.webrtc;

import java.util.Map;

import net.opik.oxonome.orbit.MainActivity;

/** Action de clic : met l'état à 0 ou à 1, ou lance le scan du QR code. */
public final class ToggleOrScanAction implements kotlin.jvm.functions.Function0 {
    public final int kind;

    /** État modifiable pour les types 0 et 1, activité principale pour le scan. */
    public final Object target;

    public ToggleOrScanAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        int actionKind = this.kind;
        Object targetObject = this.target;
        // Kinds 0 and 1 cast target to MutableState and store that number. Any other kind casts it to
        // MainActivity, so a target of the wrong type throws ClassCastException.
        switch (actionKind) {
            case 0:
                ((androidx.compose.runtime.MutableState) targetObject).setValue(0);
                return unit;
            case 1:
                ((androidx.compose.runtime.MutableState) targetObject).setValue(1);
                return unit;
            default:
                androidx.activity.result.ActivityResultLauncher launcher = ((MainActivity) targetObject).qrScanLauncher;
                com.journeyapps.barcodescanner.ScanOptions options = new com.journeyapps.barcodescanner.ScanOptions();
                Map extras = options.getMoreExtras();
                extras.put("PROMPT_MESSAGE", "Scanne le QR code affiché par Orbit sur le PC");
                // One FALSE value turns off both the beep and the orientation lock.
                Boolean disabled = Boolean.FALSE;
                extras.put("BEEP_ENABLED", disabled);
                extras.put("SCAN_ORIENTATION_LOCKED", disabled);
                // All extras go into the map before the launch.
                launcher.launch(options);
                return unit;
        }
    }
}

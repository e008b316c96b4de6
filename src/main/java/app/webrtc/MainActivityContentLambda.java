/*
 * Replays one of two MainActivity screen calls with stored arguments when invoked with a Composer
 * and an Integer changed mask. Kind 0 calls PcListScreen with a List and a String, and any other
 * kind calls SettingsScreen with a UserInfo and a Function0.
 */
package app.webrtc;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import net.opik.oxonome.orbit.MainActivity;

public final class MainActivityContentLambda implements Function2 {
    public final int kind;
    public final MainActivity mainActivity;
    public final Object first;
    public final Object second;
    public final int flags;

    public MainActivityContentLambda(MainActivity activity, Object first, Object second, int flags, int kind) {
        this.kind = kind;
        this.mainActivity = activity;
        this.first = first;
        this.second = second;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        Unit kUnit = Unit.INSTANCE;
        Object second = this.second;
        Object first = this.first;
        MainActivity mainActivity = this.mainActivity;
        int flags = this.flags;
        int kind = this.kind;
        Composer composer = (Composer) composerObject;
        ((Integer) changedObject).intValue();
        int changed;
        switch (kind) {
            case 0:
                // The stored flags with bit 0 set go through updateChangedFlags; stored flags 4
                // become 5 before that call.
                changed = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                mainActivity.PcListScreen((List) first, (String) second, composer, changed);
                return kUnit;
            default:
                changed = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                mainActivity.SettingsScreen((UserInfo) first, (Function0) second, composer, changed);
                return kUnit;
        }
    }
}

/*
 * Holds the arguments for one of four composable calls and replays that call when invoked with a
 * Composer and an Integer changed mask. kind chooses the call, owner is the receiver, and argument
 * is the single value passed. The stored flags are forwarded in place of the incoming mask.
 */
package app.webrtc;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import net.opik.oxonome.orbit.MainActivity;

public final class MainActivityActionLambda implements Function2 {
    public final int kind;
    public final Object owner;
    public final Object argument;
    public final int flags;

    public MainActivityActionLambda(int flags, int kind, Object owner, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        Unit kUnit = Unit.INSTANCE;
        Object owner = this.owner;
        Object argument = this.argument;
        int flags = this.flags;
        int kind = this.kind;
        Composer composer = (Composer) composerObject;
        Integer integer = (Integer) changedObject;
        // Kinds 0 to 2 cast owner to MainActivity and pass a String, a composable Function2 or a
        // Host; an argument of the wrong type for the kind throws ClassCastException.
        switch (kind) {
            case 0:
                // The incoming Integer is only unboxed and dropped, so a null throws
                // NullPointerException; the stored flags with bit 0 set, 6 becoming 7, go to
                // updateChangedFlags.
                integer.intValue();
                ((MainActivity) owner).SectionLabel((String) argument, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return kUnit;
            case 1:
                integer.getClass();
                ((MainActivity) owner).ContentFrame((kotlin.jvm.functions.Function2) argument, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return kUnit;
            case 2:
                integer.intValue();
                ((MainActivity) owner).PcCard((Host) argument, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return kUnit;
            default:
                integer.getClass();
                // Here owner is a Palette, not a MainActivity.
                AppTheme.INSTANCE.ApplyTheme((Palette) owner, (kotlin.jvm.functions.Function2) argument, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return kUnit;
        }
    }
}

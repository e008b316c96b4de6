package toggle;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** Clic d'un interrupteur : propose la valeur inverse de celle donnée à la création. */
public final class ToggleListener implements Function0<Unit> {
    private final Function1 onValueChange;
    private final boolean value;

    public ToggleListener(Function1 onValueChange, boolean value) {
        this.onValueChange = onValueChange;
        this.value = value;
    }

    @Override
    public Unit invoke() {
        onValueChange.invoke(!value);
        return Unit.INSTANCE;
    }
}

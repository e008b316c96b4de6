package toggle;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** A switch click: offers the opposite of the value given at creation. */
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

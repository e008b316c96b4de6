package app.webrtc;

/** Contenu composable affichant le libellé du champ de saisie du code. */
public final class CodeInputDialog implements kotlin.jvm.functions.Function2 {
    public static final CodeInputDialog instance = new CodeInputDialog();

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        // When the low two bits of changed equal 2 and getSkipping() holds, skipToGroupEnd() runs
        // instead. Otherwise the fixed label is drawn.
        if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            AppTheme.PlainText("Code (ex. DAB-FFZ)", composer, 6);
        }
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        return unit;
    }
}

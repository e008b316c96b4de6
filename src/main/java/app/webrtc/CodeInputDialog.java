package app.webrtc;

/** Contenu composable affichant le libellé du champ de saisie du code. */
public final class CodeInputDialog implements b3.e_2 {
    public static final CodeInputDialog instance = new CodeInputDialog();

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        F.p_2 composer = (F.p_2) composerArg;
        // When the low two bits of the argument equal 2 and composer.x() holds, composer.L() runs
        // instead. Otherwise the fixed label is drawn.
        if ((((Number) changedArg).intValue() & 3) == 2 && composer.x()) {
            composer.L();
        } else {
            C.w0_2.b("Code (ex. DAB-FFZ)", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                    composer, 6, 0, 131070);
        }
        O2.m_2 unit = O2.m_2.a;
        return unit;
    }
}

package app.webrtc;

/** Lambdas composables mémorisées une fois pour toutes. */
public abstract class Dialogs {
    public static final N.a_2 codeInputLambda;
    public static final N.a_2 itemLambda;

    static {
        CodeInputDialog codeInput = CodeInputDialog.instance;
        // Built once when the class loads. Each one pairs a fixed integer key with a shared
        // singleton renderer.
        codeInputLambda = new N.a_2(-489226065, codeInput, false);
        ItemRenderer itemRenderer = ItemRenderer.instance;
        itemLambda = new N.a_2(-1341922466, itemRenderer, false);
    }
}

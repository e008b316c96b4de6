/*
 * Builds two composable lambdas once, in the static initializer. They wrap the shared
 * CodeInputDialog and ItemRenderer instances, so every user of these fields gets the same two
 * objects.
 */
package app.webrtc;

/** Lambdas composables mémorisées une fois pour toutes. */
public abstract class Dialogs {
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl codeInputLambda;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl itemLambda;

    static {
        CodeInputDialog codeInput = CodeInputDialog.instance;
        codeInputLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(-489226065, false, codeInput);
        kotlin.jvm.functions.Function3 itemRenderer = ItemRenderer.instance;
        itemLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1341922466, false, itemRenderer);
    }
}

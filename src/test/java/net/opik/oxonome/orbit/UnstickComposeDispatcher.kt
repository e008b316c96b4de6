package net.opik.oxonome.orbit

import android.os.Handler
import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlin.coroutines.ContinuationInterceptor
import org.junit.rules.ExternalResource

/**
 * Robolectric empties the main looper between tests: a Compose dispatch posted just as an earlier test
 * ended (a snapshot write from a network thread) is lost, and AndroidUiDispatcher.Main, still marked
 * "scheduled", never runs again, so no later Compose test gets idle. Posts its callback again.
 * Use as the outer rule: RuleChain.outerRule(UnstickComposeDispatcher).around(composeRule).
 */
object UnstickComposeDispatcher : ExternalResource() {
    public override fun before() {
        val d = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        fun field(name: String) = AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }.get(d)
        val callback = field("dispatchCallback")
        if (field("scheduledTrampolineDispatch") == true) (field("handler") as Handler).post(callback as Runnable)
        if (field("scheduledFrameDispatch") == true) d.choreographer.postFrameCallback(callback as Choreographer.FrameCallback)
    }
}

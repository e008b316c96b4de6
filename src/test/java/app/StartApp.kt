package app

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.prefs.PrefsStore
import java.nio.file.Path
import net.opik.oxonome.orbit.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer

/**
 * The README's start command: MainActivity under Robolectric against the server stand-in,
 * printing the texts of its first screen. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test fun start() {
        val server = System.getProperty("orbit.server")?.takeIf { it.isNotEmpty() }
            ?: StandInServer(Path.of("stubs/standin/server/data.json")).also { it.start(0) }.url()
        // Stored before the activity is built, so the first screen starts with this address
        // already in the prefs.
        PrefsStore.get(RuntimeEnvironment.getApplication()).setServerUrl(server)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the main looper's pending work, so the first composition has happened before the
        // texts are read.
        shadowOf(Looper.getMainLooper()).idle()
        println("Server: $server")
        screenTexts(activity.window.decorView).forEach { println(it) }
    }

    /**
     * Depth-first search that returns the first view that is itself a Compose test root, or null
     * when there is none under v.
     */
    private fun root(v: View): ViewRootForTest? =
        v as? ViewRootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }

    private fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }

    /**
     * Throws if the decor holds no Compose root. A node without a Text property adds nothing, and
     * a node with several texts adds each of them in order.
     */
    private fun screenTexts(decor: View) = all(root(decor)!!.semanticsOwner.unmergedRootSemanticsNode)
        .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }
}

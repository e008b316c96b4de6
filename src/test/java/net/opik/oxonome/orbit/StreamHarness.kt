package net.opik.oxonome.orbit

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsStore
import app.webrtc.ApiClient
import app.webrtc.ApiClientProvider
import com.google.android.gms.auth.api.identity.SignInClient
import java.nio.file.Path
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import standin.server.StandInServer

/** The server stand-in and a StreamActivity opened on one of its PCs, signed in as Alice unless told otherwise. */
class StreamHarness(code: String = "DAB-FFZ", signedIn: Boolean = true) : AutoCloseable {
    val server = StandInServer(Path.of("stubs/standin/server/data.json")).apply { start(0) }
    val controller: ActivityController<StreamActivity>
    val activity: StreamActivity get() = controller.get()
    val pc: PeerConnection get() = PeerConnectionFactory.lastPeerConnection()

    init {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val store = PrefsStore.get(app)
        store.prefs.edit().clear().putString("server", server.url()).commit()
        ApiClient.instance = null
        UnstickComposeDispatcher.before()
        PeerConnectionFactory.clearPeerConnections()
        if (signedIn) runBlocking {
            ApiClientProvider().getInstance(store).googleSignIn(SignInClient.idToken("alice@example.com", "Alice", System.currentTimeMillis() / 1000))
        }
        val intent = Intent(app, StreamActivity::class.java).putExtra(StreamActivity.EXTRA_CODE, code).putExtra(StreamActivity.EXTRA_NAME, "PC test")
        controller = Robolectric.buildActivity(StreamActivity::class.java, intent).setup()
    }

    /** Runs the main looper until cond holds, for at most a few seconds of real time. */
    fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.nanoTime() + 5_000_000_000L
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    /** Waits until the peer connection is up and its channels are open. */
    fun connect() = apply { waitFor("connected") { activity.session.connected && activity.session.controlChannel != null } }

    /** Moves the main looper's clock on, running what falls due. */
    fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** What the app sent on a data channel of the PC, by message type. */
    fun sent(t: String, label: String = "ctl") = pc.dataChannel(label).sentTexts().map(::JSONObject).filter { it.optString("t") == t }

    fun messagesFromApp(type: String) = server.messagesFromApp().map(::JSONObject).filter { it.optString("type") == type }

    /** Clicks the on-screen control that shows label. */
    fun click(label: String) {
        shadowOf(Looper.getMainLooper()).idle()
        node { SemanticsActions.OnClick in it.config && nodesUnder(it).any { n -> label in texts(n) } }.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The first node of the screen that matches. */
    fun node(match: (SemanticsNode) -> Boolean) =
        nodes().firstOrNull(match) ?: throw AssertionError("no such node among ${nodes().flatMap(::texts)}")

    /** The first view of a class in the activity's window. */
    inline fun <reified T : View> view(): T = find(activity.window.decorView, T::class.java) as T

    fun find(v: View, type: Class<*>): View? =
        if (type.isInstance(v)) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type) } }

    private fun nodes() = nodesUnder((find(activity.window.decorView, ViewRootForTest::class.java) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode)
    private fun nodesUnder(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::nodesUnder)
    private fun texts(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    override fun close() {
        if (!activity.isDestroyed) controller.pause().stop().destroy()
        // Runs what the end left queued (see UnstickComposeDispatcher).
        advance(400)
        server.shutdown()
    }
}

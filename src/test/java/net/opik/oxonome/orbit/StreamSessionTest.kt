/*
 * Drives a StreamSession end to end through StreamHarness, which opens a StreamActivity against a
 * local server and a simulated peer connection; each test wraps its harness in use so close tears
 * down the activity and server. Tests push the session by faking peer-connection states and
 * incoming data-channel texts, or call SignalHandler, SignalListener and QualityAdapter directly
 * with hand-made input. Results are read back from the activity's observable values, from what the
 * app sent on data channels, and from the server's record of requests, messages and ended
 * sessions.
 */
package net.opik.oxonome.orbit

import app.webrtc.QualityAdapter
import app.webrtc.SignalHandler
import app.webrtc.SignalListener
import app.webrtc.StreamSession
import app.webrtc.StreamStats
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.webrtc.EglBase
import org.webrtc.PeerConnection.PeerConnectionState

/** The stream session against the server and WebRTC stand-ins: start, signalling, connection state, channel messages, stats and end. */
@RunWith(RobolectricTestRunner::class)
class StreamSessionTest {
    /**
     * Builds a second session on the running activity's API client, renderer and activity, so
     * handlers can be fed on it without touching the connected session while their status texts
     * still land on the same activity.
     */
    private fun StreamHarness.freshSession() = StreamSession(activity.session.api, "X", EglBase.create(), activity.renderer, activity)

    /**
     * The first harness checks that the session request carries the default code, that both the
     * ICE and socket paths were requested, and that the server's ICE list reaches the peer
     * connection's configuration.
     */
    @Test fun startRequestsThePcWithTheServersIceAndFailsWithoutToken() {
        StreamHarness().use { h ->
            h.connect()
            assertEquals("DAB-FFZ", h.messagesFromApp("session-request").single().getString("host_code"))
            assertTrue(h.server.requestPaths().containsAll(listOf("/api/ice", "/ws/client")))
            assertEquals(listOf("stun:127.0.0.1:3478"), h.pc.configuration().iceServers.single().urls)
        }
        // Without a sign-in the start fails: the status text is set, loading stays true and the
        // session is marked ended.
        StreamHarness(signedIn = false).use { h ->
            h.waitFor("failure") { h.activity.status.value == "Non connecté." }
            assertTrue(h.activity.loading.value && h.activity.session.ended)
        }
    }

    /**
     * Shows the H.264 profile being rewritten in both directions: the offer reaches the peer
     * connection as 42e01f, and the answer leaves for the server as 64001f, with neither value
     * left in the other text.
     */
    @Test fun offerIsAnsweredWithProfileRewrittenBothWaysAndCandidatesTraded() {
        StreamHarness().use { h ->
            h.connect()
            h.waitFor("answer and candidate") { h.server.lastAnswerSdp() != null && h.server.candidatesFromApp().isNotEmpty() }
            assertTrue(h.pc.remoteDescription.description.contains("profile-level-id=42e01f"))
            assertFalse(h.pc.remoteDescription.description.contains("64001f"))
            assertTrue(h.server.lastAnswerSdp().contains("profile-level-id=64001f"))
            assertFalse(h.server.lastAnswerSdp().contains("42e01f"))
            assertEquals(1, h.pc.remoteCandidates().size)
            assertTrue(h.server.candidatesFromApp().single().contains("127.0.0.1"))
        }
    }

    @Test fun rejectAndErrorTextsFailTheSessionUnlessConnected() {
        // This code never gets a reply, so the harness first settles into the timeout text before
        // the cases run.
        StreamHarness("TMO-999").use { h ->
            h.waitFor("timeout") { h.activity.status.value == "Le PC ne répond pas." }
            val cases = mapOf(
                """{"type":"session-reject","reason":"busy"}""" to "Connexion refusée par le PC.",
                """{"type":"error","code":"forbidden"}""" to "Tu n'as pas accès à ce PC.",
                """{"type":"error","code":"host_offline"}""" to "Ce PC est hors ligne.",
                """{"type":"error","code":"too_many_sessions"}""" to "Trop de sessions ouvertes.",
                """{"type":"error","code":"bad_request"}""" to "Erreur du serveur.",
            )
            for ((json, text) in cases) {
                // Each case is handled on its own new session, and the JSON doubles as the
                // assertion message so a failure names its case.
                runBlocking { SignalHandler(h.freshSession(), json, JSONArray()).invoke() }
                assertEquals(json, text, h.activity.status.value)
            }
            // A session already marked connected keeps going after an error message instead of
            // ending.
            val connected = h.freshSession().apply { connected = true }
            runBlocking { SignalHandler(connected, """{"type":"error","code":"forbidden"}""", JSONArray()).invoke() }
            assertFalse(connected.ended)
        }
    }

    @Test fun connectionStatesAndLostLink() {
        StreamHarness().use { h ->
            h.connect()
            assertEquals("Connecté · menu en haut à gauche", h.activity.message.value)
            h.waitFor("ping loop") { h.sent("ping").isNotEmpty() }
            h.pc.simulateConnectionState(PeerConnectionState.DISCONNECTED)
            h.waitFor("unstable") { h.activity.status.value == "Connexion instable…" }
            // A lost signalling link is ignored once connected, and fails a session still connecting.
            val ws = h.activity.session.webSocket!!
            // The socket failure goes to the connected session, while the close below goes to a
            // fresh one still connecting.
            SignalListener(h.activity.session, JSONArray()).onFailure(ws, IOException("lost"), null)
            SignalListener(h.freshSession(), JSONArray()).onClosed(ws, 1000, "")
            h.waitFor("lost") { h.activity.status.value == "Connexion au serveur perdue." }
            // The lost-link text came from the fresh session; the connected one stays open.
            assertFalse(h.activity.session.ended)
            // A failed state, unlike a disconnected one, ends the call and closes the peer
            // connection.
            h.pc.simulateConnectionState(PeerConnectionState.FAILED)
            h.waitFor("failed") { h.activity.status.value == "Connexion impossible avec ce réseau." }
            assertTrue(h.pc.isClosed)
        }
    }

    @Test fun pongInfoAndRumbleWithoutPad() {
        StreamHarness().use { h ->
            h.connect()
            h.pc.dataChannel("ctl").receive("""{"t":"pong"}""")
            h.waitFor("round trip") { h.activity.session.roundTripMs != null }
            h.pc.dataChannel("events").receive("""{"t":"info","auto":true,"kbps":8000,"displays":[{"id":0,"name":"Main"}]}""")
            h.waitFor("info") { h.activity.sessionInfo.value?.optInt("kbps") == 8000 }
            // The info message is kept as the session's last message, which QualityAdapter later
            // reads for auto, kbps and max_kbps.
            assertEquals(true, h.activity.session.lastMessage?.optBoolean("auto"))
            // No pad vibrator runs on Robolectric's SDK 35: only a slot without a pad (ignored) is tried.
            h.pc.dataChannel("ctl").receive("""{"t":"rumble","i":3,"s":200,"l":40}""")
            // The condition holds at once, so this only idles the main looper one time to run the
            // rumble; the test passes as long as nothing throws.
            h.waitFor("rumble handled") { true }
        }
    }

    @Test fun statsReachTheScreenAndAutoQualityStepsDownOnLoss() {
        StreamHarness().use { h ->
            h.connect()
            h.pc.dataChannel("ctl").receive("""{"t":"info","auto":true,"kbps":20000,"max_kbps":20000}""")
            h.pc.simulateNetwork(50, 0.0, 0.04)
            // Each pass moves the looper clock on a second so the next stats round falls due.
            h.waitFor("stats") { h.advance(1000); h.activity.streamStats.value?.packetLossPercent == 100f }
            assertEquals(40, h.activity.streamStats.value!!.roundTripMs)
            // Loss steps the bitrate down by half: 20000 kbps becomes 10000, sent once on the
            // control channel.
            assertEquals(10000, h.sent("quality").single().getInt("kbps"))
        }
    }

    @Test fun qualityAdapterStepsDownUpAndSkipsSmallChanges() {
        StreamHarness().use { h ->
            h.connect()
            val s = h.activity.session
            fun sample(kbps: Int, lossPercent: Float) {
                s.lastMessage = JSONObject().put("auto", true).put("kbps", kbps).put("max_kbps", 20000)
                runBlocking { QualityAdapter(s, StreamStats(60, 10f, null, lossPercent, 0f)).invoke() }
            }
            fun sentKbps() = h.sent("quality").map { it.getInt("kbps") }
            // One lossy sample sends nothing; the second lossy sample in a row halves 20000 to
            // 10000.
            sample(20000, 3f); assertEquals(emptyList<Int>(), sentKbps())
            sample(20000, 3f); assertEquals(listOf(10000), sentKbps())
            // Clears the time of the last bitrate change so the change just sent does not hold
            // back the next samples.
            s.lastBitrateChangeAt = 0
            // Two clean samples at 8000 kbps step up to 10000.
            sample(8000, 0f); sample(8000, 0f); assertEquals(listOf(10000, 10000), sentKbps())
            s.lastBitrateChangeAt = 0
            sample(19500, 0f); sample(19500, 0f); sample(19500, 0f)
            // At 19500 kbps against a 20000 ceiling, three clean samples send nothing, since the
            // 500 kbps gap is too small to act on, yet each still counts as good.
            assertEquals(listOf(10000, 10000), sentKbps())
            assertEquals(3, s.goodSamples)
        }
    }

    @Test fun quitEndsTheSessionAndMessagesClear() {
        StreamHarness().use { h ->
            h.connect()
            val id = h.activity.session.sessionId
            h.activity.setMessage("Bonjour")
            // 3500 ms on the looper clock is enough for a message set with setMessage to clear
            // itself.
            h.advance(3500)
            assertNull(h.activity.message.value)
            h.click("☰ Menu")
            h.click("Quitter")
            assertTrue(h.activity.isFinishing)
            // Tears the activity down by hand so the session end can be checked here; close then
            // skips its own teardown because the activity is already destroyed.
            h.controller.pause().stop().destroy()
            // Each pass moves the clock 300 ms so teardown that runs after a delay falls due.
            h.waitFor("session-end") { h.advance(300); h.server.endedSessions() == listOf(id) && h.pc.isDisposed }
        }
        StreamHarness().use { h ->
            h.connect()
            // The server ends the session as if the remote PC had, and the app must show the
            // matching text and free the peer connection.
            h.server.endSessionFromPc(h.activity.session.sessionId)
            h.waitFor("ended by the PC") { h.activity.status.value == "Session terminée par le PC." }
            h.waitFor("disposed") { h.advance(300); h.pc.isDisposed }
            assertTrue(h.activity.loading.value)
        }
    }
}

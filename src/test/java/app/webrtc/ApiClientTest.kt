package app.webrtc

import app.prefs.PrefsStore
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.auth.api.identity.SignInClient
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.StandInServer

/** ApiClient against the server stand-in (tokens and the branches of sign-in, PC list and account). */
@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var server: StandInServer
    private lateinit var store: PrefsStore
    private lateinit var api: ApiClient

    @Before fun start() {
        // The stand-in's data plus a PC of a user the server doesn't know, shared with Bob, without displays.
        val data = JSONObject(File("stubs/standin/server/data.json").readText())
        data.getJSONArray("hosts").put(JSONObject().put("host_id", "host-5").put("host_code", "CAR-0L5").put("name", "Carol PC")
            .put("online", true).put("owner", "carol@example.com").put("shared_with", JSONArray().put("bob@example.com")))
        // Copied beside the temporary data.json, the file the server is then started from. The
        // picture test fetches this file as the signed-in user's picture.
        File("stubs/standin/server/alice.png").copyTo(tmp.root.resolve("alice.png"))
        server = StandInServer(tmp.newFile("data.json").apply { writeText(data.toString()) }.toPath()).apply { start(0) }
        store = PrefsStore(ApplicationProvider.getApplicationContext()).apply { setServerUrl(server.url()) }
        // Built directly on this store rather than taken from ApiClient.instance.
        api = ApiClient(store)
    }

    @After fun stop() = server.shutdown()

    private fun idToken(email: String) = SignInClient.idToken(email, email.substringBefore('@'), System.currentTimeMillis() / 1000)
    private fun refresh() = store.prefs.getString("refresh", null)

    @Test fun accessTokenReusedUntilAMinuteBeforeExpiryAndRenewedOnceAfter401() = runBlocking {
        api.googleSignIn(idToken("alice@example.com"))
        val first = refresh()!!
        assertTrue(server.isRefreshTokenValid(first))
        api.fetchCurrentUser(); api.fetchHosts()
        // 61 s ahead is outside the one-minute margin, so the access token is reused and no
        // refresh is sent.
        api.tokenExpiry = System.currentTimeMillis() + 61_000
        api.fetchHosts()
        assertEquals(0, server.requestCount(REFRESH))
        // 59 s ahead is inside the margin, so the next call renews first. The server revokes the
        // replaced refresh token, which means refresh tokens rotate.
        api.tokenExpiry = System.currentTimeMillis() + 59_000
        api.fetchHosts()
        assertEquals(1, server.requestCount(REFRESH))
        assertEquals(listOf(first), server.revokedRefreshTokens())
        assertTrue(server.isRefreshTokenValid(refresh()!!))
        // The server now refuses the current access token while the client still holds it as
        // valid, so the next call must refresh once and retry.
        server.expireAccessTokens()
        assertEquals(3, api.fetchHosts().size)
        assertEquals(5, server.requestCount("/api/hosts")) // 3 + the refused one + its single retry
        assertEquals(2, server.requestCount(REFRESH))
    }

    @Test fun refusedRefreshClearsTheToken() = runBlocking {
        api.googleSignIn(idToken("alice@example.com"))
        api.revokeSession(refresh()!!) // signed out elsewhere: its access token dies with it
        // The refresh itself is refused, so the 401 comes out as a StreamException carrying the
        // session-expired text, and the stored token is removed.
        val e = runCatching { api.fetchHosts() }.exceptionOrNull() as StreamException
        assertEquals(401 to "Session expirée : reconnecte-toi.", e.code to e.message)
        assertNull(refresh())
    }

    @Test fun userPictureAndHostOwnerRules() = runBlocking {
        api.googleSignIn(idToken("alice@example.com"))
        val alice = api.fetchCurrentUser()
        assertEquals(UserInfo("alice@example.com", "Alice", "${server.url()}/pictures/alice.png", true), alice)
        assertEquals(8, api.fetchBitmap(alice.picture!!)!!.width)
        // host-1 and host-2 belong to this user, so the sixth field is true and the owner shows as
        // her name. Only the first two of her hosts are compared.
        assertEquals(listOf(Host("host-1", "DAB-FFZ", "Alice Desktop", true, 2, true, "Alice"),
            Host("host-2", "K7Q-2MX", "Alice Laptop", false, 1, true, "Alice")), api.fetchHosts().take(2))
        api.googleSignIn(idToken("bob@example.com"))
        assertEquals(UserInfo("bob@example.com", "Bob", null, false), api.fetchCurrentUser())
        // For the second user, host-1 is shared but not his, so that field turns false. host-5's
        // owner is unknown to the server, so the email is shown instead, with 0 because its data
        // gives no displays.
        assertEquals(listOf(Host("host-1", "DAB-FFZ", "Alice Desktop", true, 2, false, "Alice"),
            Host("host-4", "B0B-4PC", "Bob Workstation", true, 1, true, "Bob"),
            Host("host-5", "CAR-0L5", "Carol PC", true, 0, false, "carol@example.com")), api.fetchHosts())
    }

    @Test fun googleSignInStatusTexts() = runBlocking {
        suspend fun failure(idToken: String) = runCatching { api.googleSignIn(idToken) }.exceptionOrNull()?.message
        assertEquals("Ce compte Google n'est pas autorisé sur ton serveur Orbit.", failure(idToken("carol@example.com")))
        assertEquals("Connexion refusée (400 : invalid_token).", failure("not-a-token"))
        // With native Google sign-in switched off, a valid token for a known user gets the
        // not-supported text.
        server.setNativeGoogle(false)
        assertEquals("Ton serveur Orbit ne gère pas encore la connexion depuis l'appli Android.", failure(idToken("alice@example.com")))
        MockWebServer().use { proxy -> // a server answering without an error message
            proxy.enqueue(MockResponse().setResponseCode(502).setBody("<html>Bad Gateway</html>"))
            // Points the store at the proxy. The HTML body carries no error message, so only the
            // status code appears in the text.
            store.setServerUrl(proxy.url("/").toString())
            assertEquals("Connexion refusée (502).", failure(idToken("alice@example.com")))
        }
        // None of the failed sign-ins left a refresh token behind.
        assertNull(refresh())
    }

    private companion object { const val REFRESH = "/auth/native/refresh" }
}

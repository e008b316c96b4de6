package net.opik.oxonome.orbit

import android.app.Activity
import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsStore
import app.webrtc.ApiClient
import com.google.android.gms.auth.api.identity.SignInClient
import java.nio.file.Paths
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.server.StandInServer

/** Sign-in, the account and PC list, and sign-out through MainActivity, against the server and sign-in stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class AccountTest {
    val rule = createEmptyComposeRule()
    /**
     * UnstickComposeDispatcher is the outer rule, so it is applied before the compose rule starts
     * and released after it ends.
     */
    @get:Rule val chain: RuleChain = RuleChain.outerRule(UnstickComposeDispatcher).around(rule)
    private var server = newServer()
    /**
     * Tests read the refresh token the app wrote from this store's prefs, so it must be the store
     * the activity writes to.
     */
    private val store = PrefsStore.get(ApplicationProvider.getApplicationContext())
    private lateinit var scenario: ActivityScenario<MainActivity>

    private fun newServer() = StandInServer(Paths.get("stubs/standin/server/data.json")).apply { start(0) }
    private fun refresh() = store.prefs.getString("refresh", null)
    private fun shows(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = rule.waitUntil(10_000) { shows(text) }
    /**
     * Moves the compose clock 5 s so the home screen's next poll runs, then waits for the text it
     * should produce.
     */
    private fun nextPoll(then: String) { rule.mainClock.advanceTimeBy(5_000); waitFor(then) }
    private fun launch() { scenario = ActivityScenario.launch(MainActivity::class.java) }
    private fun signedInAs(email: String, name: String) =
        runBlocking { ApiClient(store).googleSignIn(SignInClient.idToken(email, name, System.currentTimeMillis() / 1000)) }

    @Before fun setUp() {
        // Reset so that a client left by an earlier test, with its tokens, is not picked up.
        ApiClient.instance = null
        store.prefs.edit().clear().commit()
        store.setServerUrl(server.url())
    }

    @After fun tearDown() {
        System.clearProperty(SignInClient.PROPERTY_ACCOUNT)
        if (::scenario.isInitialized) scenario.close()
        server.shutdown()
    }

    /** Clicks the button; the test plays the stand-in account picker, returning its Intent as the result. */
    private fun signInAs(account: String) {
        System.setProperty(SignInClient.PROPERTY_ACCOUNT, account)
        rule.onNodeWithText("Se connecter avec Google").performClick()
        // Waits until the click has launched the intent sender, so that both the request and the
        // started picker can be read.
        rule.waitForIdle()
        scenario.onActivity { activity ->
            val request = shadowOf(activity).lastIntentSenderRequest
            val picker = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
            assertEquals(SignInClient.ACTION_ACCOUNT_PICKER, picker.action)
            // Feeds the picker's Intent back under the pending launcher's request code, as if the
            // user had chosen the account.
            activity.activityResultRegistry.dispatchResult(request.requestCode, Activity.RESULT_OK, picker)
        }
    }

    @Test fun signInWithTheGoogleButton() {
        launch()
        signInAs("carol@example.com")
        // The refused account shows the error, and no refresh token is kept.
        waitFor("Ce compte Google n'est pas autorisé sur ton serveur Orbit.")
        assertNull(refresh())
        signInAs("alice@example.com")
        waitFor("Alice Desktop")
        assertTrue(server.isRefreshTokenValid(refresh()!!))
        assertFalse(shows("Se connecter avec Google"))
    }

    @Test fun homeShowsUserAndPcsThenErrorsAndA401SignsOut() {
        signedInAs("alice@example.com", "Alice")
        launch()
        waitFor("Alice Desktop")
        for (text in listOf("Alice", "alice@example.com", "En ligne", "2 écrans", "À toi", "Alice Laptop", "Hors ligne", "Slow PC"))
            assertTrue(text, shows(text))
        // Exactly one request for the picture, however many times the screen composes.
        assertEquals(1, server.requestCount("/pictures/alice.png"))
        // Marking the laptop online makes the next poll drop the offline label.
        server.setOnline("K7Q-2MX", true)
        rule.mainClock.advanceTimeBy(5_000)
        rule.waitUntil(10_000) { !shows("Hors ligne") }
        val url = server.url()
        store.setServerUrl("$url/old") // this address has no /api/hosts
        nextPoll("Erreur serveur (404).")
        assertTrue(shows("Alice Desktop")) // the last list stays
        // With the server down, the same address gets the unreachable text on the next poll.
        server.shutdown()
        store.setServerUrl(url)
        nextPoll("Serveur injoignable.")
        server = newServer() // back, but it forgot the session: 401, refused refresh
        store.setServerUrl(server.url())
        // The 401, followed by the refused refresh, drops the session, so the app returns to the
        // sign-in screen and the stored token is gone.
        nextPoll("Se connecter avec Google")
        assertNull(refresh())
    }

    @Test fun signOutRevokesTheRefreshToken() {
        signedInAs("bob@example.com", "Bob")
        launch()
        waitFor("Bob Workstation")
        val token = refresh()!! // as rotated by the app's first refresh
        rule.onNodeWithText("Réglages").performClick()
        rule.onNodeWithText("Se déconnecter").performScrollTo().performClick()
        waitFor("Se connecter avec Google")
        assertNull(refresh())
        assertEquals(1, server.requestCount("/auth/native/logout"))
        // The app revoked the very token it held after rotation, and the server no longer accepts
        // it.
        assertEquals(token, server.revokedRefreshTokens().last())
        assertFalse(server.isRefreshTokenValid(token))
    }
}


package net.opik.oxonome.orbit

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsStore
import app.webrtc.ApiClient
import app.webrtc.AppTheme
import app.webrtc.StateUpdater
import app.webrtc.textPrimary
import com.google.android.gms.auth.api.identity.SignInClient
import com.journeyapps.barcodescanner.CaptureActivity
import java.nio.file.Paths
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.rules.RuleChain
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.server.StandInServer

/** Start, opening a PC, code entry, QR scan, a pending session and settings through MainActivity, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class MainActivityTest {
    val rule = createEmptyComposeRule()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(UnstickComposeDispatcher).around(rule)
    private val server = StandInServer(Paths.get("stubs/standin/server/data.json")).apply { start(0) }
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val store = PrefsStore.get(app)
    private lateinit var scenario: ActivityScenario<MainActivity>

    @Before fun setUp() {
        ApiClient.instance = null
        store.prefs.edit().clear().commit()
        store.setServerUrl(server.url())
    }

    @After fun tearDown() {
        if (::scenario.isInitialized) scenario.close()
        server.shutdown()
    }

    /**
     * Signs the user in without the UI, leaving the refresh token in the shared store before
     * launch.
     */
    private fun signIn() = runBlocking { ApiClient(store).googleSignIn(SignInClient.idToken("alice@example.com", "Alice", System.currentTimeMillis() / 1000)) }
    private fun launch(intent: Intent = Intent(app, MainActivity::class.java)) { scenario = ActivityScenario.launch(intent) }
    /**
     * A full close and a new launch, so values are read back the way the next start would read
     * them.
     */
    private fun restart() { scenario.close(); launch() }
    private fun waitFor(text: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Returns null when nothing was started. Each call consumes the intent it returns.
     */
    private fun nextStarted(): Intent? { rule.waitForIdle(); return shadowOf(app).nextStartedActivity }
    private fun assertStream(code: String, name: String, intent: Intent?) {
        assertEquals(StreamActivity::class.java.name, intent?.component?.className)
        assertEquals(code, intent?.getStringExtra("code"))
        assertEquals(name, intent?.getStringExtra("name"))
    }
    private fun textColor(text: String): Color {
        val results = mutableListOf<TextLayoutResult>()
        // The action fills the list with the text's layout. The color comes from that layout's
        // input style, so it is the color actually used to draw the text.
        rule.onNodeWithText(text).performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(results) }
        return results.first().layoutInput.style.color
    }
    /**
     * Only a toggleable node that also carries this text matches.
     */
    private fun statsRow(): SemanticsNodeInteraction = rule.onNode(isToggleable() and hasText("Statistiques pendant la session"))
    /**
     * Null when the node has no toggle state.
     */
    private fun toggleState(node: SemanticsNodeInteraction) = node.fetchSemanticsNode().config.getOrNull(SemanticsProperties.ToggleableState)

    @Test fun startsOnSignInOrHomeInTheChosenTheme() {
        // Stored before launch, so the sign-in screen is drawn in the light theme.
        store.prefs.edit().putString("theme", "light").commit()
        launch()
        waitFor("Se connecter avec Google")
        assertEquals(AppTheme.lightColors.textPrimary, textColor("Orbit"))
        signIn()
        // The dark theme is stored and the activity restarted, so the signed-in home screen is
        // checked in it.
        store.prefs.edit().putString("theme", "dark").commit()
        restart()
        waitFor("Ouvrir avec un code")
        assertEquals(AppTheme.darkColors.textPrimary, textColor("Ouvrir avec un code"))
    }

    @Test fun aPcOfTheListOpensItsStream() {
        signIn()
        launch()
        waitFor("Alice Desktop")
        rule.onNodeWithText("Alice Desktop").performClick()
        assertStream("DAB-FFZ", "Alice Desktop", nextStarted())
    }

    @Test fun aTypedCodeOpensItsStreamOnlyWhenValid() {
        signIn()
        launch()
        waitFor("Ouvrir")
        val field = rule.onNode(hasSetTextAction())
        // The underscore makes the code invalid, so pressing Ouvrir starts nothing.
        field.performTextInput("dab_ffz")
        rule.onNodeWithText("Ouvrir").performClick()
        assertNull(nextStarted())
        // The field cuts the extra characters, upper-cases the letters and shows a space. The
        // stream gets the dashed code, with that code also used as the name.
        field.performTextReplacement("k7q 2mxyz")
        rule.onNodeWithText("K7Q 2MX").assertExists()
        rule.onNodeWithText("Ouvrir").performClick()
        assertStream("K7Q-2MX", "K7Q-2MX", nextStarted())
    }

    @Test fun aScannedCodeGoesTheWayOfATypedOne() {
        signIn()
        launch()
        waitFor("Scanner")
        rule.onNodeWithText("Scanner").performClick()
        rule.waitForIdle()
        scenario.onActivity { activity ->
            val scan = shadowOf(activity).nextStartedActivityForResult
            assertEquals(CaptureActivity::class.java.name, scan.intent.component?.className)
            assertEquals("Scanne le QR code affiché par Orbit sur le PC", scan.intent.getStringExtra("PROMPT_MESSAGE"))
            activity.activityResultRegistry.dispatchResult(scan.requestCode, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", " dab ffz"))
        }
        // The scanned text is normalized the same way as a typed code.
        assertStream("DAB-FFZ", "DAB-FFZ", nextStarted())
    }

    @Test fun aSessionRequestedBeforeHomeStartsOnce() {
        // The code arrives in the launch Intent before anyone has signed in.
        launch(Intent(app, MainActivity::class.java).putExtra("code", "b0b-4pc"))
        waitFor("Se connecter avec Google")
        // Nothing starts while the sign-in screen is shown.
        assertNull(nextStarted())
        signIn()
        // Moves the activity to the home screen after the direct sign-in above, and the pending
        // code then starts its stream.
        scenario.onActivity { it.setSignedIn(true) }
        waitFor("Alice Desktop")
        assertStream("B0B-4PC", "B0B-4PC", nextStarted())
        // Home opens again: the session is not started a second time.
        scenario.onActivity { it.setSignedIn(false) }
        waitFor("Se connecter avec Google")
        // Back on the home screen a second time. The pending code has been used up, so nothing
        // starts.
        scenario.onActivity { it.setSignedIn(true) }
        waitFor("Alice Desktop")
        assertNull(nextStarted())
    }

    @Test fun settingsArePersistedAndReadBackAtTheNextStart() {
        signIn()
        launch()
        waitFor("Réglages")
        rule.onNodeWithText("Réglages").performClick()
        rule.onNodeWithText("Clair").performClick()
        statsRow().performScrollTo().performClick()
        rule.onNodeWithText("Jeu").performScrollTo().performClick()
        rule.onNode(hasText("Sensibilité", substring = true)).performScrollTo()
        // Sets the sensitivity slider to 3 through its semantics action rather than by dragging.
        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)).performSemanticsAction(SemanticsActions.SetProgress) { it(3f) }
        // Spaces around the address plus a trailing slash. The check below trims the slash, so it
        // passes whether or not the stored value keeps it.
        rule.onNode(hasSetTextAction()).performScrollTo().performTextReplacement(" ${server.url()}/ ")
        rule.onNodeWithText("Appliquer").performScrollTo().performClick()
        rule.waitForIdle()
        val prefs = store.prefs
        // The five prefs, in order: theme, stats, mouse mode, sensitivity and server.
        assertEquals(listOf("light", true, "game", 3f, server.url()), listOf(prefs.getString("theme", null), prefs.getBoolean("stats", false), prefs.getString("mouse", null), prefs.getFloat("sens", 0f), prefs.getString("server", null)?.trimEnd('/')))
        restart()
        waitFor("Réglages")
        assertEquals(AppTheme.lightColors.textPrimary, textColor("Ouvrir avec un code"))
        rule.onNodeWithText("Réglages").performClick()
        assertEquals(ToggleableState.On, toggleState(statsRow()))
        // The restored value is shown with one decimal, as 3.0.
        rule.onNodeWithText("Sensibilité 3.0").assertExists()
        rule.onNodeWithText(server.url()).assertExists()
        // The chosen mode's button is the accent one, so its text is white in the light theme.
        assertEquals(listOf(Color.White, Color.Black), listOf(textColor("Jeu"), textColor("Toucher")))
    }

    @Test fun theStatsRowReportsOnAndOffFromItsValue() {
        signIn()
        launch()
        waitFor("Réglages")
        rule.onNodeWithText("Réglages").performClick()
        val row = statsRow().performScrollTo()
        assertEquals(ToggleableState.Off, toggleState(row))
        row.performClick()
        assertEquals(ToggleableState.On, toggleState(row))
        row.performClick()
        assertEquals(ToggleableState.Off, toggleState(row))
        // The default here is true, so a false result means false was written after the second
        // click.
        assertFalse(store.prefs.getBoolean("stats", true))
    }

    @Test fun normalizePairingCodeAcceptsOnlyThreeAndThree() {
        // Three letters or digits, then an optional single dash or space, then three more, trimmed
        // and upper-cased. A two-and-four split, a doubled dash, an underscore, four-and-three, an
        // accented letter or an empty string each give null.
        for ((code, expected) in listOf(
            "dab-ffz" to "DAB-FFZ", " k7q 2mx " to "K7Q-2MX", "B0B4PC" to "B0B-4PC",
            "AB-CDEF" to null, "ABC--DEF" to null, "ABC_DEF" to null, "ABCD-EFG" to null, "ÀBC-DEF" to null, "" to null,
        )) assertEquals(code, expected, MainActivity.normalizePairingCode(code))
    }

    @Test fun theCodeFieldIsUpperCasedAndCutToSeven() {
        val state = mutableStateOf<Any?>("")
        // Eight characters in, seven out: upper-cased and cut, so the final 4 is dropped.
        StateUpdater(state, 0)("abcd1234")
        assertEquals("ABCD123", state.value)
    }
}

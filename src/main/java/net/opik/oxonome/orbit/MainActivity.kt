/*
 * Runs the app's start screens in Compose. onCreate copies the stored refresh token's presence and
 * the theme into observable state, keeps a pairing code from the launching Intent, then hands all
 * drawing to RootScreenContent. requestGoogleIdToken parks its continuation until signInLauncher's
 * result resumes it. The home screen fills its account, picture, PC list and error states through
 * accountSync. A scanned code and a tapped PC card both end in openStream, which starts
 * StreamActivity. The settings panels read and write the shared PrefsStore.
 */
package net.opik.oxonome.orbit

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.prefs.PrefsStore
import app.webrtc.ApiClientProvider
import app.webrtc.AppTheme
import app.webrtc.ConnectionPanelContent
import app.webrtc.Dialogs
import app.webrtc.Host
import app.webrtc.ItemListRenderer
import app.webrtc.MainCallback
import app.webrtc.NoOpAction
import app.webrtc.OpenStreamAction
import app.webrtc.RootScreenContent
import app.webrtc.SettingsPanelContent
import app.webrtc.SettingsSectionContent
import app.webrtc.SignInAction
import app.webrtc.StateUpdater
import app.webrtc.ToggleOrScanAction
import app.webrtc.UserInfo
import app.webrtc.accountSync
import app.webrtc.asColor
import app.webrtc.mutedText
import app.webrtc.outline
import app.webrtc.secondary
import app.webrtc.selected
import app.webrtc.signOut
import app.webrtc.surface
import app.webrtc.textPrimary
import app.webrtc.textSecondary
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.BeginSignInRequest.GoogleIdTokenRequestOptions
import com.google.android.gms.auth.api.identity.Identity
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/** The app's start: sign-in, home (PCs, code entry, QR scan) and settings. */
class MainActivity : ComponentActivity() {
    /**
     * Both are lazy, so preferences and the client are created on first use; ApiClientProvider
     * returns the one retained ApiClient, and store only matters if that client doesn't exist yet.
     */
    val store by lazy { PrefsStore.get(this) }
    val api by lazy { ApiClientProvider().getInstance(store) }

    /** True while a refresh token is stored. */
    val signedInState = mutableStateOf(false)

    /** The "theme" setting: system, dark, light or violet. */
    val themeState = mutableStateOf("system")
    /**
     * Returns the MutableState itself, so writes through theme and themeState change the same
     * value.
     */
    val theme get() = themeState

    /** A code from the Intent that started the activity; the home screen starts it once. */
    var pendingSession: String? = null

    /** A scanned code goes the way of a typed one. */
    @JvmField
    val qrScanLauncher: ActivityResultLauncher<ScanOptions> = registerForActivityResult(ScanContract()) { result ->
        result.contents?.let { normalizePairingCode(it) }?.let { openStream(it, it) }
    }

    // The One Tap picker's result resumes the pending requestGoogleIdToken.
    private var signInContinuation: Continuation<String>? = null
    /**
     * Registered while the activity is being constructed, as the Activity Result API requires
     * registration before the activity starts.
     */
    private val signInLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
        val continuation = signInContinuation ?: return@registerForActivityResult
        // Cleared before resuming, so a second or late result finds no continuation and returns
        // early.
        signInContinuation = null
        // Any exception from reading the credential resumes the waiting coroutine with that
        // exception instead of a token.
        continuation.resumeWith(runCatching { Identity.getSignInClient(this).getSignInCredentialFromIntent(result.data).googleIdToken })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Signed in only means a "refresh" value is stored; it is not checked against the server
        // here.
        signedInState.value = store.prefs.getString("refresh", null) != null
        // A missing "theme" falls back to "system".
        themeState.value = store.prefs.getString("theme", null) ?: "system"
        // Read at the first creation only, so a recreation doesn't start the session again.
        if (savedInstanceState == null) pendingSession = intent.getStringExtra(StreamActivity.EXTRA_CODE)?.let { normalizePairingCode(it) }
        // setContent replaces any earlier content, so every screen of this activity comes from
        // this one root.
        setContent { RootScreenContent(this, 1)() }
    }

    /**
     * signOut sets false here only after the stored token is cleared and any revocation call has
     * returned.
     */
    fun setSignedIn(signedIn: Boolean) {
        signedInState.value = signedIn
    }

    /**
     * The scan path passes the normalized code as both code and name.
     */
    fun openStream(code: String, name: String) {
        startActivity(Intent(this, StreamActivity::class.java).putExtra(StreamActivity.EXTRA_CODE, code).putExtra(StreamActivity.EXTRA_NAME, name))
    }

    fun startSession(code: String, name: String) = openStream(code, name)

    /**
     * The URL is stored trimmed; serverUrl later strips trailing slashes and falls back to the
     * default when it is blank.
     */
    fun applyServer(url: String) = store.setServerUrl(url)

    /** The Google ID token of the account picked in One Tap; a cancelled pick fails with its message. */
    suspend fun requestGoogleIdToken(): String = suspendCancellableCoroutine { continuation ->
        val options = GoogleIdTokenRequestOptions.builder().setSupported(true).setServerClientId(SERVER_CLIENT_ID).setFilterByAuthorizedAccounts(false).build()
        // The continuation is stored only when beginSignIn succeeds, just before the picker opens;
        // a failure resumes it with the exception at once. Not filtering by authorized accounts
        // lists every account on the device.
        Identity.getSignInClient(this).beginSignIn(BeginSignInRequest.builder().setGoogleIdTokenRequestOptions(options).build())
            .addOnSuccessListener { result ->
                signInContinuation = continuation
                signInLauncher.launch(IntentSenderRequest.Builder(result.pendingIntent.intentSender).build())
            }
            .addOnFailureListener { continuation.resumeWithException(it) }
    }

    @Composable
    fun SignInScreen() {
        val colors = AppTheme.LocalColors.current
        val scope = rememberCoroutineScope()
        val loading = remember { mutableStateOf(false) }
        val error = remember { mutableStateOf<String?>(null) }
        // The click actions are raw Java Function0s, hence the casts to () -> Unit.
        val onSignIn = remember { SignInAction(scope, loading, error, this) as () -> Unit }
        Column(Modifier.fillMaxSize().padding(24.dp), Arrangement.spacedBy(16.dp, Alignment.CenterVertically), Alignment.CenterHorizontally) {
            Text("Orbit", color = colors.textPrimary, fontSize = 32.sp, fontWeight = FontWeight.Bold)
            Text("Connecte-toi pour retrouver tes PC.", color = colors.textSecondary)
            // A second click while signing in does nothing.
            ActionButton("Se connecter avec Google", colors.accent.asColor(), onClick = if (loading.value) NoOpAction() as () -> Unit else onSignIn)
            if (loading.value) CircularProgressIndicator()
            // SignInAction clears this error before each attempt, so only the latest failure
            // shows.
            error.value?.let { Text(it, color = colors.danger.asColor()) }
        }
    }

    @Composable
    fun HomeScreen() {
        val colors = AppTheme.LocalColors.current
        // Tab 0 is the PC list and 1 the settings, matching the indexes given to TabItem.
        val tabState = remember { mutableStateOf(INITIAL_TAB) }
        val accountState = remember { mutableStateOf<UserInfo?>(null) }
        val pictureState = remember { mutableStateOf<ImageBitmap?>(null) }
        val hostsState = remember { mutableStateOf<List<Host>?>(null) }
        val errorState = remember { mutableStateOf<String?>(null) }
        // The text field reads this back as a String, so it must only ever hold a String.
        val codeState = remember { mutableStateOf<Any?>("") }
        val scope = rememberCoroutineScope()
        // Runs once when HomeScreen enters composition and is cancelled when it leaves; switching
        // tabs keeps HomeScreen composed and doesn't restart it.
        LaunchedEffect(Unit) { accountSync(this@MainActivity, accountState, pictureState, hostsState, errorState) }
        Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The spacer is added only with the picture, so the name sits flush left until the
                // picture loads.
                pictureState.value?.let { Image(it, null, Modifier.size(40.dp).clip(CircleShape)); Spacer(Modifier.width(12.dp)) }
                Column {
                    // Shows "Orbit" until accountSync supplies the account.
                    Text(accountState.value?.name ?: "Orbit", color = colors.textPrimary, fontWeight = FontWeight.SemiBold)
                    accountState.value?.let { Text(it.email, color = colors.textSecondary, fontSize = 13.sp) }
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // remember without keys keeps the first action, which holds this same tabState for
                // as long as HomeScreen stays composed.
                TabItem("Mes PC", tabState.value == 0, remember { ToggleOrScanAction(tabState, 0) as () -> Unit })
                TabItem("Réglages", tabState.value == 1, remember { ToggleOrScanAction(tabState, 1) as () -> Unit })
            }
            // Any tab value other than 0 shows the settings.
            if (tabState.value == 0) {
                val onCodeChange = remember { StateUpdater(codeState, 0) }
                val onOpen = remember { MainCallback(this@MainActivity, codeState, 0) }
                ContentFrame {
                    SectionLabel("Ouvrir avec un code")
                    OutlinedTextField(
                        value = codeState.value as String,
                        onValueChange = { onCodeChange(it) },
                        modifier = Modifier.fillMaxWidth(),
                        label = Dialogs.codeInputLambda as @Composable () -> Unit,
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Characters, imeAction = ImeAction.Go),
                        keyboardActions = KeyboardActions(onGo = onOpen),
                    )
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The button has no keyboard action scope, so it passes null where Go
                        // would pass one.
                        ActionButton("Ouvrir", colors.accent.asColor(), onClick = { onOpen(null) })
                        // Same action class as the tabs, but given the activity and kind 2 instead
                        // of tabState.
                        ActionButton("Scanner", colors.secondary, Icons.Filled.Search, remember { ToggleOrScanAction(this@MainActivity, 2) as () -> Unit })
                    }
                }
                PcListScreen(hostsState.value, errorState.value)
            } else {
                // Sign-out runs in this screen's scope, so it is cancelled if HomeScreen leaves
                // composition.
                SettingsScreen(accountState.value) { scope.launch { signOut(this@MainActivity) } }
            }
        }
    }

    @Composable
    fun TabItem(label: String, selected: Boolean, onClick: () -> Unit) {
        val colors = AppTheme.LocalColors.current
        Text(
            label,
            Modifier.clip(RoundedCornerShape(12.dp)).background(if (selected) colors.selected else Color.Transparent)
                .selectable(selected, role = Role.Tab, onClick = onClick).padding(horizontal = 16.dp, vertical = 8.dp),
            color = if (selected) Color.White else colors.textSecondary,
            fontWeight = FontWeight.SemiBold,
        )
    }

    @Composable
    fun PcListScreen(hosts: List<Host>?, error: String?) {
        val colors = AppTheme.LocalColors.current
        // The error shows above the list, so an error with an empty list shows both texts.
        error?.let { Text(it, color = colors.danger.asColor()) }
        when {
            // Still-null hosts with an error show only the error, not "Chargement…".
            hosts == null -> if (error == null) Text("Chargement…", color = colors.mutedText)
            hosts.isEmpty() -> Text("Aucun PC pour l'instant.", color = colors.mutedText)
            else -> LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each row index gets a fresh ItemListRenderer over the whole list, invoked with
                // the item scope and that index.
                items(hosts.size) { ItemListRenderer(hosts, this@MainActivity)(this, it) }
            }
        }
    }

    @Composable
    fun PcCard(host: Host) {
        val colors = AppTheme.LocalColors.current
        // Keyed on host, so a card reused for another PC opens that PC, not the previous one.
        val onClick = remember(host) { OpenStreamAction(this, host, 0) as () -> Unit }
        // Clip before clickable keeps the touch ripple inside the rounded corners.
        Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).clickable(onClick = onClick)) {
            ContentFrame {
                Text(host.name, color = colors.textPrimary, fontWeight = FontWeight.SemiBold)
                Text(if (host.online) "En ligne" else "Hors ligne", color = if (host.online) colors.ok.asColor() else colors.mutedText, fontSize = 13.sp)
                // Only counts above 1 take the plural: 2 gives "2 écrans", 1 and 0 give "1 écran"
                // and "0 écran".
                Text(if (host.displays > 1) "${host.displays} écrans" else "${host.displays} écran", color = colors.textSecondary, fontSize = 13.sp)
                // A PC not marked mine shows its owner, or empty text when there is none.
                Text(if (host.mine) "À toi" else host.owner ?: "", color = colors.textSecondary, fontSize = 13.sp)
            }
        }
    }

    @Composable
    fun SettingsScreen(user: UserInfo?, onLogout: () -> Unit) {
        val colors = AppTheme.LocalColors.current
        val prefs = store.prefs
        // Each state is seeded once from preferences when SettingsScreen enters composition; later
        // preference writes don't reach it until the screen is composed again.
        val statsState = remember { mutableStateOf<Any?>(prefs.getBoolean("stats", false)) }
        val serverState = remember { mutableStateOf<Any?>(store.serverUrl()) }
        val mouseState = remember { mutableStateOf(prefs.getString("mouse", null) ?: "trackpad") }
        // Out-of-range stored values are clamped: 6 shows as 4, 0.2 as 0.5, and a missing value
        // gives 1.6.
        val sensState = remember { mutableStateOf(prefs.getFloat("sens", 1.6f).coerceIn(0.5f, 4f)) }
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Each panel class serves two sections and picks its content from the int it is given;
            // the order here is the on-screen order.
            ContentFrame { SettingsSectionContent(0, this@MainActivity, colors) }
            ContentFrame { ConnectionPanelContent(this@MainActivity, colors, statsState, 0)() }
            ContentFrame { SettingsPanelContent(0, this@MainActivity, colors, mouseState, sensState) }
            ContentFrame { ConnectionPanelContent(this@MainActivity, colors, serverState, 1)() }
            ContentFrame { SettingsPanelContent(1, this@MainActivity, colors, user, onLogout) }
            ContentFrame { SettingsSectionContent(1, this@MainActivity, colors) }
        }
    }

    @Composable
    fun ContentFrame(content: @Composable () -> Unit) {
        val colors = AppTheme.LocalColors.current
        val shape = RoundedCornerShape(16.dp)
        // Background, then border, then padding: the border is drawn over the surface and the
        // content sits 16 dp inside it.
        Column(
            Modifier.fillMaxWidth().background(colors.surface, shape).border(1.dp, colors.outline, shape).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) { content() }
    }

    @Composable
    fun SectionLabel(text: String) {
        Text(text, color = AppTheme.LocalColors.current.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
    }

    // Color is a value class: without @JvmName, Java (ActionButtonLambda) could not call it.
    @Composable
    @JvmName("ActionButton")
    fun ActionButton(label: String, color: Color, icon: ImageVector? = null, onClick: () -> Unit) {
        // Text contrast follows the button colour: white, with luminance 1.0, gets black text, and
        // a dark accent under 0.5 gets white.
        Button(onClick, colors = ButtonDefaults.buttonColors(containerColor = color, contentColor = if (color.luminance() > 0.5f) Color.Black else Color.White)) {
            // The icon and its 8 dp gap appear only when an icon is given.
            icon?.let { Icon(it, null, Modifier.size(18.dp)); Spacer(Modifier.width(8.dp)) }
            Text(label)
        }
    }

    companion object {
        /**
         * Opens on the PC list tab.
         */
        const val INITIAL_TAB = 0

        // The server's OAuth client id that the ID token is issued for.
        private const val SERVER_CLIENT_ID = "orbit-server.apps.googleusercontent.com"

        /** "abc def", "ABC-DEF" or "abcdef" give "ABC-DEF"; anything else gives null. */
        @JvmStatic
        fun normalizePairingCode(code: String): String? =
            Regex("([A-Z0-9]{3})[- ]?([A-Z0-9]{3})").matchEntire(code.trim().uppercase())?.let { "${it.groupValues[1]}-${it.groupValues[2]}" }
    }
}

/** Theme button: shows the theme and persists it under "theme". */
class ThemeChoice(private val activity: MainActivity, private val value: String) : () -> Unit {
    override fun invoke() {
        // The state changes first, so the UI switches theme before the write; apply() saves in the
        // background.
        activity.themeState.value = value
        activity.store.prefs.edit().putString("theme", value).apply()
    }
}

/** Sensitivity slider let go: persists its value under "sens" (every kind does the same). */
class ActivityStateCallback(private val activity: MainActivity, private val state: MutableState<Float>, kind: Int) : () -> Unit {
    /**
     * The kind passed to the constructor is not kept.
     */
    override fun invoke() {
        // Reads the slider state when this runs, so the value at release is the one saved.
        activity.store.prefs.edit().putFloat("sens", state.value).apply()
    }
}

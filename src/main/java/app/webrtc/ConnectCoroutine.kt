/*
 * Runs Google sign-in by getting an ID token from the activity, exchanging it with the API on the
 * IO dispatcher, then marking the activity signed in; ConnectCoroutine exposes the same routine as
 * a suspend lambda.
 */
package app.webrtc

import androidx.compose.runtime.MutableState
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.opik.oxonome.orbit.MainActivity

internal suspend fun CoroutineScope.connect(activity: MainActivity, errorState: MutableState<String?>, loadingState: MutableState<Boolean>) {
    try {
        val token = activity.requestGoogleIdToken()
        val api = activity.api
        withContext(Dispatchers.IO) { api.googleSignIn(token) }
        activity.setSignedIn(true)
    } catch (e: Exception) {
        val detail = e.message
        // A failure at any step, including the token request, shows its message or a fallback
        // text; finally clears the loading flag on success and failure alike.
        errorState.value = detail ?: "Connexion impossible."
    } finally { loadingState.value = false }
}

/** The sign-in coroutine as SignInAction launches it; the continuation argument is unused. */
class ConnectCoroutine(
    private val activity: MainActivity,
    private val errorState: MutableState<String?>,
    private val loadingState: MutableState<Boolean>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = scope.connect(activity, errorState, loadingState)
}

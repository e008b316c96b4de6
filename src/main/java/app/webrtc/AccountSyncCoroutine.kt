/*
 * Feeds the account screen's state: it starts any pending session, loads the current user and
 * their picture, then polls the host list every five seconds until a 401 response ends the loop.
 */
package app.webrtc

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import net.opik.oxonome.orbit.MainActivity

internal suspend fun CoroutineScope.accountSync(activity: MainActivity, accountState: MutableState<UserInfo?>, profileState: MutableState<androidx.compose.ui.graphics.ImageBitmap?>, listState: MutableState<List<HostInfo>?>, errorState: MutableState<String?>) {
    // A session requested before the screen opened is started once.
    activity.pendingSession?.let { session ->
        activity.pendingSession = null
        activity.startSession(session, session)
    }
    // A failed user fetch is swallowed, so the account and picture stay unset while host polling
    // still starts.
    runCatching { activity.api.fetchCurrentUser() }.getOrNull()?.let { me ->
        accountState.value = me
        me.picture?.let { url ->
            val api = activity.api
            profileState.value = withContext(Dispatchers.IO) { api.fetchBitmap(url) }
        }
    }
    while (true) {
        try {
            listState.value = activity.api.fetchHosts()
            errorState.value = null
        } catch (e: StreamException) {
            // Only a 401 stops polling, after marking the user signed out; other stream errors
            // show their message and the loop keeps going.
            if (e.code == 401) { activity.setSignedIn(false); return }
            errorState.value = e.message
        } catch (e: Exception) {
            errorState.value = "Serveur injoignable."
        }
        delay(5000)
    }
}

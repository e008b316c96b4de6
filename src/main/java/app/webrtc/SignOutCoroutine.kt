/*
 * Reads the stored refresh token, clears it and zeroes the token expiry, revokes that token on the
 * IO dispatcher when one existed, then marks the activity signed out.
 */
package app.webrtc

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.opik.oxonome.orbit.MainActivity

internal suspend fun CoroutineScope.signOut(activity: MainActivity) {
    val api = activity.api
    val store = api.store
    val refresh = store.securePrefs.getString("refresh", null)
    store.saveRefreshToken(null)
    api.tokenExpiry = 0L
    if (refresh != null) withContext(Dispatchers.IO) { api.revokeSession(refresh) }
    activity.setSignedIn(false)
}

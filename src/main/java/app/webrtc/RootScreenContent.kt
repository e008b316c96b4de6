/*
 * Builds the root UI in two stages chosen by screenId. Any non-zero id turns the theme setting
 * into a palette, applies it, then composes itself again with id 0. With id 0 it fills the screen
 * with the palette's background and shows the home screen when signed in, or the sign-in screen
 * otherwise.
 */
package app.webrtc

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import net.opik.oxonome.orbit.MainActivity

/** Root content: the screen on the theme background (0) and the theme picked from the setting (other values). */
internal class RootScreenContent(
    private val activity: MainActivity,
    private val screenId: Int,
) {
    @Composable
    operator fun invoke() {
        // themeState is cast to String, so a value of any other type throws.
        when (screenId) {
            0 -> Box(Modifier.fillMaxSize().background(AppTheme.LocalColors.current.background.asColor())) {
                if (activity.signedInState.value) with(activity) { HomeScreen() } else with(activity) { SignInScreen() }
            }
            else -> with(activity) { val theme = activity.themeState.value as String
            // For example "auto" falls to the last branch and gives dark only when the night-mode
            // bits equal UI_MODE_NIGHT_YES.
            val palette = when (theme) {
                "violet" -> AppTheme.violetColors
                "dark" -> AppTheme.darkColors
                "light" -> AppTheme.lightColors
                // Any other value follows the system night mode.
                else -> if ((LocalConfiguration.current.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    AppTheme.darkColors
                } else {
                    AppTheme.lightColors
                }
            }
            // The id 0 pass runs inside ApplyTheme, so its LocalColors lookup sees the palette
            // just applied.
            AppTheme.ApplyTheme(palette) { RootScreenContent(activity, 0)() } }
        }
    }
}

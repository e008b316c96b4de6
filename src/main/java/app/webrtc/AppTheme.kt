/*
 * Defines the app's colour palettes and applies one to Compose. A Palette stores each colour as a
 * Long: the Palette builder below packs Compose colours with value.toLong(), and asColor unpacks
 * them with toULong(), so the bits round-trip unchanged. ApplyTheme maps a palette onto a Material
 * 3 colour scheme and also publishes the palette itself through LocalPalette. The extension
 * properties at the end let screens read stored fields under their own names as Compose colours.
 */
package app.webrtc

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

object AppTheme {
    /**
     * Default palette. It also seeds LocalPalette, so composables outside ApplyTheme still read
     * these colours.
     */
    val darkColors = Palette(
        dark = true,
        background = Color(0xFF101533),
        backgroundDeep = Color(0xFF090D24),
        surface = Color(0xFF151B3D),
        field = Color(0xFF1F2752),
        outline = Color(0xFF2E376B),
        text = Color(0xFFE8EAF6),
        textStrong = Color.White,
        muted = Color(0xFF9AA3C7),
        accent = Color(0xFF7C3AED),
        secondary = Color(0xFF22D3EE),
        good = Color(0xFF22C55E),
        warn = Color(0xFFF5A524),
        danger = Color(0xFFEF4444),
    )
    /**
     * Near-black dark palette, also returned by violetColors.
     */
    val amoledColors = Palette(
        dark = true,
        background = Color(0xFF16171B),
        backgroundDeep = Color(0xFF0E0F12),
        surface = Color(0xFF1D1F25),
        field = Color(0xFF262932),
        outline = Color(0xFF353946),
        text = Color(0xFFE9EAEE),
        textStrong = Color.White,
        muted = Color(0xFF9A9FAD),
        accent = Color(0xFF7C3AED),
        secondary = Color(0xFF38BDF8),
        good = Color(0xFF22C55E),
        warn = Color(0xFFF5A524),
        danger = Color(0xFFEF4444),
    )
    /**
     * The only palette here with dark = false, so ApplyTheme builds a lightColorScheme from it.
     */
    val lightColors = Palette(
        dark = false,
        background = Color(0xFFF3F4F8),
        backgroundDeep = Color(0xFFE6E8F0),
        surface = Color.White,
        field = Color(0xFFF7F8FB),
        outline = Color(0xFFD8DBE5),
        text = Color(0xFF1B1E2B),
        textStrong = Color(0xFF0B0D16),
        muted = Color(0xFF5E6478),
        accent = Color(0xFF6D28D9),
        secondary = Color(0xFF0E7490),
        good = Color(0xFF16A34A),
        warn = Color(0xFFB45309),
        danger = Color(0xFFDC2626),
    )

    /** The violet theme is the amoled palette under the name the settings use. */
    val violetColors get() = amoledColors

    // Gives composables below ApplyTheme access to the active palette
    val LocalPalette = staticCompositionLocalOf { darkColors }
    /**
     * A second name for the same composition local, so both names read the palette ApplyTheme
     * provides.
     */
    val LocalColors get() = LocalPalette

    /** A colour's text form, for Java callers that can't name Color's own helpers. */
    @JvmStatic fun colorText(value: Long) = Color(value.toULong()).toString()

    /** A plain text in the current theme, for Java composables that can't call Text. */
    @Composable @JvmStatic fun PlainText(text: String) { Text(text) }

    /**
     * Wraps content so Material components take their colours from the scheme, while custom
     * drawing can read the full palette from LocalPalette.
     */
    @Composable
    fun ApplyTheme(p: Palette, content: @Composable () -> Unit) {
        // Both branches map the same fields, and onPrimary is white in either; the dark flag only
        // picks the Material base scheme whose unmapped roles fill in the rest.
        val scheme = if (p.dark) darkColorScheme(
            primary = p.accent.asColor(), onPrimary = Color.White, secondary = p.secondary,
            background = p.background.asColor(), onBackground = p.text.asColor(), surface = p.surface, onSurface = p.text.asColor(),
            outline = p.outline,
        ) else lightColorScheme(
            primary = p.accent.asColor(), onPrimary = Color.White, secondary = p.secondary,
            background = p.background.asColor(), onBackground = p.text.asColor(), surface = p.surface, onSurface = p.text.asColor(),
            outline = p.outline,
        )
        // The palette is provided outside MaterialTheme, so content inside sees both at once.
        CompositionLocalProvider(LocalPalette provides p) {
            MaterialTheme(colorScheme = scheme, content = content)
        }
    }
}

/** The screens' name for the palette. */
typealias AppColors = Palette

/** Builds a palette from Compose colours, in the order of the Java fields. */
fun Palette(
    dark: Boolean, background: Color, backgroundDeep: Color, surface: Color, field: Color, outline: Color, text: Color,
    textStrong: Color, muted: Color, accent: Color, secondary: Color, good: Color, warn: Color, danger: Color,
) = Palette(
    dark, background.value.toLong(), backgroundDeep.value.toLong(), surface.value.toLong(), field.value.toLong(),
    outline.value.toLong(), text.value.toLong(), textStrong.value.toLong(), muted.value.toLong(), accent.value.toLong(),
    secondary.value.toLong(), good.value.toLong(), warn.value.toLong(), danger.value.toLong(),
)

/** A colour stored as a long in [Palette], back as a Compose colour. */
fun Long.asColor() = Color(toULong())

/**
 * These read stored Long fields and convert them on each access. textSecondary and mutedText both
 * read muted, and field and unselected both read card.
 */
val Palette.secondary get() = cyan.asColor()
val Palette.surface get() = panel.asColor()
val Palette.outline get() = line.asColor()
val Palette.field get() = card.asColor()
val Palette.textPrimary get() = strong.asColor()
val Palette.textSecondary get() = muted.asColor()
val Palette.mutedText get() = muted.asColor()
val Palette.selected get() = accent.asColor()
val Palette.unselected get() = card.asColor()

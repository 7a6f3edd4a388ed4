package vet.inpulse.android.devicepicker

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * The colours the picker's cards read: [surface] is the base the status card's content colour is
 * shifted from, and the card fills with [accent] in a dark theme and [onSurface] otherwise.
 */
data class CardTokens(
    val surface: Color,
    val onSurface: Color,
    val accent: Color,
    val isDark: Boolean,
)

val LocalCardTokens = staticCompositionLocalOf {
    CardTokens(surface = Color(0xFFE0E0E0), onSurface = Color.White, accent = Color(0xFF008CD0), isDark = false)
}

/** Screen colours of the picker. */
data class MmsColors(val background: Color)

val LocalMmsColor = staticCompositionLocalOf { MmsColors(background = Color.White) }

/** Icons of the picker's actions. */
object MMSIcons {
    val Start: ImageVector get() = Icons.Filled.PlayArrow
}

package app.theme

import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * ThemedContent always applies the light palette, whatever the system dark mode; typography and
 * shapes stay at MaterialTheme defaults.
 */
object AppTheme {
    // Light palette: orange primary and variant, dark blue secondary; the rest stays at the defaults
    val lightColors: Colors = lightColors(
        primary = Color(0xFFFF6D00),
        primaryVariant = Color(0xFFDD2C00),
        secondary = Color(0xFF2C387A)
    )

    /**
     * Wraps UI with M2 Material theme.
     */
    @Composable
    @JvmStatic
    fun ThemedContent(content: @Composable () -> Unit) = MaterialTheme(
        colors = lightColors,
        content = content
    )
}

package app.theme

import androidx.compose.ui.graphics.Color

/** Colours shared by the app's buttons outside MaterialTheme's palette. */
object ThemeColors {
    /** Background of the row selector buttons: the theme's primary orange. */
    val buttonBackground: Color = AppTheme.lightColors.primary
}

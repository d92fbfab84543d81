/*
 * Keeps the fixed list of selectable themes and turns a stored theme id back into its full
 * configuration.
 */
package com.example

import androidx.compose.ui.graphics.Color

object ThemeRegistry {
    /**
     * Order matters here. Index 0, the dark theme, is the default for unknown ids, and ids must
     * stay unique because lookup returns the first match. Colour literals are 0xAARRGGBB, so the
     * dark theme's card fill and border are translucent white.
     */
    val themes = listOf(
        ThemeConfig(
            id = "dark_night",
            nameAr = "ثيم داكن ليلي",
            nameEn = "Dark Night Theme",
            isDark = true,
            bgColor = Color(0xFF020617),
            cardBg = Color(0x0DFFFFFF),
            cardBorder = Color(0x1AFFFFFF),
            cardCornerRadius = 24,
            dialogCornerRadius = 24,
            primaryColor = Color(0xFF22D3EE),
            secondaryColor = Color(0xFF2563EB)
        ),
        ThemeConfig(
            id = "light_day",
            nameAr = "ثيم أبيض نهاري",
            nameEn = "Light Day Theme",
            isDark = false,
            bgColor = Color(0xFFFFFFFF),
            cardBg = Color(0xFFFFFFFF),
            cardBorder = Color(0xFF000000),
            cardCornerRadius = 24,
            dialogCornerRadius = 24,
            primaryColor = Color(0xFF000000),
            secondaryColor = Color(0xFF000000)
        )
    )

    // Unknown ids fall back to the first theme.
    fun getTheme(id: String): ThemeConfig = themes.find { it.id == id } ?: themes[0]
}

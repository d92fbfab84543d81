/*
 * Immutable description of one visual theme: its id, Arabic and English names, dark flag, colours
 * and integer corner radii.
 */
package com.example

import androidx.compose.ui.graphics.Color

data class ThemeConfig(
    val id: String,
    val nameAr: String,
    val nameEn: String,
    val isDark: Boolean,
    val bgColor: Color,
    val cardBg: Color,
    val cardBorder: Color,
    val cardCornerRadius: Int,
    val dialogCornerRadius: Int,
    val primaryColor: Color,
    val secondaryColor: Color
)

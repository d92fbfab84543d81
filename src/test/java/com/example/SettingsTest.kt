/*
 * Checks that theme mode and selected theme update each other in both directions, and how the main
 * background URI is stored and cleared.
 */
package com.example

import org.junit.Assert.assertEquals
import org.junit.Test

class SettingsTest : AppTest() {
    @Test
    fun themeModeAndThemeStayInStep() {
        vm.changeThemeMode("light")
        // Light mode selects light_day, and picking dark_night switches the mode to dark.
        waitFor { vm.themeMode.value == "light" && vm.selectedThemeId.value == "light_day" }
        vm.changeSelectedTheme("dark_night")
        waitFor { vm.themeMode.value == "dark" && vm.selectedThemeId.value == "dark_night" }
        // System mode keeps the current theme, and a theme id not paired with a mode keeps system
        // mode.
        vm.changeThemeMode("system")
        waitFor { vm.themeMode.value == "system" }
        settle()
        assertEquals("dark_night", vm.selectedThemeId.value)
        vm.changeSelectedTheme("custom_theme")
        waitFor { vm.selectedThemeId.value == "custom_theme" }
        settle()
        assertEquals("system", vm.themeMode.value)
    }

    @Test
    fun backgroundUriIsStoredAndClearingStoresEmpty() {
        vm.updateMainBgImageUri("content://bg")
        waitFor { vm.mainBgImageUri.value == "content://bg" }
        // Clearing with null is expected to store an empty string rather than remove the setting.
        vm.updateMainBgImageUri(null)
        waitFor { vm.mainBgImageUri.value == "" }
    }
}

/*
 * Checks the thresholds of getCardStatus on cards built in memory rather than stored, plus the
 * fallbacks of Locales and ThemeRegistry.
 */
package com.example

import com.example.data.database.MaintenanceCardEntity
import com.example.ui.viewmodel.MaintenanceStatus.GREEN
import com.example.ui.viewmodel.MaintenanceStatus.RED
import com.example.ui.viewmodel.MaintenanceStatus.YELLOW
import org.junit.Assert.assertEquals
import org.junit.Test

class RulesTest : AppTest() {
    private val day = 24 * 60 * 60 * 1000L

    private fun km(current: Int, target: Int) =
        vm.getCardStatus(MaintenanceCardEntity("custom_1", "", "", 0L, isKmBased = true, currentKm = current, targetKm = target))

    private fun dueIn(id: String, days: Double) =
        vm.getCardStatus(MaintenanceCardEntity(id, "", "", System.currentTimeMillis() + (days * day).toLong()))

    @Test
    fun kmCardsGoYellowWithin1000AndRedAtTheTarget() {
        // At the target gives RED, 1,000 km short gives YELLOW, and 1,001 km short gives GREEN.
        assertEquals(listOf(RED, YELLOW, GREEN), listOf(km(50_000, 50_000), km(49_000, 50_000), km(48_999, 50_000)))
    }

    @Test
    fun dateCardsWarnAt30DaysForLicenceAndRegistrationAnd15ForTheOthers() {
        // Each pair of values sits a fraction of a day on either side of a window edge, so the
        // result does not hinge on how partial days round.
        assertEquals(listOf(RED, YELLOW, GREEN), listOf(-0.1, 30.9, 31.5).map { dueIn("drivers_license", it) })
        assertEquals(listOf(YELLOW, GREEN), listOf(30.9, 31.5).map { dueIn("vehicle_registration", it) })
        assertEquals(listOf(YELLOW, GREEN), listOf(15.9, 16.5).map { dueIn("engine_oil", it) })
    }

    @Test
    fun localesAndThemesFallBack() {
        // Language matching is case-sensitive: "AR" falls back to the English title.
        assertEquals(listOf("سجلي", "Sijilli", "Sijilli"), listOf("ar", "en", "AR").map { Locales.get("app_title", it) })
        assertEquals(listOf("no_such_key", "no_such_key"), listOf("ar", "en").map { Locales.get("no_such_key", it) })
        // An unknown theme id falls back to dark_night.
        assertEquals(listOf("light_day", "dark_night"), listOf("light_day", "no_such_theme").map { ThemeRegistry.getTheme(it).id })
    }
}

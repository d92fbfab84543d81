/*
 * Checks the first launch: five seeded cards in a fixed order, Arabic language and dark mode, and
 * a screen showing the title followed by each card's title and status. It also checks that
 * switching to English changes those texts.
 */
package com.example

import org.junit.Assert.assertEquals
import org.junit.Test

class MainActivityTest : AppTest() {
    @Test
    fun startSeedsAndShowsTheCardsInArabic() {
        val seeded = listOf("drivers_license", "vehicle_registration", "engine_oil", "ac_filter", "tires")
        assertEquals(seeded, ids())
        assertEquals("ar", setting("language"))
        assertEquals("dark", setting("theme_mode"))
        val texts = screenTexts()
        texts.forEach(::println)
        val green = Locales.get("status_green", "ar")
        // Every seeded card starts GREEN, and its shown Arabic title is the Locales entry keyed by
        // its id.
        assertEquals(listOf("سجلي") + seeded.flatMap { listOf(Locales.get(it, "ar"), green) }, texts)
    }

    @Test
    fun changeLanguageShowsEnglish() {
        vm.changeLanguage("en")
        waitFor { vm.language.value == "en" }
        val texts = screenTexts()
        assertEquals(listOf("Sijilli", "Driver's License", "Valid & Perfect", "Vehicle Registration"), texts.take(4))
        // The title is at 0 and card i's title at 1 + 2i, so index 9 is the fifth card, tires.
        assertEquals("Tires", texts[9])
    }
}

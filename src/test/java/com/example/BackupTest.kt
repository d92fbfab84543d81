/*
 * Round-trips backups through exportBackup and importBackup, which report through callbacks;
 * export and import wrap them to block until the callback fires. One test checks that a full
 * export undoes a later delete and setting change, one that malformed or partly invalid JSON is
 * refused as a whole, and one that a card with only the base fields takes the entity's defaults.
 */
package com.example

import com.example.data.database.MaintenanceCardEntity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class BackupTest : AppTest() {
    private fun export(): String {
        var json: String? = null
        // The callback may run on another thread, so waitFor polls until it has been set.
        vm.exportBackup { json = it }
        waitFor { json != null }
        return json!!
    }

    private fun import(json: String): Boolean {
        var result: Boolean? = null
        vm.importBackup(json) { result = it }
        waitFor { result != null }
        return result!!
    }

    @Test
    fun exportThenImportBringsBackEveryCardFieldAndSetting() {
        // Every column gets a non-default value first, so the round trip covers all eleven card
        // fields.
        vm.editCardDetails("tires", "إطارات", "Tyres", 5L, 6L, "content://1", "content://2", "wheel", true, 40000, 45000)
        waitFor { card("tires")!!.isKmBased }
        vm.changeThemeMode("light")
        waitFor { setting("selected_theme") == "light_day" }
        val before = vm.cards.value.toSet()
        val json = export()
        // The export is expected to be indented by four spaces, with cards as a top-level array.
        assertTrue("4-space indent", json.contains("\n    \"cards\": ["))
        assertEquals(5, JSONObject(json).getJSONArray("cards").length())
        // Three settings at this point: language and theme_mode from seeding, and selected_theme
        // from the mode change; card_order is absent because no card was moved.
        assertEquals(3, JSONObject(json).getJSONArray("settings").length())

        vm.deleteCustomCard(card("tires")!!)
        vm.changeThemeMode("dark")
        waitFor { card("tires") == null && setting("theme_mode") == "dark" }
        // The import is expected to restore the deleted tires card and set theme_mode back to
        // light.
        assertTrue(import(json))
        waitFor { vm.cards.value.size == 5 && setting("theme_mode") == "light" }
        assertEquals(before, vm.cards.value.toSet())
        assertEquals("light_day", setting("selected_theme"))
    }

    @Test
    fun badBackupsReturnFalseAndImportNoCard() {
        assertFalse(import("{ not json"))
        val good = """{"id": "a", "titleAr": "أ", "titleEn": "A", "targetDate": 1}"""
        val bad = """{"id": "b", "titleAr": "ب", "titleEn": "B"}"""
        // The second card lacks targetDate, so the whole import returns false and even the valid
        // card "a" is not stored, which is checked after settle.
        assertFalse(import("""{"cards": [$good, $bad], "settings": []}"""))
        settle()
        assertNull(card("a"))
        assertEquals(5, vm.cards.value.size)
    }

    @Test
    fun olderBackupWithoutTheNewerFieldsStillLoads() {
        val start = System.currentTimeMillis()
        val json = """{"cards": [{"id": "old", "titleAr": "قديم", "titleEn": "Old", "targetDate": 7, "imageUri": "content://x"}],
            "settings": [{"key": "language", "value": "en"}]}"""
        assertTrue(import(json))
        waitFor { card("old") != null && setting("language") == "en" }
        val old = card("old")!!
        // The backup has no startDate, so the entity default stamps the import time, which is at
        // least start.
        assertTrue(old.startDate >= start)
        // The expected object leaves out iconId, imageUri2 and the km fields, so they must have
        // come back as null, null, false, 0 and 0.
        assertEquals(MaintenanceCardEntity("old", "قديم", "Old", 7L, "content://x", old.startDate), old)
    }
}

/*
 * Exercises the ViewModel's card jobs: field edits, add, delete, reordering and single moves. Each
 * call writes in the background, so each test waits for cards to show the change. Calls on an
 * unknown id are made too, and a settle plus a size check at the end confirm that they wrote
 * nothing.
 */
package com.example

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class CardJobsTest : AppTest() {
    @Test
    fun editJobsChangeTheStoredCardAndUnknownIdsWriteNothing() {
        // None of these four calls may create a card; this is checked after settle at the end.
        vm.updateCardDate("missing", 1L)
        vm.updateCardImage("missing", "x")
        vm.updateCardDatesAndImage("missing", 1L, 2L, "a", "b")
        vm.editCardDetails("missing", "a", "b", 1L, 2L, null, null, null)
        vm.updateCardDate("tires", 1234L)
        waitFor { card("tires")!!.targetDate == 1234L }
        vm.updateCardImage("tires", "content://front")
        waitFor { card("tires")!!.imageUri == "content://front" }
        vm.updateCardDatesAndImage("ac_filter", 10L, 20L, "content://a", "content://b")
        waitFor { card("ac_filter")!!.imageUri2 == "content://b" }
        // updateCardDatesAndImage sets startDate from its first long and targetDate from its
        // second.
        assertEquals(listOf(10L, 20L), card("ac_filter")!!.let { listOf(it.startDate, it.targetDate) })
        // The arguments map in order to titleAr, titleEn, startDate, targetDate, imageUri,
        // imageUri2, iconId, isKmBased, currentKm and targetKm, as the assertion below shows.
        vm.editCardDetails("engine_oil", "زيت", "Oil", 1L, 2L, "i1", "i2", "drop", true, 100, 900)
        waitFor { card("engine_oil")!!.isKmBased }
        val oil = card("engine_oil")!!
        assertEquals(listOf("زيت", "Oil", 1L, 2L, "i1", "i2", "drop", 100, 900),
            listOf(oil.titleAr, oil.titleEn, oil.startDate, oil.targetDate, oil.imageUri, oil.imageUri2, oil.iconId, oil.currentKm, oil.targetKm))
        settle()
        assertEquals(5, vm.cards.value.size)
        assertNull(card("missing"))
    }

    @Test
    fun addedCardComesAfterTheOrderedOnesAndDeleteRemovesIt() {
        val order = listOf("tires", "ac_filter", "engine_oil", "vehicle_registration", "drivers_license")
        // The exact reverse of the seeded order.
        vm.updateCardOrder(order)
        waitFor { ids() == order }
        vm.addCustomCard("فرامل", "Brakes", 1L, 2L, null, null, "brake", true, 10, 20)
        waitFor { vm.cards.value.size == 6 }
        // A new card is expected to come last, after every id listed in the saved order.
        val added = vm.cards.value.last()
        assertEquals(order, ids().take(5))
        assertTrue(added.id.startsWith("custom_"))
        assertEquals(listOf("فرامل", "Brakes", 1L, 2L, "brake", true, 10, 20),
            listOf(added.titleAr, added.titleEn, added.startDate, added.targetDate, added.iconId, added.isKmBased, added.currentKm, added.targetKm))
        vm.deleteCustomCard(added)
        waitFor { vm.cards.value.size == 5 }
        assertFalse(added.id in ids())
    }

    @Test
    fun moveCardSwapsNeighboursAndSavesTheOrderButNotPastEitherEnd() {
        val seeded = ids()
        // The first card cannot move up, the last cannot move down and an unknown id is ignored;
        // none of these may save card_order.
        vm.moveCard("drivers_license", -1)
        vm.moveCard("tires", +1)
        vm.moveCard("missing", +1)
        settle()
        assertEquals(seeded, ids())
        assertNull(setting("card_order"))
        // engine_oil at index 2 swaps with vehicle_registration at index 1, turning the seeded
        // order into the list below, which is saved as comma-joined ids.
        vm.moveCard("engine_oil", -1)
        val moved = listOf("drivers_license", "engine_oil", "vehicle_registration", "ac_filter", "tires")
        waitFor { ids() == moved }
        assertEquals(moved.joinToString(","), setting("card_order"))
    }
}

/*
 * Wraps a DAO for maintenance cards and key/value settings, exposing them as live flows, seeding
 * defaults on first run, forwarding single edits, and converting the whole store to and from a
 * JSON backup. Seeding and export read one-off snapshots through the DAO's direct queries, while
 * the UI-facing flows stay live. Restore parses a backup into entities and writes them through the
 * same DAO insert methods that seeding uses.
 */
package com.example.data.repository

import com.example.data.database.MaintenanceCardEntity
import com.example.data.database.MaintenanceDao
import com.example.data.database.SettingEntity
import kotlinx.coroutines.flow.Flow
import org.json.JSONArray
import org.json.JSONObject

class MaintenanceRepository(private val dao: MaintenanceDao) {

    /**
     * Both flows are obtained once, when the repository is constructed, and emit whatever the DAO
     * emits as the tables change.
     */
    val allCards: Flow<List<MaintenanceCardEntity>> = dao.getAllCardsFlow()
    val allSettings: Flow<List<SettingEntity>> = dao.getAllSettingsFlow()

    /**
     * Cards are seeded only when the card table is completely empty, but each setting is checked
     * on its own. A missing language or theme is therefore filled in even when cards already
     * exist, and a repeat call writes nothing once everything is present.
     */
    suspend fun seedIfNeeded() {
        val existing = dao.getAllCardsDirect()
        if (existing.isEmpty()) {
            val now = System.currentTimeMillis()
            // 24 * 60 * 60 is computed as an Int (86,400) and then widened by 1000L to 86,400,000
            // ms. This keeps later products such as 730 * dayMs = 63,072,000,000 in Long range.
            val dayMs = 24 * 60 * 60 * 1000L
            // Each due date is relative to the moment of seeding. For example, the AC filter is
            // due at now + 90 * 86,400,000 = now + 7,776,000,000 ms.
            val defaultCards = listOf(
                MaintenanceCardEntity(
                    id = "drivers_license",
                    titleAr = "رخصة القيادة",
                    titleEn = "Driver's License",
                    targetDate = now + (365 * dayMs)
                ),
                MaintenanceCardEntity(
                    id = "vehicle_registration",
                    titleAr = "استمارة السيارة",
                    titleEn = "Vehicle Registration",
                    targetDate = now + (365 * dayMs)
                ),
                MaintenanceCardEntity(
                    id = "engine_oil",
                    titleAr = "زيت وفلتر المحرك",
                    titleEn = "Engine Oil & Filter",
                    targetDate = now + (180 * dayMs)
                ),
                MaintenanceCardEntity(
                    id = "ac_filter",
                    titleAr = "فلتر المكيف",
                    titleEn = "AC Filter",
                    targetDate = now + (90 * dayMs)
                ),
                MaintenanceCardEntity(
                    id = "tires",
                    titleAr = "الإطارات",
                    titleEn = "Tires",
                    targetDate = now + (730 * dayMs)
                )
            )
            dao.insertCards(defaultCards)
        }

        // Default setting: Language (Arabic), Theme Mode (dark)
        val lang = dao.getSettingValue("language")
        // Only a null result counts as missing, so any stored value, including an empty string, is
        // kept.
        if (lang == null) {
            dao.insertSetting(SettingEntity("language", "ar"))
        }

        val mode = dao.getSettingValue("theme_mode")
        if (mode == null) {
            dao.insertSetting(SettingEntity("theme_mode", "dark"))
        }
    }

    suspend fun updateCard(card: MaintenanceCardEntity) {
        dao.insertCard(card)
    }

    suspend fun deleteCard(card: MaintenanceCardEntity) {
        dao.deleteCard(card)
    }

    suspend fun updateSetting(key: String, value: String) {
        dao.insertSetting(SettingEntity(key, value))
    }

    suspend fun getSetting(key: String): String? {
        return dao.getSettingValue(key)
    }

    /**
     * Nullable fields are written as JSONObject.NULL so that their keys are always present.
     * toString(4) pretty-prints the result with four-space indentation.
     */
    suspend fun exportDataToJson(): String {
        val cards = dao.getAllCardsDirect()
        val settings = dao.getAllSettingsDirect()
        
        val rootJson = JSONObject()
        
        val cardsArray = JSONArray()
        for (c in cards) {
            val cObj = JSONObject()
            cObj.put("id", c.id)
            cObj.put("titleAr", c.titleAr)
            cObj.put("titleEn", c.titleEn)
            cObj.put("targetDate", c.targetDate)
            cObj.put("imageUri", c.imageUri ?: JSONObject.NULL)
            cObj.put("imageUri2", c.imageUri2 ?: JSONObject.NULL)
            cObj.put("startDate", c.startDate)
            cObj.put("iconId", c.iconId ?: JSONObject.NULL)
            cObj.put("isKmBased", c.isKmBased)
            cObj.put("currentKm", c.currentKm)
            cObj.put("targetKm", c.targetKm)
            cardsArray.put(cObj)
        }
        rootJson.put("cards", cardsArray)
        
        val settingsArray = JSONArray()
        for (s in settings) {
            val sObj = JSONObject()
            sObj.put("key", s.key)
            sObj.put("value", s.value)
            settingsArray.put(sObj)
        }
        rootJson.put("settings", settingsArray)
        
        return rootJson.toString(4)
    }

    /**
     * Malformed JSON, or a card missing id, titleAr, titleEn or targetDate, throws, is caught, and
     * makes the method return false. Cards are inserted before the settings array is parsed, so a
     * failure in the settings section returns false after the cards have already been written.
     */
    suspend fun restoreDataFromJson(jsonString: String): Boolean {
        return try {
            val rootJson = JSONObject(jsonString)
            
            if (rootJson.has("cards")) {
                val cardsArray = rootJson.getJSONArray("cards")
                val importedCards = mutableListOf<MaintenanceCardEntity>()
                for (i in 0 until cardsArray.length()) {
                    val cObj = cardsArray.getJSONObject(i)
                    val id = cObj.getString("id")
                    val titleAr = cObj.getString("titleAr")
                    val titleEn = cObj.getString("titleEn")
                    val targetDate = cObj.getLong("targetDate")
                    // org.json's isNull is also true when the key is absent, so a missing imageUri
                    // becomes null without a separate has check.
                    val imageUri = if (cObj.isNull("imageUri")) null else cObj.getString("imageUri")
                    // Backups lacking the newer keys still load: startDate falls back to the
                    // current time, and the remaining optional fields fall back to null, false or
                    // 0.
                    val startDate = if (cObj.has("startDate")) cObj.getLong("startDate") else System.currentTimeMillis()
                    val iconId = if (cObj.has("iconId") && !cObj.isNull("iconId")) cObj.getString("iconId") else null
                    val imageUri2 = if (cObj.has("imageUri2") && !cObj.isNull("imageUri2")) cObj.getString("imageUri2") else null
                    val isKmBased = if (cObj.has("isKmBased")) cObj.getBoolean("isKmBased") else false
                    val currentKm = if (cObj.has("currentKm")) cObj.getInt("currentKm") else 0
                    val targetKm = if (cObj.has("targetKm")) cObj.getInt("targetKm") else 0
                    // Arguments are passed positionally in this order, with imageUri before
                    // startDate and imageUri2 after iconId, so the order must match the entity
                    // constructor's parameter order.
                    importedCards.add(MaintenanceCardEntity(id, titleAr, titleEn, targetDate, imageUri, startDate, iconId, imageUri2, isKmBased, currentKm, targetKm))
                }
                // An empty cards array skips the DAO call entirely.
                if (importedCards.isNotEmpty()) {
                    dao.insertCards(importedCards)
                }
            }
            
            if (rootJson.has("settings")) {
                val settingsArray = rootJson.getJSONArray("settings")
                val importedSettings = mutableListOf<SettingEntity>()
                for (i in 0 until settingsArray.length()) {
                    val sObj = settingsArray.getJSONObject(i)
                    val key = sObj.getString("key")
                    val value = sObj.getString("value")
                    importedSettings.add(SettingEntity(key, value))
                }
                if (importedSettings.isNotEmpty()) {
                    dao.insertSettings(importedSettings)
                }
            }
            // A root object with neither "cards" nor "settings" writes nothing and still returns
            // true.
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}

/*
 * Room access to the cards and settings tables. The Flow queries emit the whole table again after
 * each write to it, while the suspend Direct queries read a single snapshot. Writes are single or
 * batch inserts and one delete.
 */
package com.example.data.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface MaintenanceDao {
    /**
     * There is no ORDER BY, so this query does not fix the order of rows.
     */
    @Query("SELECT * FROM maintenance_cards")
    fun getAllCardsFlow(): Flow<List<MaintenanceCardEntity>>

    @Query("SELECT * FROM settings")
    fun getAllSettingsFlow(): Flow<List<SettingEntity>>

    @Query("SELECT * FROM maintenance_cards")
    suspend fun getAllCardsDirect(): List<MaintenanceCardEntity>

    @Query("SELECT * FROM settings")
    suspend fun getAllSettingsDirect(): List<SettingEntity>

    // Inserts replace on conflict, so the repository's updateCard and updateSetting go through them.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCards(cards: List<MaintenanceCardEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCard(card: MaintenanceCardEntity)

    @Delete
    suspend fun deleteCard(card: MaintenanceCardEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSetting(setting: SettingEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSettings(settings: List<SettingEntity>)

    /**
     * Returns null when no row has that key; key is back-quoted because it is an SQL keyword.
     */
    @Query("SELECT value FROM settings WHERE `key` = :key")
    suspend fun getSettingValue(key: String): String?
}

/*
 * Room row for one maintenance card, keyed by id. It counts either by time (startDate and
 * targetDate in epoch millis) or, when isKmBased, by currentKm against targetKm.
 */
package com.example.data.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * startDate defaults to the moment the object is built, so a row created without it is stamped
 * then.
 */
@Entity(tableName = "maintenance_cards")
data class MaintenanceCardEntity(
    @PrimaryKey val id: String,
    val titleAr: String,
    val titleEn: String,
    val targetDate: Long,
    val imageUri: String? = null,
    val startDate: Long = System.currentTimeMillis(),
    val iconId: String? = null,
    val imageUri2: String? = null,
    val isKmBased: Boolean = false,
    val currentKm: Int = 0,
    val targetKm: Int = 0
)

/*
 * Room database holding the card and settings tables at schema version 1, handed out as one shared
 * instance through getDatabase.
 */
package com.example.data.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [MaintenanceCardEntity::class, SettingEntity::class], version = 1, exportSchema = false)
abstract class MaintenanceDatabase : RoomDatabase() {
    abstract fun maintenanceDao(): MaintenanceDao

    companion object {
        /**
         * Volatile makes a finished instance visible to other threads without their taking the
         * lock.
         */
        @Volatile
        private var INSTANCE: MaintenanceDatabase? = null

        // One file database per process.
        fun getDatabase(context: Context): MaintenanceDatabase =
            INSTANCE ?: synchronized(this) {
                // The second null check stops two threads that both missed the fast path from
                // building two databases; applicationContext keeps no Activity alive.
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    MaintenanceDatabase::class.java,
                    "maintenance_database"
                ).build().also { INSTANCE = it }
            }
    }
}

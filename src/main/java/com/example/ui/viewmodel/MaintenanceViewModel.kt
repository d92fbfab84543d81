/*
 * Holds maintenance cards and app settings for the UI. It reads both as flows from
 * MaintenanceRepository and writes changes back in coroutines launched in viewModelScope. Cards
 * are sorted by a comma-separated "card_order" setting, and each setting the UI reads is exposed
 * as its own StateFlow with a fallback default. Edits and moves look the card up in the latest
 * cards snapshot, and reordering writes a new card_order setting that flows back into cards.
 * getCardStatus classifies a card as RED, YELLOW or GREEN from kilometres or days remaining.
 */
package com.example.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.database.MaintenanceCardEntity
import com.example.data.database.MaintenanceDatabase
import com.example.data.database.SettingEntity
import com.example.data.repository.MaintenanceRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class MaintenanceViewModel(application: Application) : AndroidViewModel(application) {
    private val repository: MaintenanceRepository

    init {
        // The init block is declared before the property initializers, so repository is assigned
        // before cards and the settings flows read it.
        val database = MaintenanceDatabase.getDatabase(application)
        repository = MaintenanceRepository(database.maintenanceDao())
        // Seeding runs asynchronously, so the flows below may emit before it finishes.
        viewModelScope.launch {
            repository.seedIfNeeded()
        }
    }

    // Observed cards
    val cards: StateFlow<List<MaintenanceCardEntity>> = combine(
        repository.allCards,
        repository.allSettings
    ) { cardList, settingsList ->
        val orderStr = settingsList.find { it.key == "card_order" }?.value
        // With no card_order row or a blank value, cards keep the order the repository emits.
        if (orderStr.isNullOrBlank()) {
            cardList
        } else {
            val order = orderStr.split(",")
            // sortedBy is stable, so cards missing from the order sink to the end and keep their
            // relative order. For example, order "b,a" with cards a, b, c gives a=1, b=0, c=MAX,
            // so the result is b, a, c.
            cardList.sortedBy { card ->
                val index = order.indexOf(card.id)
                if (index == -1) Int.MAX_VALUE else index
            }
        }
    }
    .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // All settings
    val settings: StateFlow<List<SettingEntity>> = repository.allSettings
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Re-emits only when settings change. "ar" is used until a language row exists.
     */
    val language: StateFlow<String> = repository.allSettings.map { list ->
        list.find { it.key == "language" }?.value ?: "ar"
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), "ar")

    /**
     * Falls back to "dark" until a theme_mode row exists, matching the default of selectedThemeId.
     */
    val themeMode: StateFlow<String> = repository.allSettings.map { list ->
        list.find { it.key == "theme_mode" }?.value ?: "dark"
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), "dark")

    val selectedThemeId: StateFlow<String> = repository.allSettings.map { list ->
        list.find { it.key == "selected_theme" }?.value ?: "dark_night"
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), "dark_night")

    /**
     * Null only when no row exists; updateMainBgImageUri stores "" for null, so a cleared image
     * emits "" here, not null.
     */
    val mainBgImageUri: StateFlow<String?> = repository.allSettings.map { list ->
        list.find { it.key == "main_background_image_uri" }?.value
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * The card is taken from the current cards snapshot; an id not in that list makes this a
     * no-op.
     */
    fun updateCardDate(cardId: String, newDate: Long) {
        viewModelScope.launch {
            val card = cards.value.find { it.id == cardId }
            if (card != null) {
                repository.updateCard(card.copy(targetDate = newDate))
            }
        }
    }

    fun updateCardImage(cardId: String, imageUri: String?) {
        viewModelScope.launch {
            val card = cards.value.find { it.id == cardId }
            if (card != null) {
                repository.updateCard(card.copy(imageUri = imageUri))
            }
        }
    }

    /**
     * Replaces all four date and image fields at once, so passing null clears an image.
     */
    fun updateCardDatesAndImage(
        cardId: String,
        startDate: Long,
        targetDate: Long,
        imageUri: String?,
        imageUri2: String?
    ) {
        viewModelScope.launch {
            val card = cards.value.find { it.id == cardId }
            if (card != null) {
                repository.updateCard(card.copy(
                    startDate = startDate,
                    targetDate = targetDate,
                    imageUri = imageUri,
                    imageUri2 = imageUri2
                ))
            }
        }
    }

    fun addCustomCard(
        titleAr: String,
        titleEn: String,
        startDate: Long,
        targetDate: Long,
        imageUri: String?,
        imageUri2: String?,
        iconId: String?,
        isKmBased: Boolean = false,
        currentKm: Int = 0,
        targetKm: Int = 0
    ) {
        viewModelScope.launch {
            // Custom ids are "custom_" followed by the current time in milliseconds.
            val newId = "custom_${System.currentTimeMillis()}"
            val newCard = MaintenanceCardEntity(
                id = newId,
                titleAr = titleAr,
                titleEn = titleEn,
                targetDate = targetDate,
                imageUri = imageUri,
                startDate = startDate,
                iconId = iconId,
                imageUri2 = imageUri2,
                isKmBased = isKmBased,
                currentKm = currentKm,
                targetKm = targetKm
            )
            // New cards are saved through the same updateCard call used for edits.
            repository.updateCard(newCard)
        }
    }

    /**
     * Every listed field is overwritten. A caller that omits the km arguments turns the card
     * date-based, with currentKm and targetKm set to 0.
     */
    fun editCardDetails(
        cardId: String,
        titleAr: String,
        titleEn: String,
        startDate: Long,
        targetDate: Long,
        imageUri: String?,
        imageUri2: String?,
        iconId: String?,
        isKmBased: Boolean = false,
        currentKm: Int = 0,
        targetKm: Int = 0
    ) {
        viewModelScope.launch {
            val card = cards.value.find { it.id == cardId }
            if (card != null) {
                repository.updateCard(
                    card.copy(
                        titleAr = titleAr,
                        titleEn = titleEn,
                        startDate = startDate,
                        targetDate = targetDate,
                        imageUri = imageUri,
                        imageUri2 = imageUri2,
                        iconId = iconId,
                        isKmBased = isKmBased,
                        currentKm = currentKm,
                        targetKm = targetKm
                    )
                )
            }
        }
    }

    /**
     * Deletes the given entity directly, without checking it against the cards snapshot.
     */
    fun deleteCustomCard(card: MaintenanceCardEntity) {
        viewModelScope.launch {
            repository.deleteCard(card)
        }
    }

    fun changeLanguage(lang: String) {
        viewModelScope.launch {
            repository.updateSetting("language", lang)
        }
    }

    /**
     * Only "dark" and "light" also set a matching selected_theme; any other mode stores theme_mode
     * alone.
     */
    fun changeThemeMode(mode: String) {
        viewModelScope.launch {
            repository.updateSetting("theme_mode", mode)
            if (mode == "dark") {
                repository.updateSetting("selected_theme", "dark_night")
            } else if (mode == "light") {
                repository.updateSetting("selected_theme", "light_day")
            }
        }
    }

    /**
     * Mirrors changeThemeMode: only the two base themes sync theme_mode back, so both settings
     * stay consistent for them.
     */
    fun changeSelectedTheme(themeId: String) {
        viewModelScope.launch {
            repository.updateSetting("selected_theme", themeId)
            if (themeId == "dark_night") {
                repository.updateSetting("theme_mode", "dark")
            } else if (themeId == "light_day") {
                repository.updateSetting("theme_mode", "light")
            }
        }
    }

    fun updateMainBgImageUri(uri: String?) {
        viewModelScope.launch {
            // A null uri is stored as an empty string.
            repository.updateSetting("main_background_image_uri", uri ?: "")
        }
    }

    fun updateCardOrder(newOrderList: List<String>) {
        viewModelScope.launch {
            // Ids are joined with commas, the same separator cards splits on.
            val orderStr = newOrderList.joinToString(",")
            repository.updateSetting("card_order", orderStr)
        }
    }

    /**
     * direction is added to the card's position, so -1 moves it up and +1 moves it down. For
     * example, index 2 with direction -1 swaps it with index 1.
     */
    fun moveCard(cardId: String, direction: Int) {
        viewModelScope.launch {
            val currentCards = cards.value
            val index = currentCards.indexOfFirst { it.id == cardId }
            if (index == -1) return@launch
            
            val newIndex = index + direction
            // A move past either end is ignored.
            if (newIndex in currentCards.indices) {
                // The full displayed order is saved, so cards that were unlisted in card_order
                // become explicitly ordered.
                val mutableList = currentCards.map { it.id }.toMutableList()
                // Swap the card with the one at the target position
                val temp = mutableList[index]
                mutableList[index] = mutableList[newIndex]
                mutableList[newIndex] = temp
                // updateCardOrder launches its own coroutine; the swap reaches cards only after
                // that write flows back.
                updateCardOrder(mutableList)
            }
        }
    }

    /**
     * Any exception during export is reported as a null result. The callback runs in
     * viewModelScope, on the main dispatcher.
     */
    fun exportBackup(onResult: (String?) -> Unit) {
        viewModelScope.launch {
            try {
                val json = repository.exportDataToJson()
                onResult(json)
            } catch (e: Exception) {
                onResult(null)
            }
        }
    }

    /**
     * No exception handling here; the repository's Boolean result is passed straight to the
     * callback.
     */
    fun importBackup(jsonString: String, onResult: (Boolean) -> Unit) {
        viewModelScope.launch {
            val success = repository.restoreDataFromJson(jsonString)
            onResult(success)
        }
    }

    fun getCardStatus(card: MaintenanceCardEntity): MaintenanceStatus {
        if (card.isKmBased) {
            // Kilometres left: for example, target 10000 and current 9200 leave 800, which is
            // YELLOW; 0 or less is RED.
            val diff = card.targetKm - card.currentKm
            return when {
                diff <= 0 -> MaintenanceStatus.RED
                diff <= 1000 -> MaintenanceStatus.YELLOW
                else -> MaintenanceStatus.GREEN
            }
        }

        // Time-based cards compare targetDate with the current wall-clock time in milliseconds.
        val now = System.currentTimeMillis()
        val diff = card.targetDate - now
        
        return when {
            diff < 0 -> MaintenanceStatus.RED
            // Milliseconds are divided by 86,400,000 and truncated to whole days, so anything
            // under one day left counts as 0 and is YELLOW. drivers_license and
            // vehicle_registration warn at 30 days, other cards at 15. For example, 20 days left
            // is YELLOW for a licence but GREEN otherwise.
            diff / (24 * 60 * 60 * 1000) <= 
                if (card.id == "drivers_license" || card.id == "vehicle_registration") 30L else 15L -> MaintenanceStatus.YELLOW
            else -> MaintenanceStatus.GREEN
        }
    }
}

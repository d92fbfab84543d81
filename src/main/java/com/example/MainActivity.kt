/*
 * Draws the maintenance card list with Compose. It collects the cards, the language and the
 * selected theme id from the ViewModel as state, and looks up the theme through ThemeRegistry. It
 * then shows a title and, below it, one rounded, bordered box per card holding that card's title
 * and a status line. Any emission from those three flows recomposes the whole column.
 */
package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.example.ui.viewmodel.MaintenanceViewModel

class MainActivity : ComponentActivity() {
    /**
     * viewModels() ties one instance to this activity, and AppTest gets the same instance back
     * through ViewModelProvider(activity).
     */
    private val viewModel: MaintenanceViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Collecting cards keeps cards.value current for the ViewModel's card jobs (WhileSubscribed).
            val cards by viewModel.cards.collectAsState()
            val language by viewModel.language.collectAsState()
            val themeId by viewModel.selectedThemeId.collectAsState()
            val theme = ThemeRegistry.getTheme(themeId)
            // Card texts are white on dark themes and black otherwise, while the app title uses
            // the theme's primary colour.
            val textStyle = TextStyle(color = if (theme.isDark) Color.White else Color.Black)
            val shape = RoundedCornerShape(theme.cardCornerRadius.dp)
            // Background comes before padding, so the colour fills the whole screen and only the
            // content is inset.
            Column(Modifier.fillMaxSize().background(theme.bgColor).padding(16.dp)) {
                BasicText(Locales.get("app_title", language), style = TextStyle(color = theme.primaryColor))
                for (card in cards) {
                    // The card background and border share one shape, and the inner padding comes
                    // after the border, so the text sits inside it.
                    Column(
                        Modifier.padding(top = 8.dp).fillMaxWidth().background(theme.cardBg, shape)
                            .border(1.dp, theme.cardBorder, shape).padding(12.dp)
                    ) {
                        // Only "ar" picks titleAr; every other language, "en" included, shows
                        // titleEn.
                        BasicText(if (language == "ar") card.titleAr else card.titleEn, style = textStyle)
                        val status = viewModel.getCardStatus(card)
                        // The key is built from the enum name, so GREEN becomes "status_green";
                        // Locales.get returns the key itself when it has no entry.
                        BasicText(Locales.get("status_" + status.name.lowercase(), language), style = textStyle)
                    }
                }
            }
        }
    }
}

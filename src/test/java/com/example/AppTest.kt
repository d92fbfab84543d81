/*
 * Base class for the Robolectric tests. Before each test it launches MainActivity, fetches its
 * ViewModel and blocks until startup seeding is visible; after each test it clears static
 * singletons. ViewModel jobs write in the background, so tests start a job and then poll its
 * StateFlows with waitFor, which also advances the main looper. settle covers "nothing should
 * change" checks by simply letting time pass. The helpers read the ViewModel's current values, and
 * screenTexts reads what Compose drew.
 */
package com.example

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.example.data.database.MaintenanceCardEntity
import com.example.data.database.MaintenanceDatabase
import com.example.ui.viewmodel.MaintenanceViewModel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts the app as its host does (MainActivity over the file database) and gives the tests its ViewModel. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var activity: MainActivity
    lateinit var vm: MaintenanceViewModel

    @Before
    fun startApp() {
        // setup() runs create, start and resume, so setContent has run and the screen is already
        // collecting.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        vm = ViewModelProvider(activity)[MaintenanceViewModel::class.java]
        // The screen collects cards, language and the theme; these are read by the tests alone.
        for (flow in listOf(vm.settings, vm.themeMode, vm.mainBgImageUri)) {
            activity.lifecycleScope.launch { flow.collect {} }
        }
        // Startup counts as done once all five seeded cards have arrived and theme_mode has been
        // written; every test starts from this state.
        waitFor { vm.cards.value.size == 5 && setting("theme_mode") != null }
    }

    @After
    fun dropStatics() {
        // Robolectric gives each test a new Application but keeps static state: the database singleton and
        // the ViewModel factory's singleton, which holds the first test's Application, must not be reused.
        (MaintenanceDatabase::class.java.dropStatic("INSTANCE") as MaintenanceDatabase?)?.close()
        ViewModelProvider.AndroidViewModelFactory::class.java.dropStatic("sInstance")
    }

    /**
     * Reads the static field, sets it to null and returns the old value so the caller can close
     * it; getDeclaredField throws if the field does not exist.
     */
    private fun Class<*>.dropStatic(name: String): Any? =
        getDeclaredField(name).run { isAccessible = true; get(null).also { set(null, null) } }

    fun waitFor(condition: () -> Boolean) {
        // Ten-second ceiling; once it passes, check throws IllegalStateException with "timed out
        // waiting".
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            // Idling the main looper runs posted main-thread work, and the real sleep gives Room's
            // background threads time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
    }

    /** Lets the app run on for a while, so that a write that should not happen would show. */
    fun settle() = (System.currentTimeMillis() + 300).let { end -> waitFor { System.currentTimeMillis() > end } }

    fun card(id: String): MaintenanceCardEntity? = vm.cards.value.find { it.id == id }

    fun ids() = vm.cards.value.map { it.id }

    /**
     * Null means no settings row has that key.
     */
    fun setting(key: String) = vm.settings.value.find { it.key == key }?.value

    /** The texts of the Compose tree, in order. */
    fun screenTexts(): List<String> {
        // Depth-first search of the view tree for the Compose host that implements
        // ViewRootForTest; the first match in child order wins.
        fun find(v: View): ViewRootForTest? = v as? ViewRootForTest
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val texts = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            // Nodes are walked parent first and children in order, so the list starts with the app
            // title, followed by each card's title and status.
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.children.forEach { walk(it) }
        }
        // Idling first lets pending recomposition reach the semantics tree before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        walk(find(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
        return texts
    }
}

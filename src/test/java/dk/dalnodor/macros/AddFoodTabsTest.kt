/*
 * Tests the three tabs of Add food (My Food, Recent and Online), reached from the food log. Each
 * test stores foods or log entries with SugarRecord, launches the activity and walks from the
 * drawer to the tab. It then reads the row titles of that tab's list. The Online test queues
 * backend bodies that are answered one per request in order, and waits on the main looper while
 * OkHttp replies on its own thread. After Create new and back, a test fetches its tab again
 * through shownTab instead of reusing the fragment it held.
 */
package dk.dalnodor.macros

import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputEditText
import com.nispok.views.SlidingTabLayout
import com.orm.SugarRecord
import dk.dalnodor.macros.activities.MainActivity
import dk.dalnodor.macros.model.FoodEntry
import dk.dalnodor.macros.model.FoodItem
import dk.dalnodor.macros.modules.food.add_food.AddToLogFragment
import dk.dalnodor.macros.modules.food.create.CreateFoodFragment
import dk.dalnodor.macros.modules.food.log.food_log.FoodLogFragment
import dk.dalnodor.macros.modules.food.search.my_food.SearchMyFoodFragment
import dk.dalnodor.macros.modules.food.search.online.SearchOnlineFragment
import dk.dalnodor.macros.modules.food.search.recent.RecentFragment
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Jobs 13, 14 and 15: the tabs of Add food, opened from the food log. */
@Config(qualifiers = "h1600dp")
class AddFoodTabsTest : AppTestBase() {

    /**
     * The strip's first child holds the tab views in order, so position 1 clicks the second tab;
     * idle then runs what the click posted to the main looper.
     */
    private fun tab(strip: Int, position: Int, activity: MainActivity) {
        (activity.screen().find<SlidingTabLayout>(strip).getChildAt(0) as ViewGroup).getChildAt(position).performClick()
        idle()
    }

    /** Drawer Home, tab Food log, Add food, then the tab at this position. */
    private inline fun <reified T : Fragment> MainActivity.openTab(position: Int): T {
        findViewById<RecyclerView>(R.id.drawerList).tapRow(0)
        tab(R.id.homeSlidingTabs, 1, this)
        // The Add food button belongs to the FoodLogFragment child of the Home screen, not to the
        // screen itself.
        screen().child<FoodLogFragment>().find<View>(R.id.addFood).performClick()
        idle()
        return shownTab(position)
    }

    private inline fun <reified T : Fragment> MainActivity.shownTab(position: Int): T {
        tab(R.id.addFoodSlidingTabs, position, this)
        // single throws unless exactly one child fragment of type T has a view attached to the
        // window. A detached instance of the same type is therefore never returned.
        return screen().childFragmentManager.fragments.filterIsInstance<T>().single { it.view?.isAttachedToWindow == true }
    }

    /**
     * The helper assumes every tab's list shares the searchRecyclerView id.
     */
    private fun Fragment.list() = find<RecyclerView>(R.id.searchRecyclerView)

    /** Row titles on screen, once the list is laid out. */
    private fun Fragment.titles(): List<String> {
        // Advances the main looper by 50 ms of simulated time, so a posted layout pass or list
        // update is done before rows are counted.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        // childCount covers only laid-out rows. The class's h1600dp qualifier gives a tall screen,
        // so every test row is laid out and counted.
        return (0 until list().childCount).map { list().getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }
    }

    /** Create new opens the form; back returns to Add food. */
    private fun MainActivity.createNewAndBack(tab: Fragment) {
        tab.find<View>(R.id.createNewFood).performClick(); idle()
        assertTrue(screen() is CreateFoodFragment)
        supportFragmentManager.popBackStackImmediate(); idle()
    }

    /**
     * The cast fails unless a pick has opened AddToLogFragment, so calling this also checks that
     * the screen changed.
     */
    private fun MainActivity.picked() = (screen() as AddToLogFragment).find<TextView>(R.id.addToLogTitle).text.toString()

    /**
     * Saves a FoodItem with just its title; callers chain apply and save again to add a barcode or
     * the deleted flag.
     */
    private fun food(title: String) = FoodItem().apply { this.title = title; save() }

    @Test
    fun myFoodTabListsSearchesFindsBarcodeAfterBarcodeEditsWithTitleCheckRemovesCreatesAndPicks() {
        food("Apple").apply { barcode = "11"; save() }; food("Apricot jam"); food("Bread").apply { barcode = "22"; save() }
        // Gone is flagged deleted, and the first check below shows that it is left out of the
        // list.
        food("Gone").apply { deleted = true; save() }
        val activity = launch()
        var tab = activity.openTab<SearchMyFoodFragment>(0)
        assertEquals(setOf("Apple", "Apricot jam", "Bread"), tab.titles().toSet())
        // Scanning 11 narrows the list to Apple's barcode. The next scan of 22 replaces that
        // filter rather than adding to it.
        activity.scan(tab.find(R.id.openBarcodeScanner), "11")
        assertEquals(listOf("Apple"), tab.titles())
        activity.scan(tab.find(R.id.openBarcodeScanner), "22")
        assertEquals(listOf("Bread"), tab.titles())
        // The lower-case query ap matches Apple and Apricot jam, so the search ignores case; Bread
        // drops out.
        tab.find<SearchView>(R.id.searchBar).setQuery("ap", false); idle()
        assertEquals(setOf("Apple", "Apricot jam"), tab.titles().toSet())

        // A long press, not a tap, opens the edit bottom sheet expanded, with the row's title
        // filled in.
        tab.list().tapRow(tab.titles().indexOf("Apricot jam"), long = true)
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(tab.find<View>(R.id.bottomSheetEditFood)).state)
        assertEquals("Apricot jam", tab.find<TextInputEditText>(R.id.selectedFoodEditTitle).text.toString())
        tab.saveEditedFood("Apricot jam", "Apricot spread", 250.0)
        assertEquals(setOf("Apple", "Apricot spread", "Bread"), tab.titles().toSet())

        tab.list().tapRow(tab.titles().indexOf("Bread"), long = true)
        // Removing only sets the deleted flag: stored still finds Bread, yet the list no longer
        // shows it.
        tab.find<View>(R.id.bRemoveEditedFoodEntry).performClick(); idle()
        assertTrue(stored("Bread").deleted)
        assertEquals(setOf("Apple", "Apricot spread"), tab.titles().toSet())

        activity.createNewAndBack(tab)
        tab = activity.shownTab(0)
        // A short tap on a row picks that food for the log.
        tab.list().tapRow(tab.titles().indexOf("Apple"))
        assertEquals("Apple", activity.picked())
    }

    @Test
    fun recentTabListsEachLoggedFoodOnceSearchesCreatesAndPicks() {
        // Logged in turn: Oats, Milk, Tea, Oats again, then Eggs (deleted).
        listOf("Oats", "Milk", "Tea", "Oats", "Eggs").forEachIndexed { i, title ->
            FoodEntry().apply { this.title = title; addedAt = -1000L * (i + 1); deleted = i == 4; save() }
        }
        val activity = launch()
        var tab = activity.openTab<RecentFragment>(1)
        // Oats, logged twice, shows once and deleted Eggs not at all. Titles are sorted so the
        // check doesn't depend on the tab's order.
        assertEquals(listOf("Milk", "Oats", "Tea"), tab.titles().sorted())
        tab.find<SearchView>(R.id.searchBar).setQuery("mi", false); idle()
        assertEquals(listOf("Milk"), tab.titles())

        activity.createNewAndBack(tab)
        tab = activity.shownTab(1)
        tab.list().tapRow(tab.titles().indexOf("Milk"))
        assertEquals("Milk", activity.picked())
        // logging the pick adds a row; the logged Milk stays
        activity.screen().click(R.id.bAddToLog)
        // Logging the picked Milk adds a new entry next to the one already stored, giving two rows
        // with that title.
        assertEquals(2, SugarRecord.find(FoodEntry::class.java, "title = ?", "Milk").size)
    }

    @Test
    fun onlineTabSearchesTheBackendByTitleAndBarcodeAndPicks() {
        val pie = """[{"title":"Apple pie","barcode":"57","kcal":"237","protein":"2","carbs":"34","fat":"11","fiber":"1.6","sugar":"20","servingsize":"100","unit":"g"}]"""
        val pear = """[{"title":"Pear","barcode":"58","kcal":"57","protein":"0.4","carbs":"15","fat":"0.1","fiber":"3.1","sugar":"10","servingsize":"100","unit":"g"}]"""
        // Bodies go in request order: xyz gets the empty array, apple pie gets pie, barcode 4242
        // gets the empty array and barcode 58 gets pear.
        val server = backend("[]", pie, "[]", pear)
        val activity = launch()
        val tab = activity.openTab<SearchOnlineFragment>(2)
        val search = tab.find<SearchView>(R.id.searchBar)
        val noHit = tab.find<TextView>(R.id.tvNoHit)

        search.setQuery("xyz", true)
        waitFor { noHit.visibility == View.VISIBLE }
        assertEquals("Sorry, could not find 'xyz'", noHit.text.toString())
        // A title search is sent as a POST with the title as a query parameter.
        assertEquals("POST http://backend.example/api/v1/food_items/search?title=xyz HTTP/1.1", server.takeRequest().requestLine)

        search.setQuery("apple pie", true)
        waitFor { tab.titles().isNotEmpty() }
        assertEquals(listOf("Apple pie"), tab.titles())
        assertEquals(View.GONE, noHit.visibility)
        // The space in apple pie is sent encoded as a plus sign.
        assertTrue(server.takeRequest().requestLine.endsWith("?title=apple+pie HTTP/1.1"))

        // scan after scan from the same tab, each one asked of the backend
        activity.scan(tab.find(R.id.openBarcodeScanner), "4242")
        assertTrue(server.takeRequest().requestLine.endsWith("?barcode=4242 HTTP/1.1"))
        activity.scan(tab.find(R.id.openBarcodeScanner), "58")
        // The reply arrives on OkHttp's thread, so the test polls until the list shows Pear rather
        // than checking at once.
        waitFor { tab.titles() == listOf("Pear") }
        tab.list().tapRow(0)
        assertEquals("Pear", activity.picked())
    }
}

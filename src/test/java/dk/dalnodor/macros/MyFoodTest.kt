/*
 * Walks the My Food screen, opened from the drawer, through listing, text search, barcode lookup,
 * editing and removal of stored food items. Items are saved before launch with barcodes 5700 to
 * 5702 and addedAt values of -1000, -2000 and -3000. titles() idles the main looper briefly before
 * reading the laid-out row titles, so each check sees the list after the screen's latest update.
 */
package dk.dalnodor.macros

import android.view.View
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputEditText
import dk.dalnodor.macros.model.FoodItem
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Job 22: My Food from the drawer. */
@Config(qualifiers = "h1600dp")
class MyFoodTest : AppTestBase() {

    @Test
    fun myFoodListsSearchesFindsBarcodeAfterBarcodeEditsWithTitleCheckAndRemoves() {
        listOf("Apple", "Apricot jam", "Bread").forEachIndexed { i, title ->
            FoodItem().apply { this.title = title; barcode = "570$i"; addedAt = -1000L * (i + 1); save() }
        }
        val activity = launch()
        activity.findViewById<RecyclerView>(R.id.drawerList).tapRow(2)
        val screen = activity.screen()
        val list = screen.find<RecyclerView>(R.id.searchRecyclerView)
        val titles = {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }
        }
        // Bread, saved last and with the smallest addedAt of -3000, comes first.
        assertEquals(listOf("Bread", "Apricot jam", "Apple"), titles())
        // "ap" matches both titles starting with "Ap", so matching ignores case.
        screen.find<SearchView>(R.id.searchBar).setQuery("ap", false); idle()
        assertEquals(listOf("Apricot jam", "Apple"), titles())
        activity.scan(screen.find(R.id.openBarcodeScanner), "5700")
        assertEquals(listOf("Apple"), titles())
        // A scanned barcode replaces the text filter: 5702 finds Bread even though Bread does not
        // match "ap".
        activity.scan(screen.find(R.id.openBarcodeScanner), "5702")
        assertEquals(listOf("Bread"), titles())

        list.tapRow(0)
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(screen.find<View>(R.id.bottomSheetEditFood)).state)
        assertEquals("Bread", screen.find<TextInputEditText>(R.id.selectedFoodEditTitle).text.toString())
        screen.saveEditedFood("Bread", "Rye bread", 240.0)
        // The renamed item stays in Bread's place, so the order is unchanged.
        assertEquals(listOf("Rye bread", "Apricot jam", "Apple"), titles())

        // Row 2 is Apple. Removing it flags the stored record as deleted and drops it from the
        // list.
        list.tapRow(2)
        screen.find<View>(R.id.bRemoveEditedFoodEntry).performClick(); idle()
        assertTrue(stored("Apple").deleted)
        assertEquals(listOf("Rye bread", "Apricot jam"), titles())
    }
}

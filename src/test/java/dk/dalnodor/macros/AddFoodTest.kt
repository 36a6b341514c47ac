/*
 * Tests Add food opened from the Overview's button or from the food log. The checks cover its
 * three tabs, the Recent tab as the default, the ad banner with ads on and with ads removed,
 * logging a picked food with servings, and creating a new food. Tests start as a returning user
 * through home(), so Home opens first. Numeric fields are first given a lone dot, which must be
 * refused before a valid value is saved.
 */
package dk.dalnodor.macros

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.gms.ads.AdView
import com.orm.SugarRecord

import dk.dalnodor.macros.activities.MainActivity
import dk.dalnodor.macros.model.FoodEntry
import dk.dalnodor.macros.model.FoodItem
import dk.dalnodor.macros.modules.food.add_food.AddFoodFragment
import dk.dalnodor.macros.modules.food.add_food.AddToLogFragment
import dk.dalnodor.macros.modules.food.create.CreateFoodFragment
import dk.dalnodor.macros.modules.food.log.food_log.FoodLogFragment
import dk.dalnodor.macros.modules.food.search.my_food.SearchMyFoodFragment
import dk.dalnodor.macros.modules.food.search.recent.RecentFragment
import dk.dalnodor.macros.modules.home.overview.OverviewFragment
import dk.dalnodor.macros.persistence.SPManager
import dk.dalnodor.macros.tools.DateTool

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class AddFoodTest : AppTestBase() {

    /**
     * The strip's first child holds the tab views in order; idle runs what the click posted.
     */
    private fun Fragment.tab(strip: Int, tab: Int) {
        (find<ViewGroup>(strip).getChildAt(0) as ViewGroup).getChildAt(tab).performClick()
        idle()
    }

    /** Add food from the Overview's button; it opens on the Recent tab. */
    private fun MainActivity.addFood(): AddFoodFragment {
        screen().child<OverviewFragment>().find<View>(R.id.actionFood).performClick()
        idle()
        // The cast fails unless the Overview's food action put AddFoodFragment in the container.
        return screen() as AddFoodFragment
    }

    @Test
    fun addFoodShowsTabsAndAdAndAPickedFoodOpensAddToLog() {
        // The entry is dated today, so it is the only row of the Recent tab and tapRow(0) picks
        // it.
        FoodEntry().apply { date = DateTool().parseDate(Date()); title = "Skyr"; servings = 1.0 }.save()
        val activity = home()
        val addFood = activity.addFood()
        val tabs = addFood.find<ViewGroup>(R.id.addFoodSlidingTabs).getChildAt(0) as ViewGroup
        assertEquals(listOf("My Food", "Recent", "Online"), (0..2).map { (tabs.getChildAt(it) as TextView).text.toString() })
        // Current item 1 is Recent, the second of the three tabs listed above.
        assertEquals(1, addFood.find<ViewPager>(R.id.addFoodViewPager).currentItem)
        // A height above zero shows that the banner was laid out.
        assertTrue(addFood.find<AdView>(R.id.adView).height > 0)

        addFood.child<RecentFragment>().find<RecyclerView>(R.id.searchRecyclerView).tapRow(0)
        assertEquals("Skyr", (activity.screen() as AddToLogFragment).find<TextView>(R.id.addToLogTitle).text.toString())
    }

    @Test
    fun noAdBannerOnceAdsAreRemoved() {
        // The flag is set before launch, so the banner is hidden from the start.
        SPManager(RuntimeEnvironment.getApplication()).setHasRemovedAds(true)
        assertEquals(View.GONE, home().addFood().find<AdView>(R.id.adView).visibility)
    }

    @Test
    fun addToLogSavesServingsForTheFoodLogsDayAndGoesBack() {
        FoodItem().apply { title = "Skyr"; caloriesPerServing = 63.0 }.save()
        val activity = home()
        activity.screen().tab(R.id.homeSlidingTabs, 1)
        val foodLog = activity.screen().child<FoodLogFragment>()
        // dateBack moves the food log to yesterday, and the logged entry is expected on that day
        // below.
        foodLog.find<View>(R.id.dateBack).performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // a look at that day before going on
        foodLog.find<View>(R.id.addFood).performClick()
        idle()
        val addFood = activity.screen() as AddFoodFragment
        addFood.tab(R.id.addFoodSlidingTabs, 0)
        addFood.child<SearchMyFoodFragment>().find<RecyclerView>(R.id.searchRecyclerView).tapRow(0)

        val servings = activity.screen().find<EditText>(R.id.addToLogServings)
        servings.setText(".")
        activity.screen().click(R.id.bAddToLog) // not a number: nothing logged, the screen stays
        servings.setText("2")
        activity.screen().click(R.id.bAddToLog)
        val added = SugarRecord.listAll(FoodEntry::class.java).single()
        // Two servings at 63 kcal each give 126 total calories, dated yesterday with no category.
        assertEquals(listOf("Skyr", DateTool().parseDate(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }.time), FoodEntry().CATEGORY_NONE, 126.0),
            listOf(added.title, added.date, added.category, added.totalCalories))
        // Logging announces itself with an UPDATE_FOODS broadcast.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.any { it.action == "dk.dalnodor.UPDATE_FOODS" })
        // After logging, the screen is back on Add food.
        assertTrue(activity.screen() is AddFoodFragment)
    }

    @Test
    fun createdFoodIsSavedAndOfferedForTheLog() {
        val activity = home()
        activity.addFood().child<RecentFragment>().find<View>(R.id.createNewFood).performClick()
        idle()
        assertTrue(activity.screen() is CreateFoodFragment)
        val form = mapOf(R.id.createTitle to "Rye bread", R.id.createUnit to "g", R.id.createCalories to "110", R.id.createProtein to "4.5")
        form.forEach { (id, text) -> activity.screen().find<EditText>(id).setText(text) }
        val fat = activity.screen().find<EditText>(R.id.createFat)
        fat.setText(".")
        activity.screen().click(R.id.bSaveCreatedFood) // not a number: nothing saved, the form stays
        // A blank fat field is accepted where the dot was refused; only title, unit, calories and
        // protein are checked below.
        fat.setText("")
        activity.screen().click(R.id.bSaveCreatedFood)

        val food = SugarRecord.listAll(FoodItem::class.java).single()
        assertEquals(listOf("Rye bread", "g", 110.0, 4.5), listOf(food.title, food.servingUnit, food.caloriesPerServing, food.proteinPerServing))
        // Saving the new food opens AddToLog with it, without a trip back through the tabs.
        assertEquals("Rye bread", (activity.screen() as AddToLogFragment).find<TextView>(R.id.addToLogTitle).text.toString())
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        // Back from AddToLog returns to Add food, skipping the create form.
        assertTrue(activity.screen() is AddFoodFragment)
    }
}

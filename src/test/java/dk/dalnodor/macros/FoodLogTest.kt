/*
 * Drives the Home screen's food log and body log tabs under Robolectric and checks both what they
 * show and what they store. Entries are saved straight to the SugarRecord tables before launch.
 * tab() then opens Home and clicks a tab by its position, and shown() reads the date, each
 * laid-out row title and the total back as one list. The tests step days, edit, delete and add
 * entries through the fragment's buttons, checking the screen and the saved records after each
 * step.
 */
package dk.dalnodor.macros

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.charts.LineChart
import com.orm.SugarRecord

import dk.dalnodor.macros.activities.MainActivity
import dk.dalnodor.macros.model.BodyFatEntry
import dk.dalnodor.macros.model.BodyWeightEntry
import dk.dalnodor.macros.model.FoodEntry
import dk.dalnodor.macros.modules.food.add_food.AddFoodFragment
import dk.dalnodor.macros.modules.food.log.body_log.BodyLogFragment
import dk.dalnodor.macros.modules.food.log.food_log.FoodLogFragment
import dk.dalnodor.macros.persistence.SPManager
import dk.dalnodor.macros.tools.DateTool

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/** Home's Food log (job 10) and Body log (job 11) tabs, on a tall screen so that every row of the day is laid out. */
@Config(qualifiers = "h1200dp")
class FoodLogTest : AppTestBase() {

    /**
     * Both dates use the same DateTool formatting as the shown date text, so they compare equal to
     * it. Yesterday is found with DAY_OF_YEAR, so month and year boundaries roll over.
     */
    private val today = DateTool().parseDate(Date())
    private val yesterday = DateTool().parseDate(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }.time)

    /**
     * Returns save()'s result, which the edit test later passes to findById as the record's id.
     */
    private fun log(date: String, title: String, kcal: Double, servings: Double) =
        FoodEntry().apply { this.date = date; this.title = title; caloriesPerServing = kcal; this.servings = servings }.save()

    /** Launches into Home and taps one of its tabs. */
    private inline fun <reified T : Fragment> tab(position: Int): Pair<MainActivity, T> {
        // With the first-launch flag still set the app opens Profile instead of Home, as
        // LaunchTest shows, so the flag is cleared before launching.
        SPManager(RuntimeEnvironment.getApplication()).setFirstLaunch(false)
        val activity = launch()
        (activity.screen().find<ViewGroup>(R.id.homeSlidingTabs).getChildAt(0) as ViewGroup).getChildAt(position).performClick()
        // Idling lets the tab switch take effect before child<T>() looks for the tab's fragment.
        idle()
        return activity to activity.screen().child<T>()
    }

    /**
     * Position 1 is the food log tab; the body log test opens position 2.
     */
    private fun foodLog() = tab<FoodLogFragment>(1)

    /** The date, the row titles and the total, as shown. */
    private fun FoodLogFragment.shown(): List<String> {
        // Rows are read through the layout manager, so every row must be laid out. The tall-screen
        // qualifier on the class gives that room; an off-screen row would make findViewByPosition
        // return null and fail the !!.
        val list = find<RecyclerView>(R.id.foodRecyclerView)
        return listOf(find<TextView>(R.id.selectedDate).text.toString()) + (0 until list.adapter!!.itemCount)
            .map { list.layoutManager!!.findViewByPosition(it)!!.findViewById<TextView>(R.id.foodTitle).text.toString() } + find<TextView>(R.id.totalKcal).text.toString()
    }

    @Test
    fun foodLogShowsTheDayAndEditsItsEntries() {
        // Today totals 150 × 2 + 60 × 1 = 360 kcal; yesterday's pizza must not count.
        log(today, "Oats", 150.0, 2.0)
        log(today, "Milk", 60.0, 1.0)
        val pizza = log(yesterday, "Pizza", 800.0, 1.0)
        var (activity, foodLog) = foodLog()
        assertEquals(listOf(today, "Oats", "Milk", "360 kcal"), foodLog.shown())

        // Stepping back changes the shown day and also the selected date kept in the shared
        // preferences, which the next assertion reads.
        foodLog.click(R.id.dateBack)
        assertEquals(listOf(yesterday, "Pizza", "800 kcal"), foodLog.shown())
        assertEquals(yesterday, DateTool().parseDate(SPManager(activity).selectedDate()))

        val list = foodLog.find<RecyclerView>(R.id.foodRecyclerView)
        list.tapRow(0)
        assertEquals("Pizza", foodLog.find<TextView>(R.id.selectedFoodTitle).text.toString())
        val servings = foodLog.find<EditText>(R.id.selectedFoodEditServings)
        servings.setText("")
        foodLog.click(R.id.bSaveFoodEntry) // not a number: nothing is saved
        servings.setText("1.5")
        foodLog.click(R.id.bSaveFoodEntry)
        // The blank save left servings untouched, and the valid save makes them 1.5, so the total
        // becomes 800 × 1.5 = 1200 kcal.
        assertEquals(1.5, SugarRecord.findById(FoodEntry::class.java, pizza).servings, 0.0)
        assertEquals(listOf(yesterday, "Pizza", "1200 kcal"), foodLog.shown())

        list.tapRow(0)
        foodLog.click(R.id.bDeleteFoodEntry)
        // findById still returns the record, so deleting only flags it as deleted; the log then
        // shows no rows and 0 kcal.
        assertTrue(SugarRecord.findById(FoodEntry::class.java, pizza).deleted)
        assertEquals(listOf(yesterday, "0 kcal"), foodLog.shown())

        // Add food receives the day being viewed, not today, in its "date" argument, and the
        // current category is reset to none.
        foodLog.click(R.id.addFood)
        assertEquals(yesterday, (activity.screen() as AddFoodFragment).requireArguments().getString("date"))
        assertEquals(FoodEntry().CATEGORY_NONE, SPManager(activity).currentCategory())
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        // The fragment reference is taken again from the screen after going back, and the log must
        // still show the day that was viewed.
        foodLog = activity.screen().child<FoodLogFragment>()
        assertEquals(yesterday, foodLog.shown().first())
    }

    @Test
    fun leavingTheLogRightAfterADayStepDoesNotCrash() {
        val (activity, foodLog) = foodLog()
        // The day step is followed at once by leaving for Add food, with no idling between. One
        // second of main-looper time then lets any work posted by the step run after the log is
        // gone.
        foodLog.find<View>(R.id.dateForward).performClick()
        foodLog.click(R.id.addFood)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(activity.screen() is AddFoodFragment)
    }

    @Test
    fun bodyLogSavesWeightAndBodyFatAndChartsAllEntries() {
        val bodyLog = tab<BodyLogFragment>(2).second
        // "." is not a number, and nothing is saved for it
        listOf(R.id.todaysWeight to "80.5", R.id.todaysWeight to ".", R.id.todaysWeight to "79.8", R.id.todaysBodyFat to "18.2").forEach { (field, value) ->
            bodyLog.find<EditText>(field).setText(value)
            // The list is processed in order, so the save button is chosen by which field was just
            // filled.
            bodyLog.click(if (field == R.id.todaysWeight) R.id.bSaveWeight else R.id.bSaveBodyFat)
        }
        // Only the two numeric weights are stored, in save order. The latest weight and body fat
        // also become the user's current values.
        assertEquals(listOf(80.5, 79.8), SugarRecord.listAll(BodyWeightEntry::class.java).map { it.weight })
        assertEquals(listOf(18.2), SugarRecord.listAll(BodyFatEntry::class.java).map { it.bodyFat })
        assertEquals(listOf(79.8, 18.2), listOf(savedUser().weight, savedUser().bodyFat))
        // Each chart holds one float point per stored entry, in the same order.
        assertEquals(listOf(80.5f, 79.8f), bodyLog.find<LineChart>(R.id.weightLineChart).data.dataSets[0].entries.map { it.value })
        assertEquals(listOf(18.2f), bodyLog.find<LineChart>(R.id.bodyFatLineChart).data.dataSets[0].entries.map { it.value })
    }
}

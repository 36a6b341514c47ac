/*
 * Checks the Overview on Home against the user's targets, together with the water dialog opened
 * from it. user() saves User 1 with the given targets and sets the preference flags that make a
 * launch open Home without the legacy move overwriting those targets, and log() saves a food entry
 * for a date. The other helpers read shown texts, tell whether a progress bar's progress layer
 * carries the exceeded tint, and read the water view's text.
 */
package dk.dalnodor.macros

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import com.github.mikephil.charting.charts.PieChart
import com.orm.SugarRecord

import dk.dalnodor.macros.activities.MainActivity
import dk.dalnodor.macros.model.FoodEntry
import dk.dalnodor.macros.model.User
import dk.dalnodor.macros.model.WaterEntry
import dk.dalnodor.macros.modules.home.overview.OverviewFragment
import dk.dalnodor.macros.persistence.SPManager
import dk.dalnodor.macros.tools.DateTool

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

import java.util.Calendar

/** The Overview (job 7) and the water dialog opened from it (job 8). */
class OverviewTest : AppTestBase() {

    /**
     * Offset is in days from today, formatted like the shown dates.
     */
    private fun day(offset: Int) = DateTool().parseDate(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, offset) }.time)

    /** A returning user (Home opens, the legacy move that sets targets is done) with these targets. */
    private fun user(kcal: Int = 0, protein: Int = 0, carbs: Int = 0, fat: Int = 0, water: Int = 0) {
        SPManager(RuntimeEnvironment.getApplication()).run { setFirstLaunch(false); setHasTransferredLegacyData(true) }
        User().apply { id = 1L; calorieTarget = kcal; proteinTarget = protein; carbohydrateTarget = carbs; fatTarget = fat; waterTarget = water }.save()
    }

    private fun log(date: String, kcal: Double, protein: Double, carbs: Double, fat: Double, servings: Double = 1.0) = FoodEntry().apply {
        this.date = date; caloriesPerServing = kcal; proteinPerServing = protein; carbohydratesPerServing = carbs; fatPerServing = fat; this.servings = servings
    }.save()

    private fun MainActivity.overview() = screen().child<OverviewFragment>()

    private fun OverviewFragment.texts(vararg ids: Int) = ids.map { find<TextView>(it).text.toString() }

    /**
     * A bar counts as exceeded only when its progress layer's filter equals a multiply filter of
     * the exceeded colour; any other filter, or none, reads as not exceeded.
     */
    private fun OverviewFragment.exceeded(id: Int) = (find<ProgressBar>(id).progressDrawable as LayerDrawable)
        .findDrawableByLayerId(android.R.id.progress).colorFilter == PorterDuffColorFilter(requireContext().getColor(R.color.colorExceeded), PorterDuff.Mode.MULTIPLY)

    /**
     * The text is taken by reflection from the view's private field named text, so renaming that
     * field breaks every water check.
     */
    private fun OverviewFragment.water() = find<View>(R.id.waveProgressbar).let { v -> v.javaClass.getDeclaredField("text").apply { isAccessible = true }.get(v) }

    @Test
    fun overviewShowsTheDayAgainstTargetsAndStepsDays() {
        user(2000, 150, 200, 70, water = 2000)
        // Today's entry counts twice: 600 × 2 = 1200 of 2000 kcal is 60% of the bar and 800 under
        // target. Protein is 30 × 2 = 60 of 150 g.
        log(day(0), 600.0, 30.0, 50.0, 20.0, servings = 2.0)
        log(day(-1), 2500.0, 0.0, 0.0, 0.0)
        WaterEntry().apply { date = day(0); amount = 750 }.save()

        val first = start()
        val overview = first.get().overview()
        assertEquals(listOf(day(0)), overview.texts(R.id.selectedDate))
        // left is logged minus target
        assertEquals(listOf("1200", "-800", "2000"), overview.texts(R.id.caloriesLogged, R.id.caloriesLeft, R.id.calorieTarget))
        assertEquals(listOf("60", "-90", "150"), overview.texts(R.id.proteinLogged, R.id.proteinLeft, R.id.proteinTarget))
        assertEquals(60, overview.find<ProgressBar>(R.id.caloriesProgressBar).progress)
        assertFalse(overview.exceeded(R.id.caloriesProgressBar))
        // 60 g protein, 100 g carbohydrate, 40 g fat: 240 + 400 + 360 kcal
        with(overview.find<PieChart>(R.id.pieChart).data) {
            // As shares of the 1000 kcal, 240 is 24%, 400 is 40% and 360 is 36%.
            assertEquals(listOf(24f, 40f, 36f), dataSets[0].entries.map { it.value })
            assertEquals(listOf("Protein", "Carbohydrates", "Fat"), dataSets[0].entries.map { xLabels[it.xIndex] })
        }
        // The water view shows today's amount over the water target in ml.
        assertEquals("750/2000ml", overview.water())
        // The news text is visible on this first start and gone on the next launch.
        assertEquals(View.VISIBLE, overview.find<TextView>(R.id.news).visibility)

        overview.find<View>(R.id.dateBack).performClick()
        // Yesterday's 2500 kcal is 500 over the 2000 target, and that bar is tinted as exceeded.
        // No water was logged that day.
        assertEquals(listOf(day(-1), "2500", "500"), overview.texts(R.id.selectedDate, R.id.caloriesLogged, R.id.caloriesLeft))
        assertTrue(overview.exceeded(R.id.caloriesProgressBar))
        assertEquals("0/2000ml", overview.water())
        // Two steps forward from yesterday land on tomorrow, which has nothing logged.
        overview.find<View>(R.id.dateForward).performClick()
        overview.find<View>(R.id.dateForward).performClick()
        assertEquals(listOf(day(1), "0"), overview.texts(R.id.selectedDate, R.id.caloriesLogged))
        first.pause().stop().destroy()

        assertEquals(View.GONE, launch().overview().find<TextView>(R.id.news).visibility)
    }

    @Test
    fun exceededOnlyPastTheFullNonZeroTarget() {
        user(1000, 0, 100, 10)
        log(day(0), 1000.0, 50.0, 100.0, 11.0)
        val overview = launch().overview()
        // exactly 100%: a full bar, not exceeded
        assertEquals(100, overview.find<ProgressBar>(R.id.caloriesProgressBar).progress)
        assertFalse(overview.exceeded(R.id.caloriesProgressBar))
        // Carbohydrates at exactly 100 of 100 g also give a full bar that is not exceeded.
        assertFalse(overview.exceeded(R.id.carbohydratesProgressBar))
        // no protein target: never exceeded; 110% of the fat target: exceeded
        assertEquals(listOf("0", "50", "1"), overview.texts(R.id.caloriesLeft, R.id.proteinLeft, R.id.fatLeft))
        assertFalse(overview.exceeded(R.id.proteinProgressBar))
        assertTrue(overview.exceeded(R.id.fatProgressBar))
    }

    /** Opens the water dialog from the Overview's button, types the amount and presses the button. */
    private fun MainActivity.water(amount: String, button: Int) {
        overview().find<View>(R.id.actionWater).performClick()
        idle()
        // The dialog is found by its "add_water" tag through the platform fragmentManager. Every
        // button must close it, which the last check asserts.
        val dialog = fragmentManager.findFragmentByTag("add_water").view
        dialog.findViewById<EditText>(R.id.waterAmount).setText(amount)
        dialog.findViewById<View>(button).performClick()
        idle()
        assertNull(fragmentManager.findFragmentByTag("add_water"))
    }

    /**
     * Expects exactly one water record for today, so single() fails if the dialog created a second
     * one.
     */
    private fun storedWater() = SugarRecord.find(WaterEntry::class.java, "date = ?", day(0)).single().amount

    @Test
    fun addedWaterIsStoredAndShownOnTheOverview() {
        user()
        val activity = launch()
        activity.water("250", R.id.addWater)
        assertEquals(250, storedWater())
        // no water target: 2500 ml
        assertEquals("250/2500ml", activity.overview().water())
    }

    @Test
    fun removingWaterStopsAtZeroBlankCountsZeroCancelKeeps() {
        user(water = 2000)
        WaterEntry().apply { date = day(0); amount = 300 }.save()
        val activity = launch()
        // Removing 500 from 300 stops at 0 instead of going negative.
        activity.water("500", R.id.removeWater)
        assertEquals(0, storedWater())
        assertEquals("0/2000ml", activity.overview().water())
        activity.water("400", R.id.addWater)
        // Blank input counts as zero for both add and remove, and cancel discards its 100, so the
        // total stays 400.
        activity.water("", R.id.addWater)
        activity.water("", R.id.removeWater)
        activity.water("100", R.id.waterCancel)
        assertEquals(400, storedWater())
        assertEquals("400/2000ml", activity.overview().water())
    }
}

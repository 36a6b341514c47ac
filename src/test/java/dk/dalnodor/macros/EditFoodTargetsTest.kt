/*
 * Tests the food targets editor opened from Profile in its two modes. Macros first works out
 * calories from grams. Calories first works out grams from a calorie total and three percentage
 * pickers. Each test saves Sunday and water targets first, then saves from the editor. It checks
 * both the User record and the water target shown on Profile.
 */
package dk.dalnodor.macros

import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import dk.dalnodor.macros.activities.MainActivity
import dk.dalnodor.macros.modules.profile.ProfileFragment
import org.junit.Assert.*
import org.junit.Test

/** Job 20: the food targets editor, and its calorie and percent arithmetic. */
class EditFoodTargetsTest : AppTestBase() {

    /**
     * Set by editor(), which each test calls first.
     */
    private lateinit var activity: MainActivity

    /** Profile from the drawer (after the first start's legacy migration), then its food targets editor. */
    private fun editor(): Fragment {
        activity = launch()
        // Stored before the editor opens, so the editor shows the 2200 ml water target and Sunday
        // keeps its own values when left unchecked.
        savedUser().apply { calorieTargetSunday = 2500; proteinTargetSunday = 120; waterTarget = 2200 }.save()
        // Drawer row 1 is Profile.
        activity.findViewById<RecyclerView>(R.id.drawerList).tapRow(1)
        activity.screen().find<View>(R.id.editFoodTargets).performClick(); idle()
        return activity.screen()
    }

    private fun Fragment.type(id: Int, text: String) = find<TextView>(id).setText(text)

    private fun Fragment.text(vararg ids: Int) = ids.joinToString(" ") { find<TextView>(it).text.toString() }

    /** Turns a picker to a value as a swipe does, telling its listener. */
    private fun Fragment.pick(id: Int, value: Int) {
        // setValue does not call the picker's change listener, so the internal setter is invoked
        // with notify set to true.
        NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java)
            .apply { isAccessible = true }.invoke(find<NumberPicker>(id), value, true)
    }

    @Test
    fun macrosFirstSavesCaloriesFromGramsForTheCheckedDaysAndWater() {
        val editor = editor()
        editor.type(R.id.macrosFirstProtein, "150"); editor.type(R.id.macrosFirstCarbohydrates, "200"); editor.type(R.id.macrosFirstFat, "60")
        // 150 g protein and 200 g carbohydrate at 4 kcal, plus 60 g fat at 9 kcal, give 600 + 800
        // + 540 = 1940.
        assertEquals("1940", editor.text(R.id.macrosFirstCalories))
        // This click leaves Sunday out of the save, so Sunday keeps its 2500 kcal and 120 g
        // protein below.
        editor.click(R.id.cbSun)
        assertEquals("2200", editor.text(R.id.waterTarget))
        editor.type(R.id.waterTarget, "2500")
        editor.click(R.id.macrosFirstSave)

        assertEquals("2500ml", (activity.screen() as ProfileFragment).text(R.id.waterTarget))
        with(savedUser()) {
            // The general calorieTarget is saved with the weekday targets.
            assertEquals(listOf(1940, 1940, 1940, 1940, 1940, 1940, 1940, 2500), listOf(calorieTarget, calorieTargetMonday, calorieTargetTuesday,
                calorieTargetWednesday, calorieTargetThursday, calorieTargetFriday, calorieTargetSaturday, calorieTargetSunday))
            assertEquals(listOf(150, 200, 60, 120, 2500), listOf(proteinTargetWednesday, carbohydrateTargetWednesday, fatTargetWednesday, proteinTargetSunday, waterTarget))
        }
    }

    @Test
    fun caloriesFirstTruncatesGramsFromPercentColoursTotalsPast100AndSavesTheGrams() {
        val editor = editor()
        editor.click(R.id.caloriesFirstHeader)
        editor.type(R.id.caloriesFirstCalories, "1999")
        editor.pick(R.id.proteinNumberPicker, 31); editor.pick(R.id.carbohydrateNumberPicker, 40); editor.pick(R.id.fatNumberPicker, 30)
        val total = editor.find<TextView>(R.id.caloriesFirstTotalPercent)
        // 31 + 40 + 30 = 101, above 100, so the total shows in the exceeded colour.
        assertEquals("101%", total.text.toString())
        assertEquals(ContextCompat.getColor(activity, R.color.colorExceeded), total.currentTextColor)
        editor.pick(R.id.proteinNumberPicker, 30)
        // Dropping protein to 30 makes exactly 100%, which returns the text to the primary colour.
        assertEquals("100%", total.text.toString())
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimary), total.currentTextColor)
        // 19.99 kcal a percent: 599.7 / 4, 799.6 / 4 and 599.7 / 9 grams, cut to whole grams.
        assertEquals("149g 199g 66g", editor.text(R.id.caloriesFirstProtein, R.id.caloriesFirstCarbohydrates, R.id.caloriesFirstFat))

        editor.type(R.id.caloriesFirstFiber, "30")
        editor.click(R.id.caloriesFirstSave)
        // the water target, untouched, stays
        assertEquals("2200ml", (activity.screen() as ProfileFragment).text(R.id.waterTarget))
        with(savedUser()) {
            // The fiber typed in is saved with the grams shown on screen.
            assertEquals(listOf(1999, 1999, 149, 199, 66, 30, 2200), listOf(calorieTarget, calorieTargetMonday, proteinTargetMonday,
                carbohydrateTargetMonday, fatTargetMonday, fiberTargetMonday, waterTarget))
        }
    }
}

/*
 * Seeds food entries for the past eight days, gives user 1 a general calorie target with one
 * weekday set higher, opens the stats screen from the drawer and checks it. The checks cover the
 * seven-day bar values and colours, the macro pie shares, the text key naming the shares and the
 * ad's laid-out height.
 */
package dk.dalnodor.macros

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.BarDataSet
import com.google.android.gms.ads.AdView
import com.orm.SugarRecord
import dk.dalnodor.macros.model.FoodEntry
import dk.dalnodor.macros.model.User
import org.junit.Assert.*
import org.junit.Test
import java.time.LocalDate

/** Job 23: Stats, with days coloured only strictly above their own weekday's target. */
class StatsTest : AppTestBase() {

    private fun log(daysAgo: Long, calories: Double, protein: Double = 0.0, carbohydrates: Double = 0.0, fat: Double = 0.0) =
        FoodEntry().apply {
            // Each entry has 2 servings with half the given amounts per serving, so its totals
            // equal the arguments: 2500 kcal is stored as 1250 per serving.
            date = LocalDate.now().minusDays(daysAgo).toString(); servings = 2.0
            caloriesPerServing = calories / 2; proteinPerServing = protein / 2; carbohydratesPerServing = carbohydrates / 2; fatPerServing = fat / 2
            save()
        }

    @Test
    fun statsShowTheLastSevenDaysCaloriesAgainstEachDaysTargetAndTheirMacroShares() {
        log(6, 2500.0, protein = 100.0); log(5, 2000.0); log(4, 2500.0); log(3, 1500.0, carbohydrates = 100.0); log(1, 2001.0)
        // The entry 7 days back lies outside the seven-day window; its 9000 kcal and 900 g of fat
        // must show nowhere.
        log(0, 500.0, fat = 20.0); log(7, 9000.0, fat = 900.0)
        val activity = launch()
        // User 1's targets are set after the first start's legacy migration: 2000, but 3000 on the weekday of 4 days ago.
        val weekday = LocalDate.now().minusDays(4).dayOfWeek.name.lowercase().replaceFirstChar { it.uppercase() }
        SugarRecord.findById(User::class.java, 1)!!.apply {
            calorieTarget = 2000
            User::class.java.getMethod("setCalorieTarget$weekday", Int::class.java).invoke(this, 3000)
        }.save()
        activity.findViewById<RecyclerView>(R.id.drawerList).tapRow(3)
        val stats = activity.screen()

        val bars = stats.find<BarChart>(R.id.chartCaloriesLast7Days).data!!.dataSets[0] as BarDataSet
        // Bars run oldest first, from 6 days ago to today; 2 days ago has no entry and gives 0.
        assertEquals(listOf(2500f, 2000f, 2500f, 1500f, 0f, 2001f, 500f), bars.entries.map { it.value })
        val colour = mapOf(ContextCompat.getColor(activity, R.color.colorPrimary) to "P", ContextCompat.getColor(activity, R.color.colorExceeded) to "X")
        // Colours come from comparing each bar with its weekday's target: 2500 > 2000 gives X,
        // 2000 is not above 2000 and stays P, 2500 against 3000 gives P, and 2001 gives X.
        assertEquals("XPPPPXP", (0..6).joinToString("") { colour.getValue(bars.getColor(it)) })
        // 400 kcal of protein, 400 of carbohydrates and 180 of fat over the seven days.
        with(stats.find<PieChart>(R.id.avgMacrosLast7Days).data!!) {
            // Of 980 kcal, 400 is 40.8% and shows as 41, and 180 is 18.4% and shows as 18.
            assertEquals(listOf(41f, 41f, 18f), dataSets[0].entries.map { it.value })
            assertEquals(listOf("Protein", "Carbohydrates", "Fat"), dataSets[0].entries.map { xLabels[it.xIndex] })
        }
        // the charts draw no names, so a key under the title names the shares
        for (name in listOf("Protein", "Carbohydrates", "Fat")) {
            // Any shown view carrying the name is enough; isShown also requires its ancestors to
            // be visible.
            assertTrue(ArrayList<View>().also { stats.requireView().findViewsWithText(it, name, View.FIND_VIEWS_WITH_TEXT) }.any { it.isShown })
        }
        assertTrue(stats.find<AdView>(R.id.adView).height > 0)
    }
}

/*
 * Builds the stats charts from food entries covering the last seven days, which are today and the
 * daysBack days before it. init stores the chart views and context, clears the accumulated lists,
 * loads the user with id 1 and then calls loadCharts. loadCharts walks the days from oldest to
 * today. For each day it queries that day's food entries, adds them to foods and adds the day's
 * calorie sum to caloriesPerDay. After each day, loadContent rebuilds all three charts from this
 * shared state, and each loader styles its chart and passes the data to the attached view. init
 * must run before loadContent, because the loaders force-unwrap the chart and context fields.
 */
package dk.dalnodor.macros.modules.stats

import android.content.Context
import android.graphics.Color
import android.util.Log

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter
import com.orm.SugarRecord

import dk.dalnodor.macros.R
import dk.dalnodor.macros.model.FoodEntry
import dk.dalnodor.macros.model.User
import dk.dalnodor.macros.tools.DateTool
import dk.dalnodor.macros.tools.IntValueFormatter
import dk.dalnodor.macros.tools.PercentageValueFormatter

import java.util.Calendar
import java.util.Date

class StatsPresenter : MvpBasePresenter<StatsView>() {

    /**
     * These stay null until init sets them, and loadContent unwraps them with !!, so calling it
     * earlier throws.
     */
    var pieChartMacrosAvgLast7Days: PieChart? = null
    var barChartMacrosAvgLast7DaysHorizontal: HorizontalBarChart? = null
    var barChartCaloriesLast7Days: BarChart? = null

    /**
     * Used by setColors to resolve the color resource ids into actual colors.
     */
    var context: Context? = null

    /**
     * The loops run from 0 to daysBack inclusive, so 6 gives seven days: six days ago through
     * today.
     */
    val daysBack = 6

    /**
     * Food entries of every day queried so far, oldest day first; both macro charts read this
     * list.
     */
    var foods = ArrayList<FoodEntry>()

    /**
     * One truncated calorie sum per day. Index 0 is six days ago and index 6 is today, and
     * loadCaloriesLast7Days relies on this order to pair each total with its date.
     */
    var caloriesPerDay = ArrayList<Int>()

    /**
     * Replaced in init by the stored user with id 1, whose todaysCalorieTarget decides which
     * calorie bars are marked as exceeded.
     */
    var user = User()

    fun init(pieChart: PieChart, barChart: HorizontalBarChart, caloriesBarChart: BarChart, context: Context) {
        // The same presenter gets init on every resume, so without clearing, each resume would
        // append another seven days to both lists.
        foods.clear()
        caloriesPerDay.clear()

        pieChartMacrosAvgLast7Days = pieChart
        barChartMacrosAvgLast7DaysHorizontal = barChart
        barChartCaloriesLast7Days = caloriesBarChart
        this.context = context

        user = SugarRecord.findById(User::class.java, 1)
        loadCharts()
    }

    fun loadCharts() {
        // the date object we will use for calculations below
        val date = Calendar.getInstance()

        // set today's date
        date.time = Date()
        // Moves the calendar back to the first day of the range; on any given day the walk starts
        // six days earlier.
        date.add(Calendar.DAY_OF_YEAR, -daysBack)

        var currentSearchDate = date.time

        for (i in 0..daysBack) {
            // The date is matched against whatever DateTool().parseDate produces for that day, and
            // rows with a nonzero deleted column are left out.
            val foodsOnCurrentDay = SugarRecord.find(FoodEntry::class.java, "date = ? AND deleted = 0", DateTool().parseDate(currentSearchDate)).toList()
            // foods gathers every pass, so after the loop it holds all seven days' entries for
            // the macro charts.
            foods.addAll(foodsOnCurrentDay)

            var currentTotalCaloriesForDay = 0
            foodsOnCurrentDay.forEach {
                // Each entry is truncated before it is added, so entries of 120.7 and 80.6
                // calories count as 120 + 80 = 200, not 201.
                currentTotalCaloriesForDay += it.totalCalories.toInt()
            }

            caloriesPerDay.add(currentTotalCaloriesForDay)

            // All three charts are rebuilt on every pass, seven times in all; the last pass, with
            // all seven totals and all seven days' foods, is what stays on screen.
            loadContent()

            // After the final pass the calendar points one day past today; that value is never
            // used.
            date.add(Calendar.DAY_OF_YEAR, 1)
            currentSearchDate = date.time
        }
    }

    /**
     * The attachment check lets a rebuild be skipped once the view is gone; the !! unwraps depend
     * on init having already set every field.
     */
    fun loadContent() {
        if (isViewAttached) {
            loadMacrosAvgLast7Days(pieChartMacrosAvgLast7Days!!, context!!)
            loadMacrosAvgLast7DaysHorizontal(barChartMacrosAvgLast7DaysHorizontal!!, context!!)
            loadCaloriesLast7Days(barChartCaloriesLast7Days!!, context!!)
        }
    }

    fun loadMacrosAvgLast7Days(pieChart: PieChart, context: Context) {
        if (isViewAttached) {
            // Touch is turned off and slice text, legend and description are hidden, so the chart
            // shows only the colored ring.
            pieChart.isTouchEnabled = false
            pieChart.setDrawSliceText(false)
            pieChart.isDrawHoleEnabled = true
            pieChart.holeRadius = 75f
            pieChart.setTransparentCircleAlpha(0)
            pieChart.legend.isEnabled = false
            pieChart.description = null

            var protein = 0.0
            var carbohydrates = 0.0
            var fat = 0.0

            var totalCalories = 0.0

            foods.forEach {
                protein += it.totalProtein
                carbohydrates += it.totalCarbohydrates
                fat += it.totalFat

                // Calories are derived from grams at 4, 4 and 9 per gram rather than taken from
                // the entries' totalCalories, so the three shares add up to about 100. For
                // example, 30 g protein, 50 g carbs and 10 g fat give 120 + 200 + 90 = 410, which
                // rounds to 29, 49 and 22.
                totalCalories += it.totalProtein * 4 + it.totalCarbohydrates * 4 + it.totalFat * 9
                Log.d("Total", totalCalories.toString())
            }

            // With no foods, totalCalories is 0 and each share is 0/0, which is NaN in Double
            // arithmetic; Math.round then gives 0.
            val proteinPercent = protein * 4 / totalCalories * 100
            val carbohydratesPercent = carbohydrates * 4 / totalCalories * 100
            val fatPercent = fat * 9 / totalCalories * 100

            val entries = ArrayList<Entry>()

            // The second argument is the x index: 0 is protein, 1 is carbohydrates and 2 is fat.
            // It must line up with the labels and colors lists below.
            entries.add(Entry(Math.round(proteinPercent).toFloat(), 0))
            entries.add(Entry(Math.round(carbohydratesPercent).toFloat(), 1))
            entries.add(Entry(Math.round(fatPercent).toFloat(), 2))

            val labels = ArrayList<String>()
            labels.add("Protein")
            labels.add("Carbohydrates")
            labels.add("Fat")

            val dataSet = PieDataSet(entries, null)

            val colors = ArrayList<Int>()
            // These are resource ids, not colors; setColors with the context resolves them.
            colors.add(R.color.colorProtein)
            colors.add(R.color.colorCarbohydrate)
            colors.add(R.color.colorFat)

            dataSet.setColors(colors.toIntArray(), context)

            val pieData = PieData(labels, dataSet)
            pieData.setValueFormatter(PercentFormatter())
            pieData.setValueTextSize(0f)
            pieData.setValueTextColor(Color.BLACK)

            // The safe call skips the update if the view has been detached.
            view?.showAverageMacrosLast7Days(pieData)
        }
    }

    fun loadMacrosAvgLast7DaysHorizontal(barChart: HorizontalBarChart, context: Context) {
        if (isViewAttached) {
            barChart.setDrawValueAboveBar(true)
            barChart.legend.isEnabled = false
            barChart.description = null
            barChart.isTouchEnabled = false

            val xAxis = barChart.xAxis
            // All axis lines except the right one, every grid line and every axis label are turned
            // off, so only the bars and their values are drawn.
            xAxis.position = XAxis.XAxisPosition.BOTTOM_INSIDE
            xAxis.setDrawAxisLine(false)
            xAxis.setDrawGridLines(false)
            xAxis.setDrawLabels(false)

            val leftAxis = barChart.axisLeft
            leftAxis.setDrawAxisLine(false)
            leftAxis.setDrawGridLines(false)
            // Setting both axes to start at 0 keeps bar lengths proportional to their values.
            leftAxis.axisMinValue = 0f
            leftAxis.setDrawLabels(false)

            val rightAxis = barChart.axisRight
            rightAxis.setDrawAxisLine(true)
            rightAxis.setDrawGridLines(false)
            rightAxis.axisMinValue = 0f
            rightAxis.setDrawLabels(false)

            val yVals = ArrayList<BarEntry>()
            val xVals = ArrayList<String>()
            xVals.add("Fat")
            xVals.add("Carbohydrates")
            xVals.add("Protein")

            var protein = 0.0
            var carbohydrates = 0.0
            var fat = 0.0

            var totalCalories = 0.0

            foods.forEach {
                protein += it.totalProtein
                carbohydrates += it.totalCarbohydrates
                fat += it.totalFat

                totalCalories += it.totalProtein * 4 + it.totalCarbohydrates * 4 + it.totalFat * 9
            }
            // These are the same 4/4/9 shares as in the pie chart; with no foods they come out as
            // NaN and round to 0.
            val proteinPercent = protein * 4 / totalCalories * 100
            val carbohydratesPercent = carbohydrates * 4 / totalCalories * 100
            val fatPercent = fat * 9 / totalCalories * 100

            // The entries go in fat, carbohydrates, protein order to match the color array, which
            // the data set applies by entry order. Their x indices place protein at 0 and fat at
            // 2.
            yVals.add(BarEntry(Math.round(fatPercent).toFloat(), 2))
            yVals.add(BarEntry(Math.round(carbohydratesPercent).toFloat(), 1))
            yVals.add(BarEntry(Math.round(proteinPercent).toFloat(), 0))

            // The legend is disabled, so this label is not shown.
            val set1 = BarDataSet(yVals, "Today's macronutrient intake")
            set1.setColors(intArrayOf(R.color.colorFat, R.color.colorCarbohydrate, R.color.colorProtein), context)

            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(set1)

            val data = BarData(xVals, dataSets)
            data.setValueTextSize(12f)
            data.setValueFormatter(PercentageValueFormatter())

            view?.showAverageMacrosLast7DaysHorizontal(data)
        }
    }

    fun loadCaloriesLast7Days(barChart: BarChart, context: Context) {
        if (isViewAttached) {
            barChart.setDrawValueAboveBar(true)
            barChart.legend.isEnabled = false
            barChart.description = null
            barChart.isTouchEnabled = false

            val xAxis = barChart.xAxis
            xAxis.position = XAxis.XAxisPosition.BOTTOM_INSIDE
            xAxis.setDrawAxisLine(false)
            xAxis.setDrawGridLines(false)
            xAxis.setDrawLabels(false)

            val leftAxis = barChart.axisLeft
            leftAxis.setDrawAxisLine(false)
            leftAxis.setDrawGridLines(false)
            leftAxis.axisMinValue = 0f
            leftAxis.setDrawLabels(false)

            val rightAxis = barChart.axisRight
            rightAxis.setDrawAxisLine(true)
            rightAxis.setDrawGridLines(false)
            rightAxis.axisMinValue = 0f
            rightAxis.setDrawLabels(false)

            val yVals = ArrayList<BarEntry>()
            val xVals = ArrayList<String>()
            // Seven entries, one per day. Entry i switches to the exceeded color when day i goes
            // over its target. In earlier passes, caloriesPerDay holds fewer than seven totals and
            // the extra colors go unused.
            val colors = intArrayOf(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary)

            // the date object we will use for calculations below
            val date = Calendar.getInstance()

            // set today's date
            date.time = Date()
            // The walk restarts from the same first day as loadCharts, so the date stepped
            // alongside index i matches the day caloriesPerDay[i] came from.
            date.add(Calendar.DAY_OF_YEAR, -daysBack)

            var currentCalorieTarget: Int

            var currentSearchDate = date.time

            caloriesPerDay.forEachIndexed { i, calories ->
                currentCalorieTarget = user.todaysCalorieTarget(currentSearchDate)
                if (currentCalorieTarget < calories) {
                    colors[i] = R.color.colorExceeded
                }

                // The x labels are the calorie numbers themselves, but axis labels are turned off
                // above.
                xVals.add(calories.toString())
                yVals.add(BarEntry(calories.toFloat(), i))

                // The date moves forward once per total, keeping it in step with index i.
                date.add(Calendar.DAY_OF_YEAR, 1)
                currentSearchDate = date.time
            }

            val set1 = BarDataSet(yVals, "Today's macronutrient intake")
            set1.setColors(colors, context)

            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(set1)

            val data = BarData(xVals, dataSets)
            data.setValueTextSize(12f)
            data.setValueFormatter(IntValueFormatter())

            view?.showCaloriesLast7Days(data)
        }
    }

}

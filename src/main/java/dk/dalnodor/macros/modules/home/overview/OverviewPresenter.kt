/*
 * Drives the daily nutrition overview screen. It keeps a selected day and the non-deleted food
 * entries and user row loaded from the local Sugar database, and pushes totals, amounts left,
 * targets, progress percentages, a macro pie chart and water progress into the attached view. init
 * must run first: it stores the pie chart and context that loadContent later dereferences with !!.
 * dateBack and dateForward shift the day, reload the foods and rerun loadContent. Barcode lookups
 * search local food items first and otherwise fall back to an asynchronous HTTP request, whose
 * callback hands the view the first result or a miss.
 */
package dk.dalnodor.macros.modules.home.overview

import android.content.Context
import android.graphics.Color
import android.util.Log

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.formatter.PercentFormatter
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter
import com.orm.SugarRecord

import dk.dalnodor.macros.R
import dk.dalnodor.macros.model.FoodEntry
import dk.dalnodor.macros.model.FoodItem
import dk.dalnodor.macros.model.User
import dk.dalnodor.macros.model.WaterEntry
import dk.dalnodor.macros.tools.BackendTool
import dk.dalnodor.macros.tools.DateTool

import java.io.IOException
import java.util.Calendar
import java.util.Date
import java.util.NoSuchElementException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class OverviewPresenter : MvpBasePresenter<OverviewView>() {
    var pieChart: PieChart? = null
    var context: Context? = null
    var barChart: BarChart? = null
    /**
     * Starts at the current moment; only the day part matters, because every query goes through
     * DateTool().parseDate.
     */
    var selectedDate: Date = Date()
    /**
     * Shared cache read by both loadPieChart and loadProgressBars, so it must be refreshed
     * whenever selectedDate changes.
     */
    var foods: ArrayList<FoodEntry> = ArrayList()
    var user: User = User()

    fun init(pieChart: PieChart, horizontalBarChart: BarChart, context: Context) {
        // Rows are matched by the formatted date string and rows flagged deleted are excluded.
        foods = ArrayList(SugarRecord.find(FoodEntry::class.java, "date = ? AND deleted = 0", DateTool().parseDate(selectedDate)).toList())
        // Assumes a User row with id 1 already exists; assigning a null findById result throws.
        user = SugarRecord.findById(User::class.java, 1)
        loadProgressBars()
        // These must be set before loadContent, whose pie chart call uses !! on both; the
        // loadProgressBars call above does not need them.
        this.pieChart = pieChart
        this.context = context
        loadContent()
    }

    /**
     * Does nothing without an attached view; otherwise it refreshes the date label, water, pie
     * chart and progress bars from the current foods and user.
     */
    fun loadContent() {
        if (isViewAttached) {
            view?.showSelectedDate(DateTool().parseDate(selectedDate))
            loadWaterProgress()
            loadPieChart(this.pieChart!!, this.context!!)
            loadProgressBars()
        }
    }

    fun dateBack() {
        val c = Calendar.getInstance()
        c.time = selectedDate
        // Adding to DAY_OF_YEAR rolls across month and year boundaries, e.g. 1 January becomes 31
        // December of the previous year.
        c.add(Calendar.DAY_OF_YEAR, -1)
        selectedDate = c.time
        // Reloaded before loadContent so the charts reflect the new day rather than the old cache.
        foods = ArrayList(SugarRecord.find(FoodEntry::class.java, "date = ? AND deleted = 0", DateTool().parseDate(selectedDate)).toList())
        loadContent()
        view?.showSelectedDate(DateTool().parseDate(selectedDate))
    }

    fun dateForward() {
        val c = Calendar.getInstance()
        c.time = selectedDate
        c.add(Calendar.DAY_OF_YEAR, 1)
        selectedDate = c.time
        foods = ArrayList(SugarRecord.find(FoodEntry::class.java, "date = ? AND deleted = 0", DateTool().parseDate(selectedDate)).toList())
        loadContent()
        view?.showSelectedDate(DateTool().parseDate(selectedDate))
    }

    fun loadWaterProgress() {
        if (isViewAttached) {
            var waterEntry: WaterEntry
            try {
                // Only the first water row for the day is used; with none, first() throws
                // NoSuchElementException and an empty WaterEntry is shown instead.
                waterEntry = SugarRecord.find(WaterEntry::class.java, "date = ?", DateTool().parseDate(selectedDate)).first()
            } catch (e: NoSuchElementException) {
                waterEntry = WaterEntry()
            }
            // A target of 0 is treated as unset and replaced by 2500.
            if (user.waterTarget == 0) {
                view?.showWaterProgress(waterEntry.amount, 2500)
            } else {
                view?.showWaterProgress(waterEntry.amount, user.waterTarget)
            }
        }
    }

    /**
     * Calories are derived here from macros at 4, 4 and 9 kcal per gram, not from the stored
     * totalCalories used by the progress bars.
     */
    private fun loadPieChart(pieChart: PieChart, context: Context) {
        if (isViewAttached) {
            pieChart.setTouchEnabled(false)
            pieChart.setDrawSliceText(true)
            pieChart.setDrawHoleEnabled(true)
            pieChart.holeRadius = 0F //Turns the pie chart into a normal pie instead of a doughnut
            pieChart.transparentCircleAlpha = 0
            pieChart.legend.isEnabled = false
            pieChart.description = null

            //entries
            val entries = ArrayList<Entry>()
            var totalProtein = 0.0
            var totalCarbohydrates = 0.0
            var totalFat = 0.0
            var totalCalories = 0.0

            for (food in foods) {
                totalProtein += food.totalProtein
                totalCarbohydrates += food.totalCarbohydrates
                totalFat += food.totalFat
                totalCalories += (food.totalProtein * 4 + food.totalCarbohydrates * 4 + food.totalFat * 9)
                Log.d("Total", totalCalories.toString())
            }

            // Each share is rounded separately, so the slices need not sum to 100: 100 g protein,
            // 200 g carbs and 50 g fat give 1650 kcal, and 24.2, 48.5 and 27.3 percent round to
            // 24, 48 and 27. With no foods, 0/0 is NaN and Math.round(NaN) gives 0 for every
            // slice.
            val totalProteinPercent = Math.round(((totalProtein * 4) / totalCalories) * 100).toFloat()
            val totalCarbohydratesPercent = Math.round(((totalCarbohydrates * 4) / totalCalories) * 100).toFloat()
            val totalFatPercent = Math.round(((totalFat * 9) / totalCalories) * 100).toFloat()

            // The x indexes 0 to 2 and the order of labels and colors below must stay aligned:
            // protein, carbohydrates, fat.
            entries.add(Entry(totalProteinPercent, 0))
            entries.add(Entry(totalCarbohydratesPercent, 1))
            entries.add(Entry(totalFatPercent, 2))

            //labels
            val pieLabels = ArrayList<String>()
            pieLabels.add("Protein")
            pieLabels.add("Carbohydrates")
            pieLabels.add("Fat")

            //dataset
            val dataSet = PieDataSet(entries, null)
            //colors
            val colors = ArrayList<Int>()
            colors.add(R.color.colorProtein)
            colors.add(R.color.colorCarbohydrate)
            colors.add(R.color.colorFat)
            // The list holds color resource ids, which this overload resolves to actual colors
            // through the context.
            dataSet.setColors(colors.toIntArray(), context)

            //creating the chart
            val data = PieData(pieLabels, dataSet)
            // PercentFormatter prints each value with a percent sign; the values are already
            // percentages.
            data.setValueFormatter(PercentFormatter())
            data.setValueTextSize(10f)
            data.setValueTextColor(Color.BLACK)


            view?.populatePieChart(data)
        }
    }

    /**
     * Six nutrients each get logged, left, target and a progress bar. Values are truncated with
     * toInt, so 45.9 g shows as 45.
     */
    private fun loadProgressBars() {
        if (isViewAttached) {

            var totalCalories = 0.0
            var totalProtein = 0.0
            var totalCarbohydrates = 0.0
            var totalFat = 0.0
            var totalFiber = 0.0
            var totalSugar = 0.0

            for (food in foods) {
                totalCalories += food.totalCalories
                totalProtein += food.totalProtein
                totalCarbohydrates += food.totalCarbohydrates
                totalFat += food.totalFat
                totalFiber += food.totalFiber
                totalSugar += food.totalSugar
            }

            //Calories
            view?.showCaloriesLogged(totalCalories.toInt())
            // Left is logged minus target, so it is negative while under target: 1500 logged
            // against 2000 gives -500.
            view?.showCaloriesLeft(totalCalories.toInt() - user.todaysCalorieTarget(selectedDate))
            view?.showCalorieTarget(user.todaysCalorieTarget(selectedDate))
            //Protein
            view?.showProteinLogged(totalProtein.toInt())
            view?.showProteinLeft(totalProtein.toInt() - user.todaysProteinTarget(selectedDate))
            view?.showProteinTarget(user.todaysProteinTarget(selectedDate))
            //Carbohydrates
            view?.showCarbohydratesLogged(totalCarbohydrates.toInt())
            view?.showCarbohydratesLeft(totalCarbohydrates.toInt() - user.todaysCarbohydrateTarget(selectedDate))
            view?.showCarbohydratesTarget(user.todaysCarbohydrateTarget(selectedDate))
            //Fat
            view?.showFatLogged(totalFat.toInt())
            view?.showFatLeft(totalFat.toInt() - user.todaysFatTarget(selectedDate))
            view?.showFatTarget(user.todaysFatTarget(selectedDate))
            //Fiber
            view?.showFiberLogged(totalFiber.toInt())
            view?.showFiberLeft(totalFiber.toInt() - user.todaysFiberTarget(selectedDate))
            view?.showFiberTarget(user.todaysFiberTarget(selectedDate))
            //Sugar
            view?.showSugarLogged(totalSugar.toInt())
            view?.showSugarLeft(totalSugar.toInt() - user.todaysSugarTarget(selectedDate))
            view?.showSugarTarget(user.todaysSugarTarget(selectedDate))


            // Double division by the day's target: 2300 kcal against 2000 is 115. A zero target
            // yields Infinity (or NaN with nothing logged), which toInt turns into Int.MAX_VALUE
            // or 0.
            val caloriePercent = (totalCalories / (user.todaysCalorieTarget(selectedDate))) * 100
            val proteinPercent = (totalProtein / (user.todaysProteinTarget(selectedDate))) * 100
            val carbohydratePercent = (totalCarbohydrates / (user.todaysCarbohydrateTarget(selectedDate))) * 100
            val fatPercent = (totalFat / (user.todaysFatTarget(selectedDate))) * 100
            val fiberPercent = (totalFiber / (user.todaysFiberTarget(selectedDate))) * 100
            val sugarPercent = (totalSugar / (user.todaysSugarTarget(selectedDate))) * 100


            //Progressbar calories
            view?.populateCaloriesProgressbar(caloriePercent.toInt(), (caloriePercent > 100 && user.todaysCalorieTarget(selectedDate) != 0))
            //Progressbar protein
            view?.populateProteinProgressbar(proteinPercent.toInt(), (proteinPercent > 100 && user.todaysProteinTarget(selectedDate) != 0))
            //Progressbar carbohydrates
            view?.populateCarbohydratesProgressbar(carbohydratePercent.toInt(), (carbohydratePercent > 100 && user.todaysCarbohydrateTarget(selectedDate) != 0))
            //Progressbar fat
            view?.populateFatProgressbar(fatPercent.toInt(), (fatPercent > 100 && user.todaysFatTarget(selectedDate) != 0))
            //Progressbar fiber
            view?.populateFiberProgressbar(fiberPercent.toInt(), (fiberPercent > 100 && user.todaysFiberTarget(selectedDate) != 0))
            //Progressbar sugar
            view?.populateSugarProgressbar(sugarPercent.toInt(), (sugarPercent > 100 && user.todaysSugarTarget(selectedDate) != 0))
        }
    }

    /**
     * The LIKE pattern matches any stored barcode containing the given one, and only the first
     * match is used.
     */
    fun loadByBarcode(barcode: String?) {
        if (isViewAttached) {
            val foodItems = ArrayList(SugarRecord.find(FoodItem::class.java, "barcode LIKE ? AND deleted = 0", "%" + barcode + "%").toList())

            if (foodItems.size == 0) {
                loadOnlineBarcodeResults(barcode)
            } else {
                view?.addToLog(foodItems[0].toFoodEntry())
            }
        }
    }

    /**
     * enqueue returns at once; the result reaches the view only through the callback. A failure is
     * only printed and the view is not told.
     */
    fun loadOnlineBarcodeResults(barcode: String?) {
        val client = OkHttpClient()
        val request = Request.Builder()
                .url(BackendTool().baseUrl + "?barcode=" + barcode)
                .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call?, e: IOException?) {
                e?.printStackTrace()
            }

            override fun onResponse(call: Call?, response: Response?) {
                val body: String? = response?.body()?.string()

                Log.d("Response presenter", body!!)

                // Parsing is left to BackendTool; only the first parsed entry is added to the log.
                val foodEntries = BackendTool().jsonToArrayList(body)

                if (foodEntries.size == 0) {
                    // An empty result reports the barcode that was searched for back to the view.
                    view?.showNoBarcodeHit(barcode)
                } else {
                    view?.addToLog(foodEntries[0])
                }
            }

        })
    }
}

/*
 * Builds the weight and body-fat line charts from all stored entries and records new values typed
 * by the user. init stores the two charts and a context, and then loadContent fills both charts.
 * Each loader reads all rows of its entry type and turns them into points with indexes 0, 1, 2 and
 * so on, one date label per point. It styles the set in the primary colour and hands the LineData
 * to the view. Saving parses the text, writes a new entry, copies the value onto user row 1 and
 * reloads both charts. The context is lateinit, so init must run before any load.
 */
package dk.dalnodor.macros.modules.food.log.body_log

import android.content.Context
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter
import com.orm.SugarRecord
import dk.dalnodor.macros.R
import dk.dalnodor.macros.model.BodyFatEntry
import dk.dalnodor.macros.model.BodyWeightEntry
import dk.dalnodor.macros.model.User
import dk.dalnodor.macros.tools.DateTool
import java.util.Date

class BodyLogPresenter : MvpBasePresenter<BodyLogView>() {
    /**
     * Set by init. The loaders use null-safe calls, so a null chart only skips its description and
     * legend setup.
     */
    var weightLineChart: LineChart? = null
    var bodyFatLineChart: LineChart? = null

    /**
     * Used only for colour lookups, and reading it before init throws.
     */
    lateinit var context: Context

    fun init(weightLineChart: LineChart, bodyFatLineChart: LineChart, context: Context) {
        this.context = context
        this.weightLineChart = weightLineChart
        this.bodyFatLineChart = bodyFatLineChart

        loadContent()
    }

    fun loadContent() {
        // With no view attached nothing is built, so values saved in the meantime appear only at
        // the next load.
        if (isViewAttached) {

            loadWeightChart(weightLineChart)
            loadBodyFatChart(bodyFatLineChart)

        }
    }

    fun loadWeightChart(lineChart: LineChart?) {
        if (isViewAttached) {
            lineChart?.setDescription("")
            lineChart?.legend?.setEnabled(false)

            val labels = ArrayList<String>()

            var i = 0

            val yValues = ArrayList<Entry>()
            // Example: rows with weights 80, 79.5 and 79 become Entry(80, 0), Entry(79.5, 1) and
            // Entry(79, 2), and each row's date label is added at the same index.
            for (entry in SugarRecord.listAll(BodyWeightEntry::class.java)) {
                yValues.add(Entry(entry.weight.toFloat(), i))
                i++
                labels.add(DateTool().parseDate(Date(entry.addedAt)))
            }
            val lineDataSet = LineDataSet(yValues, "Label")
            lineDataSet.lineWidth = 2f
            lineDataSet.fillColor = ContextCompat.getColor(context, R.color.colorPrimary)
            lineDataSet.color = ContextCompat.getColor(context, R.color.colorPrimary)
            lineDataSet.setCircleColor(ContextCompat.getColor(context, R.color.colorPrimary))
            lineDataSet.setDrawFilled(true)

            // The labels and entries have equal length, so each point's index finds its date
            // label.
            val lineData = LineData(labels, lineDataSet)
            lineData.addDataSet(lineDataSet)

            view?.populateWeightChart(lineData)
        }
    }

    fun loadBodyFatChart(lineChart: LineChart?) {
        if (isViewAttached) {
            lineChart?.setDescription("")
            lineChart?.legend?.setEnabled(false)

            val labels = ArrayList<String>()

            var i = 0

            val yValues = ArrayList<Entry>()
            for (entry: BodyFatEntry in SugarRecord.listAll(BodyFatEntry::class.java)) {
                yValues.add(Entry(entry.bodyFat.toFloat(), i))
                i++
                labels.add(DateTool().parseDate(Date(entry.addedAt)))
            }
            val lineDataSet = LineDataSet(yValues, "")
            lineDataSet.lineWidth = 2f
            lineDataSet.fillColor = ContextCompat.getColor(context, R.color.colorPrimary)
            lineDataSet.color = ContextCompat.getColor(context, R.color.colorPrimary)
            lineDataSet.setCircleColor(ContextCompat.getColor(context, R.color.colorPrimary))
            lineDataSet.setDrawFilled(true)

            val lineData = LineData(labels, lineDataSet)
            lineData.addDataSet(lineDataSet)

            view?.populateBodyFatChart(lineData)
        }
    }

    fun saveWeightEntry(weight: String) {
        val weightEntry = BodyWeightEntry()

        // A value that isn't a number is not saved.
        weightEntry.weight = toDouble(weight) ?: return
        // User row 1 is read at each save, so changes made on other screens meanwhile are kept.
        val user = SugarRecord.findById(User::class.java, 1)
        user.weight = weightEntry.weight

        weightEntry.save()
        user.save()

        // Both rows are written before the reload, so the redrawn charts include the new entry.
        loadContent()
    }

    fun saveBodyFatEntry(bodyFat: String) {
        val bodyFatEntry = BodyFatEntry()

        // Follows the same rules as weight: blank input is saved as 0.0, and text that isn't a
        // number returns before anything is written.
        bodyFatEntry.bodyFat = toDouble(bodyFat) ?: return
        val user = SugarRecord.findById(User::class.java, 1)
        // The user's stored body fat always takes the value that was saved last.
        user.bodyFat = bodyFatEntry.bodyFat

        bodyFatEntry.save()
        user.save()

        loadContent()
    }

    // Blank input counts as zero, and other text that isn't a number gives null
    private fun toDouble(input: String): Double? {
        if (input.isBlank()) {
            return 0.0
        }
        // Example: "72.5" gives 72.5, while "72,5" and "abc" give null.
        return input.toDoubleOrNull()
    }
}

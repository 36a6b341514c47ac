/*
 * Contract the presenter uses to push chart data and current values into the screen that
 * implements it.
 */
package dk.dalnodor.macros.modules.food.log.body_log

import com.github.mikephil.charting.data.LineData
import com.hannesdorfmann.mosby.mvp.MvpView

interface BodyLogView : MvpView {
    fun populateWeightChart(data: LineData)
    fun populateBodyFatChart(data: LineData)

    fun showWeight(weight: String)
    fun showBodyFat(bodyFat: String)
}

/*
 * Contract the stats presenter uses to hand finished chart data to the screen: one pie chart and
 * two bar charts.
 */
package dk.dalnodor.macros.modules.stats

import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.PieData
import com.hannesdorfmann.mosby.mvp.MvpView

interface StatsView : MvpView {

    fun showAverageMacrosLast7Days(data: PieData)
    fun showAverageMacrosLast7DaysHorizontal(data: BarData)
    fun showCaloriesLast7Days(data: BarData)

}

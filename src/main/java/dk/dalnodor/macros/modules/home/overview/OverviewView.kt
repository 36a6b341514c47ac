/*
 * Screen contract driven by the overview presenter. For each nutrient it takes the logged amount,
 * the amount left (logged minus target), the target, and a progress percentage with an exceeded
 * flag. It also receives pie or bar chart data, water amount with its maximum, the selected date
 * string, and barcode outcomes as a food entry to log or a miss.
 */
package dk.dalnodor.macros.modules.home.overview

import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.PieData
import com.hannesdorfmann.mosby.mvp.MvpView

import dk.dalnodor.macros.model.FoodEntry

interface OverviewView :MvpView{
    fun populatePieChart (data: PieData)
    fun populateHorizontalBarChart(data: BarData)
    /**
     * The progress value is a percentage that can exceed 100, or be Int.MAX_VALUE when the target
     * is 0; exceeded is true only above 100 with a nonzero target.
     */
    fun populateCaloriesProgressbar(progress:Int, exceeded:Boolean)
    fun populateProteinProgressbar(progress: Int, exceeded: Boolean)
    fun populateCarbohydratesProgressbar(progress: Int, exceeded: Boolean)
    fun populateFatProgressbar(progress: Int, exceeded: Boolean)
    fun populateFiberProgressbar(progress: Int, exceeded: Boolean)
    fun populateSugarProgressbar(progress: Int, exceeded: Boolean)
    fun addToLog(foodEntry: FoodEntry)
    fun showNoBarcodeHit(barcode: String?)
    fun showCaloriesLeft(calories: Int)
    fun showProteinLeft(protein:Int)
    fun showFatLeft(fat:Int)
    fun showCarbohydratesLeft(carbohydrates: Int)
    fun showFiberLeft(fiber: Int)
    fun showSugarLeft(sugar:Int)
    fun showCaloriesLogged(calories:Int)
    fun showProteinLogged(protein:Int)
    fun showFatLogged(fat: Int)
    fun showCarbohydratesLogged(carbohydrates: Int)
    fun showFiberLogged(fiber:Int)
    fun showSugarLogged(sugar: Int)
    fun showCalorieTarget(calories:Int)
    fun showProteinTarget(protein:Int)
    fun showFatTarget(fat:Int)
    fun showCarbohydratesTarget(carbohydrates: Int)
    fun showFiberTarget(fiber:Int)
    fun showSugarTarget(sugar: Int)
    fun showSelectedDate(date: String)
    /**
     * The presenter passes 2500 as max when the user's water target is 0.
     */
    fun showWaterProgress(amount:Int, max:Int)
}

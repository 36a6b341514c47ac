/*
 * Callbacks FoodLogPresenter uses to show the date label, the day's entries and the calorie total.
 */
package dk.dalnodor.macros.modules.food.log.food_log

import com.hannesdorfmann.mosby.mvp.MvpView

import dk.dalnodor.macros.model.FoodEntry

interface FoodLogView: MvpView {

    fun showSelectedDate(date: String)
    fun showFood(items: ArrayList<FoodEntry>)
    fun showTotalCalories(amount: String)
}

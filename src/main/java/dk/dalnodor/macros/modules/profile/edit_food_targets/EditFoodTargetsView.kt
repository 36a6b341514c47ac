/*
 * Callbacks the food-targets presenter uses to fill the screen: the water target, calories-first
 * gram amounts ending in g and their total percent, and macros-first calories and five macro
 * amounts.
 */
package dk.dalnodor.macros.modules.profile.edit_food_targets

import com.hannesdorfmann.mosby.mvp.MvpView

interface EditFoodTargetsView : MvpView {

    fun showWaterTarget(amount: String)

    fun showCaloriesFirstProtein(amount: String)

    fun showCaloriesFirstCarbohydrates(amount: String)

    fun showCaloriesFirstFat(amount: String)

    fun showCaloriesFirstTotalPercent(amount: Int)

    fun showMacrosFirstCalories(amount: String)

    fun showMacrosFirstProtein(amount: String)

    fun showMacrosFirstCarbohydrates(amount: String)

    fun showMacrosFirstFat(amount: String)

    fun showMacrosFirstFiber(amount: String)

    fun showMacrosFirstSugar(amount: String)
}

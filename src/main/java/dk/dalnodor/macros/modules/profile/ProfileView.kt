/*
 * Lists the calls that ProfilePresenter makes on the profile screen. Each takes a string already
 * formatted for display, units included. Only showName accepts null.
 */
package dk.dalnodor.macros.modules.profile

import com.hannesdorfmann.mosby.mvp.MvpView

interface ProfileView : MvpView {
    fun showName(name: String?)
    fun showAge(age: String)
    fun showHeight(height: String)

    fun showCurrentWeight(weight: String)
    fun showCurrentBodyFat(bodyFat: String)

    fun showCalorieTarget(amount: String)
    fun showProteinTarget(amount: String)
    fun showCarbohydrateTarget(amount: String)
    fun showFatTarget(amount: String)
    fun showFiberTarget(amount: String)
    fun showSugarTarget(amount: String)
    fun showWaterTarget(amount: String)

    fun showWeightTarget(weight: String)
    fun showBodyFatTarget(bodyFat: String)
}

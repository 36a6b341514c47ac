/*
 * Display calls the presenter uses to fill the edit-stats screen, one per field plus the unit
 * choice.
 */
package dk.dalnodor.macros.modules.profile.edit_stats

import com.hannesdorfmann.mosby.mvp.MvpView

interface EditStatsView : MvpView {

    fun showUserName(userName: String?)
    fun showBirthday(birthday: String)
    fun showPreferredUnits(units: String)
    fun showHeightMetric(height: String)
    fun showFeet(feet: String)
    fun showInches(inches: String)
    fun showWeight(weight: String)
    fun showBodyFat(bodyFat: String)

}

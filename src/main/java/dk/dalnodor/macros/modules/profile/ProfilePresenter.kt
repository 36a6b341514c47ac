/*
 * Loads the stored user and passes display strings to the profile view. loadContent replaces the
 * user field with the record whose id is 1. It then recomputes the age from the birthday, which
 * must happen before showContent reads user.age. Finally it pushes name, body stats and targets,
 * formatted with unit suffixes, to the attached view.
 */
package dk.dalnodor.macros.modules.profile

import com.google.firebase.auth.FirebaseAuth
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter
import com.orm.SugarRecord

import dk.dalnodor.macros.model.User
import dk.dalnodor.macros.tools.Constants

import java.util.Date

import org.joda.time.LocalDate
import org.joda.time.Years

class ProfilePresenter: MvpBasePresenter<ProfileView>() {
    var user = User()

    fun loadContent() {
        user = SugarRecord.findById<User>(User::class.java, 1)
        updateAge()
        showContent()
    }

    private fun updateAge() {
        try {
            // An unparsable birthday throws IllegalArgumentException, which is caught, so user.age
            // keeps its previous value and loading continues.
            val birthday = LocalDate(user.birthday)
            val today = LocalDate()

            // yearsBetween counts only whole years, so a birthday one day short of its 24th
            // anniversary gives 23.
            user.age = Years.yearsBetween(birthday, today).years
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    private fun showContent() {
        // Nothing is shown when no view is attached, although the record has still been loaded.
        if (isViewAttached) {
            view?.showName(FirebaseAuth.getInstance().currentUser?.displayName)

            // Without a birthday, showAge is never called and the age TextView keeps whatever it
            // showed before.
            if (user.birthday != "") {
                view?.showAge(user.age.toString())
            }

            // Only the suffixes change between unit systems; weight values are shown as stored,
            // not converted.
            if (user.units == Constants().METRIC) {
                view?.showHeight("${user.heightMetric}cm")
                view?.showCurrentWeight("${user.weight}kg")
                view?.showWeightTarget("${user.weightTarget}kg")
            } else {
                view?.showHeight("${user.feet}ft ${user.inches}in")
                view?.showCurrentWeight("${user.weight}lbs")
                view?.showWeightTarget("${user.weightTarget}lbs")
            }
            view?.showCurrentBodyFat("${user.bodyFat}%")
            // Each daily target is computed with its own new Date(); the calorie target is the
            // only one shown without a unit suffix.
            view?.showCalorieTarget(user.todaysCalorieTarget(Date()).toString())
            view?.showProteinTarget("${user.todaysProteinTarget(Date())}g")
            view?.showCarbohydrateTarget("${user.todaysCarbohydrateTarget(Date())}g")
            view?.showFatTarget("${user.todaysFatTarget(Date())}g")
            view?.showFiberTarget("${user.todaysFiberTarget(Date())}g")
            view?.showSugarTarget("${user.todaysSugarTarget(Date())}g")
            view?.showWaterTarget("${user.waterTarget}ml")
            view?.showBodyFatTarget("${user.bodyFatTarget}%")
        }
    }
}

/*
 * Loads the stored User with id 1 into user and pushes its set values to the attached view. On
 * save it copies each non-blank field back, recomputes the age and persists the record. saveStats
 * works on whatever user holds, which is a blank User until loadContent has run.
 */
package dk.dalnodor.macros.modules.profile.edit_stats

import com.google.firebase.auth.FirebaseAuth
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter
import com.orm.SugarRecord
import dk.dalnodor.macros.model.User
import org.joda.time.LocalDate
import org.joda.time.Years

class EditStatsPresenter : MvpBasePresenter<EditStatsView>() {

    var user = User()

    fun loadContent() {

        user = SugarRecord.findById(User::class.java, 1)

        showExistingValues()
    }

    fun saveStats(units: String, birthday: String, heightMetric: String, feet: String, inches: String, weight: String, bodyFat: String) {

        // Units
        user.units = units

        // Age
        if (!birthday.isBlank()) user.birthday = birthday
        // Runs even when birthday was blank, so the age is recomputed from the stored birthday.
        updateAge()

        // Height
        if (!heightMetric.isBlank()) user.heightMetric = heightMetric.toInt()
        if (!feet.isBlank()) user.feet = feet.toInt()
        if (!inches.isBlank()) user.inches = inches.toInt()

        // Weight & Body Fat
        if (!weight.isBlank()) user.weight = weight.toDouble()
        if (!bodyFat.isBlank()) user.bodyFat = bodyFat.toDouble()

        user.save()

    }

    /**
     * Counts whole years, so a birthday one day short of 24 years before today gives 23. A
     * birthday that can't be parsed is printed and leaves age unchanged.
     */
    private fun updateAge() {
        try {
            val birthday = LocalDate(user.birthday)
            val today = LocalDate()
            user.age = Years.yearsBetween(birthday, today).years
        }
        catch(illegalArgumentException: IllegalArgumentException) { illegalArgumentException.printStackTrace() }

    }

    private fun showExistingValues() {
        if (isViewAttached) {
            view?.showUserName(FirebaseAuth.getInstance().currentUser?.displayName)
            view?.showPreferredUnits(user.units)
            // Blank or zero counts as unset, so those fields stay empty.
            if (!user.birthday.isBlank()) view?.showBirthday(user.birthday)
            if (user.heightMetric != 0) view?.showHeightMetric(user.heightMetric.toString())
            if (user.feet != 0) view?.showFeet(user.feet.toString())
            if (user.inches != 0) view?.showInches(user.inches.toString())
            if (user.weight != 0.0) view?.showWeight(user.weight.toString())
            if (user.bodyFat != 0.0) view?.showBodyFat(user.bodyFat.toString())
        }
    }

}

/*
 * Loads the user with id 1, shows its weight and body-fat targets in the view, and writes edited
 * values back to that same record.
 */
package dk.dalnodor.macros.modules.profile.edit_body_targets

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter
import com.orm.SugarRecord

import dk.dalnodor.macros.model.User

class EditBodyTargetsPresenter : MvpBasePresenter<EditBodyTargetsView>() {

    var user: User = User()

    fun loadContent() {
        user = SugarRecord.findById(User::class.java, 1)
        showExistingValues()
    }

    private fun showExistingValues() {
        if (isViewAttached) {
            // A zero target counts as unset, so its field is left empty.
            if (user.weightTarget != 0.0) {
                view?.showWeightTarget(user.weightTarget.toString())
            }
            if (user.bodyFatTarget != 0.0) {
                view?.showBodyFatTarget(user.bodyFatTarget.toString())
            }
        }
    }

    fun saveTargets(weightTarget: String, bodyFatTarget: String) {
        user.weightTarget = stringToDouble(weightTarget)
        user.bodyFatTarget = stringToDouble(bodyFatTarget)

        user.save()
    }

    private fun stringToDouble(input: String) : Double {
        // Blank gives 0.0, which clears the target; other text that is not a number throws
        // NumberFormatException before save runs.
        return if (input.isBlank()) {
            0.0
        } else {
            input.toDouble()
        }
    }
}

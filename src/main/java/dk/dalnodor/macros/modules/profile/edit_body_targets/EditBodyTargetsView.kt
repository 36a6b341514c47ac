/*
 * Callbacks the body-targets presenter uses to fill the weight and body-fat fields.
 */
package dk.dalnodor.macros.modules.profile.edit_body_targets

import com.hannesdorfmann.mosby.mvp.MvpView

interface EditBodyTargetsView : MvpView {

    fun showWeightTarget(target: String)

    fun showBodyFatTarget(target: String)
}

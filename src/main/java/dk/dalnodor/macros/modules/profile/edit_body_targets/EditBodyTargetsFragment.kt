/*
 * Shows a screen for editing weight and body-fat targets and works with its presenter in two
 * passes. When the view is created, it asks the presenter to load the stored user, which answers
 * through showWeightTarget and showBodyFatTarget to fill the two text fields, and the layout fades
 * in shortly after. Pressing save passes the text of both fields to the presenter. If either
 * cannot be read as a number nothing more happens; otherwise the keyboard is hidden and the app
 * goes back one step.
 */
package dk.dalnodor.macros.modules.profile.edit_body_targets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import com.google.android.material.textfield.TextInputEditText

import com.hannesdorfmann.mosby.mvp.MvpFragment

import dk.dalnodor.macros.R
import dk.dalnodor.macros.tools.Utility

class EditBodyTargetsFragment : MvpFragment<EditBodyTargetsView, EditBodyTargetsPresenter>(), EditBodyTargetsView, View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.profile_fragment_edit_body_targets, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super.onViewCreated, where the presenter is given this view; any earlier, its
        // attached-view check would skip filling the fields.
        presenter.loadContent()

        view.findViewById<Button>(R.id.bodyTargetsSave).setOnClickListener(this)

        // Waits 250 ms, then fades the layout to full opacity over another 250 ms.
        view.postDelayed({ fadeInAllViews() }, 250L)
    }

    /**
     * Instantiate a presenter instance
     *
     * @return The [com.hannesdorfmann.mosby.mvp.MvpPresenter] for this view
     */
    override fun createPresenter(): EditBodyTargetsPresenter {
        return EditBodyTargetsPresenter()
    }

    private fun fadeInAllViews() {
        requireView().findViewById<LinearLayout>(R.id.bodyTargetsLayout).animate().alpha(1f).setDuration(250)
    }

    override fun showWeightTarget(target: String) {
        requireView().findViewById<TextInputEditText>(R.id.bodyTargetsWeight).setText(target)
    }

    override fun showBodyFatTarget(target: String) {
        requireView().findViewById<TextInputEditText>(R.id.bodyTargetsBodyFat).setText(target)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            requireView().findViewById<Button>(R.id.bodyTargetsSave).id -> {
                // Saves before leaving the screen; a target that isn't a number is refused, so
                // nothing is saved and the screen stays.
                try {
                    presenter.saveTargets(requireView().findViewById<TextInputEditText>(R.id.bodyTargetsWeight).text.toString(), requireView().findViewById<TextInputEditText>(R.id.bodyTargetsBodyFat).text.toString())
                } catch (e: NumberFormatException) {
                    return
                }

                Utility().hideKeyboard(requireContext())
                Utility().goBackOne(requireContext())
            }
        }
    }
}

package dk.dalnodor.macros.modules.profile.edit_body_targets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.hannesdorfmann.mosby.mvp.MvpFragment

import dk.dalnodor.macros.R
import dk.dalnodor.macros.tools.Utility

import kotlinx.android.synthetic.main.profile_fragment_edit_body_targets.*

class EditBodyTargetsFragment : MvpFragment<EditBodyTargetsView, EditBodyTargetsPresenter>(), EditBodyTargetsView, View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.profile_fragment_edit_body_targets, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run after super.onViewCreated, because the presenter only reaches this view once it
        // is attached.
        presenter.loadContent()

        // The fragment itself is the listener; onClick dispatches on the clicked view's id.
        bodyTargetsSave.setOnClickListener(this)

        // Starts the fade 250 ms after layout so the views appear only once the presenter has
        // filled in the saved values.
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
        bodyTargetsLayout.animate().alpha(1f).setDuration(250)
    }

    override fun showWeightTarget(target: String) {
        bodyTargetsWeight.setText(target)
    }

    override fun showBodyFatTarget(target: String) {
        bodyTargetsBodyFat.setText(target)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            bodyTargetsSave.id -> {
                // Saves before leaving the screen, so a non-numeric entry throws here and the
                // screen is never popped.
                presenter.saveTargets(bodyTargetsWeight.text.toString(), bodyTargetsBodyFat.text.toString())

                // Hides the keyboard before navigating back so it does not stay open over the
                // previous screen.
                Utility().hideKeyboard(requireContext())
                Utility().goBackOne(requireContext())
            }
        }
    }
}

/*
 * Runs the profile screen: it inflates the layout, wires the three edit buttons, shows a
 * first-launch hint once, and loads a banner ad unless ads were removed. Each time the screen
 * resumes it asks the presenter to load, and the presenter calls back into the show methods below,
 * each of which writes a ready-made string into one TextView. A tap on an edit button replaces the
 * shared container with the matching edit fragment. The tapped button animates as a shared
 * element, and the change goes on the back stack so Back returns here and reloads.
 */
package dk.dalnodor.macros.modules.profile

import android.os.Bundle
import android.transition.Fade
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.hannesdorfmann.mosby.mvp.MvpFragment

import dk.dalnodor.macros.R
import dk.dalnodor.macros.modules.profile.edit_body_targets.EditBodyTargetsFragment
import dk.dalnodor.macros.modules.profile.edit_food_targets.EditFoodTargetsFragment
import dk.dalnodor.macros.modules.profile.edit_stats.EditStatsFragment
import dk.dalnodor.macros.persistence.SPManager
import dk.dalnodor.macros.transitions.MyTransition

class ProfileFragment: MvpFragment<ProfileView, ProfilePresenter>(), ProfileView, View.OnClickListener {
    /**
     * The MvpFragment base takes its presenter from here; because this fragment implements
     * ProfileView, the presenter's show calls arrive in the methods below.
     */
    override fun createPresenter(): ProfilePresenter {
        return ProfilePresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.profile_fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All three buttons share this fragment as their listener, and onClick tells them apart by
        // view id.
        requireView().findViewById<Button>(R.id.editStats).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.editFoodTargets).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.editBodyTargets).setOnClickListener(this)

        // The flag is cleared right after the hint is made visible, so later creations of this
        // view take the GONE branch as long as SPManager keeps the setting.
        if (SPManager(requireContext()).firstLaunch()) {
            requireView().findViewById<TextView>(R.id.firstLaunchHint).visibility = View.VISIBLE
            SPManager(requireContext()).setFirstLaunch(false)
        } else {
            requireView().findViewById<TextView>(R.id.firstLaunchHint).visibility = View.GONE
        }

        // The ad request is built and sent only when ads have not been removed; otherwise the
        // AdView is hidden and no request is made.
        if (!SPManager(requireContext()).hasRemovedAds()) {
            val adRequest = AdRequest.Builder().build()
            requireView().findViewById<AdView>(R.id.profileAdView).loadAd(adRequest)
        } else {
            requireView().findViewById<AdView>(R.id.profileAdView).visibility = View.GONE
        }
    }

    /**
     * Loads each time the screen shows, such as after signing in over it. The view exists and its
     * listeners are set by then, as the presenter calls back into requireView() straight away.
     */
    override fun onResume() {
        super.onResume()
        presenter.loadContent()
    }

    override fun showName(name: String?) {
        // A null name leaves the TextView's current text in place instead of clearing it.
        name?.let { requireView().findViewById<TextView>(R.id.username).text = it }
    }

    override fun showAge(age: String) {
        requireView().findViewById<TextView>(R.id.userAge).text = age
    }

    override fun showHeight(height: String) {
        requireView().findViewById<TextView>(R.id.userHeight).text = height
    }

    override fun showCurrentWeight(weight: String) {
        requireView().findViewById<TextView>(R.id.currentWeight).text = weight
    }

    override fun showCurrentBodyFat(bodyFat: String) {
        requireView().findViewById<TextView>(R.id.currentBodyFat).text = bodyFat
    }

    override fun showCalorieTarget(amount: String) {
        requireView().findViewById<TextView>(R.id.calorieTarget).text = amount
    }

    override fun showProteinTarget(amount: String) {
        requireView().findViewById<TextView>(R.id.proteinTarget).text = amount
    }

    override fun showCarbohydrateTarget(amount: String) {
        requireView().findViewById<TextView>(R.id.carbohydrateTarget).text = amount
    }

    override fun showFatTarget(amount: String) {
        requireView().findViewById<TextView>(R.id.fatTarget).text = amount
    }

    override fun showFiberTarget(amount: String) {
        requireView().findViewById<TextView>(R.id.fiberTarget).text = amount
    }

    override fun showSugarTarget(amount: String) {
        requireView().findViewById<TextView>(R.id.sugarTarget).text = amount
    }

    override fun showWaterTarget(amount: String) {
        requireView().findViewById<TextView>(R.id.waterTarget).text = amount
    }

    override fun showWeightTarget(weight: String) {
        requireView().findViewById<TextView>(R.id.weightTarget).text = weight
    }

    override fun showBodyFatTarget(bodyFat: String) {
        requireView().findViewById<TextView>(R.id.bodyFatTarget).text = bodyFat
    }

    private fun transitionToFragment(fragment: Fragment, v: View, transitionName: String) {
        // The transitions are set on the incoming fragment before the transaction is committed;
        // the Fade set on this fragment fades the rest of the profile out while the shared element
        // moves.
        fragment.sharedElementEnterTransition = MyTransition()
        fragment.enterTransition = Fade()
        exitTransition = Fade()
        fragment.sharedElementReturnTransition = MyTransition()

        // replace swaps this fragment out of container_body, and addToBackStack lets Back pop the
        // edit screen so that onResume runs here again and shows any edited values.
        requireActivity().supportFragmentManager
                    .beginTransaction()
                    .addSharedElement(v, transitionName)
                    .replace(R.id.container_body, fragment)
                    .addToBackStack(null)
                    .commit()
    }

    override fun onClick(v: View?) {
        // v can be null, so id is checked for null before each comparison; a click from any other
        // view matches no branch and does nothing.
        val id = v?.id
        // Each branch looks its button up again and compares ids; all three pass the same
        // shared-element name, "headerShared".
        if (id != null && id == requireView().findViewById<Button>(R.id.editStats).id) {
            val fragment = EditStatsFragment()
            val view = requireView().findViewById<View>(R.id.editStats)
            transitionToFragment(fragment, view, "headerShared")
        } else if (id != null && id == requireView().findViewById<Button>(R.id.editFoodTargets).id) {
            val fragment = EditFoodTargetsFragment()
            val view = requireView().findViewById<View>(R.id.editFoodTargets)
            transitionToFragment(fragment, view, "headerShared")
        } else if (id != null && id == requireView().findViewById<Button>(R.id.editBodyTargets).id) {
            val fragment = EditBodyTargetsFragment()
            val view = requireView().findViewById<View>(R.id.editBodyTargets)
            transitionToFragment(fragment, view, "headerShared")
        }
    }
}

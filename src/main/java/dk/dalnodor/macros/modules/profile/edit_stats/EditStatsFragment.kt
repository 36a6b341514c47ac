/*
 * Drives the screen for editing the user's stats. When the view is created it wires its listeners
 * and asks the presenter to load; the presenter then calls the show methods to fill the fields.
 * The unit radio group switches which height inputs are visible. Tapping the birthday field opens
 * a date picker, whose choice comes back through onDateSet. Save reads every field as raw text and
 * hands it to the presenter, and only if that succeeds does it hide the keyboard and go back.
 */
package dk.dalnodor.macros.modules.profile.edit_stats

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.hannesdorfmann.mosby.mvp.MvpFragment
import dk.dalnodor.macros.R
import dk.dalnodor.macros.legacy.util.DatePickerFragment
import dk.dalnodor.macros.tools.Constants
import dk.dalnodor.macros.tools.Utility

/**
 * The fragment listens to the radio group, to both clicks and to the date picker itself, so
 * onClick has to tell the clicked views apart by id.
 */
class EditStatsFragment : MvpFragment<EditStatsView, EditStatsPresenter>(), EditStatsView, RadioGroup.OnCheckedChangeListener, View.OnClickListener, DatePickerFragment.DateSetListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.profile_fragment_edit_stats, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RadioGroup>(R.id.rgUnits).setOnCheckedChangeListener(this)
        requireView().findViewById<TextInputEditText>(R.id.userBirthday).setOnClickListener(this@EditStatsFragment)
        requireView().findViewById<Button>(R.id.userStatsSave).setOnClickListener(this@EditStatsFragment)

        // This runs after the listeners are set, so the performClick in showPreferredUnits reaches
        // onCheckedChanged and the matching height layout becomes visible.
        presenter.loadContent()
    }

    /**
     * Each fragment gets its own presenter, and that presenter's user stays a fresh User until
     * loadContent replaces it.
     */
    override fun createPresenter(): EditStatsPresenter {
        return EditStatsPresenter()
    }

    /**
     * userName is null when the presenter finds no signed-in account name.
     */
    override fun showUserName(userName: String?) {
        requireView().findViewById<TextView>(R.id.username).text = userName
    }

    override fun showBirthday(birthday: String) {
        setBirthday(birthday)
    }

    override fun showPreferredUnits(units: String) {
        // performClick checks the button, and that fires onCheckedChanged. Any other units string
        // leaves the group unchanged and moves focus nowhere.
        if (units == Constants().IMPERIAL) {
            requireView().findViewById<RadioButton>(R.id.rbImperial).performClick()
            requireView().findViewById<TextInputEditText>(R.id.userFeet).requestFocus()
        } else if (units == Constants().METRIC) {
            requireView().findViewById<RadioButton>(R.id.rbMetric).performClick()
            requireView().findViewById<TextInputEditText>(R.id.userHeight).requestFocus()
        }
    }

    override fun showHeightMetric(height: String) {
        requireView().findViewById<TextInputEditText>(R.id.userHeight).setText(height)
    }

    override fun showFeet(feet: String) {
        requireView().findViewById<TextInputEditText>(R.id.userFeet).setText(feet)
    }

    override fun showInches(inches: String) {
        requireView().findViewById<TextInputEditText>(R.id.userInches).setText(inches)
    }

    override fun showWeight(weight: String) {
        requireView().findViewById<TextInputEditText>(R.id.userWeight).setText(weight)
    }

    override fun showBodyFat(bodyFat: String) {
        requireView().findViewById<TextInputEditText>(R.id.userBodyFat).setText(bodyFat)
    }

    /**
     * Shared by the presenter's initial fill and the date picker result, so both write the same
     * field.
     */
    private fun setBirthday(date: String) {
        requireView().findViewById<TextInputEditText>(R.id.userBirthday).setText(date)
    }

    /* IMPERIAL/METRIC RADIO GROUP LISTENER */
    // Switches between the metric and the feet/inches height inputs
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {

        // Compares against the buttons' resource ids (a transition may take the checked button out
        // of the view for a moment); any other id changes no visibility.
        if (checkedId == R.id.rbImperial) {

            // show feet/inches layout
            requireView().findViewById<TextInputLayout>(R.id.metricHeightLayout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.imperialHeightLayout).visibility = View.VISIBLE

        } else if (checkedId == R.id.rbMetric) {

            // Metric: hide the feet/inches row and show the single height field.
            requireView().findViewById<LinearLayout>(R.id.imperialHeightLayout).visibility = View.GONE
            requireView().findViewById<TextInputLayout>(R.id.metricHeightLayout).visibility = View.VISIBLE
        }
    }


    /**
     * A null view matches neither branch, and the method does nothing.
     */
    override fun onClick(v: View?) {

        // Birthday Clicked
        if (v?.id == requireView().findViewById<TextInputEditText>(R.id.userBirthday).id) {

            // Passing this makes the fragment the picker's DateSetListener, so the chosen date
            // arrives in onDateSet.
            val datePicker = DatePickerFragment(this)
            datePicker.show(requireActivity().supportFragmentManager, "date_picker_dialog")
        }

        // Save Stats Clicked
        else if (v?.id == requireView().findViewById<Button>(R.id.userStatsSave).id) {

            // Units
            val units = if (requireView().findViewById<RadioButton>(R.id.rbImperial).isChecked) {
                // Metric is chosen whenever imperial isn't checked, including when neither button
                // is checked.
                Constants().IMPERIAL
            } else {
                Constants().METRIC
            }

            // Age
            val birthday = requireView().findViewById<TextInputEditText>(R.id.userBirthday).text.toString()

            // Height
            val heightMetric = requireView().findViewById<TextInputEditText>(R.id.userHeight).text.toString()
            // Both height forms are read whatever the unit choice is; the presenter stores each
            // one that isn't blank.
            val feet = requireView().findViewById<TextInputEditText>(R.id.userFeet).text.toString()
            val inches = requireView().findViewById<TextInputEditText>(R.id.userInches).text.toString()

            // Weight & Body Fat
            val weight = requireView().findViewById<TextInputEditText>(R.id.userWeight).text.toString()
            val bodyFat = requireView().findViewById<TextInputEditText>(R.id.userBodyFat).text.toString()

            // Fields are passed as raw text; blank means keep the stored value, and number parsing
            // happens in the presenter. A value that isn't a number is refused: nothing is saved
            // and the screen stays.
            try {
                presenter.saveStats(units, birthday, heightMetric, feet, inches, weight, bodyFat)
            } catch (e: NumberFormatException) {
                return
            }

            // Hide keyboard and go back
            Utility().hideKeyboard(requireContext())
            // Reached only after saveStats returned normally. Any exception other than
            // NumberFormatException propagates instead.
            Utility().goBackOne(requireContext())
        }

    }

    /**
     * The date only goes into the field; it is persisted only when Save is pressed.
     */
    override fun onDateSet(date: String?) {

        setBirthday(date!!)
    }

}

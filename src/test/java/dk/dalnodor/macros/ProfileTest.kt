/*
 * Checks how the Profile screen shows the user's stats and targets in metric and imperial units,
 * and how its stats and body-target editors save. profile() launches first, then overwrites User 1
 * with fixed values plus any changes from setUp, then opens Profile from the drawer so the screen
 * reads the saved user. text() joins several views' texts with spaces, so one string covers a
 * whole row of values.
 */
package dk.dalnodor.macros

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import dk.dalnodor.macros.activities.MainActivity
import dk.dalnodor.macros.model.User
import org.junit.Assert.*
import org.junit.Test
import java.time.LocalDate
import java.time.Period

/** Jobs 18, 19 and 21: Profile and its stats and body target editors (each opened from Profile). */
class ProfileTest : AppTestBase() {

    /** The first start's legacy migration rewrites User 1, so it is set up after that; Profile then opens from the drawer. */
    private fun profile(setUp: User.() -> Unit = {}): MainActivity {
        val activity = launch()
        User().apply {
            id = 1L; heightMetric = 180; feet = 5; inches = 11; weight = 80.5; bodyFat = 18.0; weightTarget = 75.0; bodyFatTarget = 15.0
            calorieTarget = 2000; proteinTarget = 150; carbohydrateTarget = 200; fatTarget = 60; fiberTarget = 30; sugarTarget = 40; waterTarget = 2500
            setUp()
        }.save()
        activity.findViewById<RecyclerView>(R.id.drawerList).tapRow(1)
        return activity
    }

    private fun MainActivity.text(vararg ids: Int) = ids.joinToString(" ") { screen().find<TextView>(it).text.toString() }

    private fun MainActivity.type(id: Int, text: String) = screen().find<TextView>(id).setText(text)

    /**
     * Computed at run time from the birthday used, so the age checks hold on any day.
     */
    private val years = Period.between(LocalDate.of(1990, 5, 20), LocalDate.now()).years

    @Test
    fun profileShowsStatsAndTargetsInMetricOrImperialUnitsAndTheAd() {
        val activity = profile { birthday = "1990-05-20" }
        assertEquals("$years 180cm 80.5kg 18.0%", activity.text(R.id.userAge, R.id.userHeight, R.id.currentWeight, R.id.currentBodyFat))
        assertEquals("2000 150g 200g 60g 30g 40g 2500ml", activity.text(R.id.calorieTarget, R.id.proteinTarget,
            R.id.carbohydrateTarget, R.id.fatTarget, R.id.fiberTarget, R.id.sugarTarget, R.id.waterTarget))
        assertEquals("75.0kg 15.0%", activity.text(R.id.weightTarget, R.id.bodyFatTarget))
        // A positive height shows the ad view took up space on the screen.
        assertTrue(activity.screen().find<AdView>(R.id.profileAdView).height > 0)

        // Units are switched on the saved user and Profile is reopened to read the change.
        // Imperial shows the stored feet and inches and the stored weights with lbs, without
        // converting them.
        savedUser().apply { units = "imperial" }.save()
        activity.findViewById<RecyclerView>(R.id.drawerList).tapRow(1)
        assertEquals("5ft 11in 80.5lbs 75.0lbs", activity.text(R.id.userHeight, R.id.currentWeight, R.id.weightTarget))
    }

    @Test
    fun editStatsSwitchesUnitsPicksTheBirthdayAndSavesWithTheAge() {
        // Feet and inches start at 0, so the values typed later are clearly the ones saved.
        val activity = profile { feet = 0; inches = 0 }
        activity.screen().click(R.id.editStats)
        val metric = activity.screen().find<View>(R.id.metricHeightLayout)
        val imperial = activity.screen().find<View>(R.id.imperialHeightLayout)
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(metric.visibility, imperial.visibility))
        activity.screen().click(R.id.rbImperial)
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(metric.visibility, imperial.visibility))

        activity.screen().click(R.id.userBirthday)
        val picker = (activity.supportFragmentManager.findFragmentByTag("date_picker_dialog") as DialogFragment).dialog as DatePickerDialog
        // DatePicker months are zero-based, so month 4 is May, shown as 1990-05-20.
        picker.updateDate(1990, 4, 20)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        assertEquals("1990-05-20", activity.text(R.id.userBirthday))

        activity.type(R.id.userFeet, "6"); activity.type(R.id.userInches, "1")
        activity.type(R.id.userWeight, ".")
        activity.screen().click(R.id.userStatsSave) // not a number: refused, the editor stays
        // A blank body fat keeps the earlier 18.0, unlike the body-target editor, where blank
        // clears the value.
        activity.type(R.id.userWeight, "170.5"); activity.type(R.id.userBodyFat, "")
        activity.screen().click(R.id.userStatsSave)

        assertEquals("$years 6ft 1in 170.5lbs 18.0%", activity.text(R.id.userAge, R.id.userHeight, R.id.currentWeight, R.id.currentBodyFat))
        // Saving in imperial leaves the metric height at 180, and the age is stored along with the
        // birthday.
        with(savedUser()) { assertEquals(listOf("imperial", "1990-05-20", years, 180), listOf(units, birthday, age, heightMetric)) }
    }

    @Test
    fun editBodyTargetsSavesWeightAndBlankClearsBodyFat() {
        val activity = profile()
        activity.screen().click(R.id.editBodyTargets)
        // The editor opens filled with the current targets.
        assertEquals("75.0 15.0", activity.text(R.id.bodyTargetsWeight, R.id.bodyTargetsBodyFat))
        activity.type(R.id.bodyTargetsWeight, ".")
        activity.screen().click(R.id.bodyTargetsSave) // not a number: refused, the editor stays
        activity.type(R.id.bodyTargetsWeight, "72.5"); activity.type(R.id.bodyTargetsBodyFat, "")
        activity.screen().click(R.id.bodyTargetsSave)

        // The blank body fat was saved as 0.0, clearing that target.
        assertEquals("72.5kg 0.0%", activity.text(R.id.weightTarget, R.id.bodyFatTarget))
        assertEquals(listOf(72.5, 0.0), listOf(savedUser().weightTarget, savedUser().bodyFatTarget))
    }
}

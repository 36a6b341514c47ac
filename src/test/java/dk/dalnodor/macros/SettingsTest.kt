/*
 * Checks SPManager's defaults on a fresh install and that its setters persist, since new SPManager
 * instances read them back. It also checks what a launch does with flags already stored in the
 * default shared preferences under the keys an updated install carries over.
 */
package dk.dalnodor.macros

import android.preference.PreferenceManager

import com.orm.SugarRecord

import dk.dalnodor.macros.legacy.FoodItem as LegacyFood
import dk.dalnodor.macros.legacy.persistence.DatabaseHandler
import dk.dalnodor.macros.model.FoodEntry
import dk.dalnodor.macros.modules.home.HomeFragment
import dk.dalnodor.macros.persistence.SPManager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

import java.util.Date

class SettingsTest : AppTestBase() {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Passes when the date is within 60 seconds of now, either side.
     */
    private fun assertNow(date: Date) = assertTrue(Math.abs(date.time - System.currentTimeMillis()) < 60_000)

    @Test
    fun freshInstallDefaults() {
        val sp = SPManager(app)
        assertTrue(sp.firstLaunch())
        assertNow(sp.selectedDate())
        assertEquals("breakfast", sp.currentCategory())
        assertFalse(sp.hasFixedBadData())
        assertFalse(sp.hasTransferredLegacyData())
        sp.setFirstLaunch(false)
        sp.setHasFixedBadData(true)
        assertFalse(SPManager(app).firstLaunch())
        assertTrue(SPManager(app).hasFixedBadData())
    }

    @Test
    fun anUpdatedInstallKeepsItsStoredFlagsAndGetsTodaySelected() {
        // Written by the version before, under the keys it used.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("first_app_launch", false)
                .putBoolean("has_transferred_legacy_data", true)
                .putBoolean("has_fixed__bad_data", true)
                .putLong("selected_date", 1_000_000_000_000L)
                .commit()
        // A food row in the legacy database that the launch below must not carry over.
        DatabaseHandler.get(app).addFoodItem(LegacyFood("Oats", "2016-03-01", 300.0, 20.0, 30.0, 10.0, 4.0, 6.0, 2.0, 100.0, "g", 0))

        val activity = launch()
        assertTrue(activity.screen() is HomeFragment)
        // No FoodEntry appears because has_transferred_legacy_data is already true, so the launch
        // does not move the legacy row.
        assertEquals(0, SugarRecord.count<FoodEntry>(FoodEntry::class.java))
        // The stored selected_date of 1_000_000_000_000 ms is not kept; launching selects the
        // present moment instead.
        assertNow(SPManager(app).selectedDate())
    }
}

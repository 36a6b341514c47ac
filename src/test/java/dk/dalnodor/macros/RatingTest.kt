/*
 * Tests when MainActivity shows the rating request and what its buttons do. Each test seeds
 * SPManager's launch count and first-launch date, starts the activity and looks for the fragment
 * tagged rating_dialog. Every start counts as one launch: after used(4, 8), three calls to
 * prompted leave the count at 7, and the third still counts although it asks nothing.
 */
package dk.dalnodor.macros

import android.content.Intent
import android.widget.Button

import dk.dalnodor.macros.activities.MainActivity
import dk.dalnodor.macros.persistence.SPManager
import dk.dalnodor.macros.tools.RatingRequestFragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class RatingTest : AppTestBase() {

    /**
     * Builds a new SPManager on each use, so every read sees what the activity has stored.
     */
    private val prefs get() = SPManager(RuntimeEnvironment.getApplication())
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private val day = 24 * 60 * 60 * 1000L

    /** The launches counted so far and the first launch some days back. */
    private fun used(launches: Long, daysAgo: Long) {
        prefs.setLaunchCount(launches)
        prefs.setFirstLaunchDate(System.currentTimeMillis() - daysAgo * day)
    }

    private fun MainActivity.prompt() = supportFragmentManager.findFragmentByTag("rating_dialog") as RatingRequestFragment?

    private fun MainActivity.answer(button: Int) {
        prompt()!!.find<Button>(button).performClick()
        // Lets the click's work on the main looper finish before checking that the dialog has
        // closed.
        idle()
        assertNull(prompt())
    }

    /** Starts the app once more and tells whether it asked for a rating. */
    private fun prompted(answer: Int? = null): Boolean {
        val controller = start()
        val asked = controller.get().prompt() != null
        answer?.let { controller.get().answer(it) }
        // Tearing the activity down makes the next prompted call a launch of its own.
        controller.pause().stop().destroy()
        return asked
    }

    @Test
    fun rateOpensTheStoreAndStopsAsking() {
        used(4, 8)
        val activity = launch()
        activity.answer(R.id.bRate)
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=dk.dalnodor.macros", store.dataString)
        // Rate also sets the flag, so the store visit ends the asking just as Don't show again
        // does.
        assertTrue(prefs.dontShowAgain())
    }

    @Test
    fun remindMeAsksAgainAndDontShowAgainStopsAskingWhileLaunchesCount() {
        used(4, 8)
        assertTrue(prompted(R.id.bRemindMe))
        assertFalse(prefs.dontShowAgain())
        assertTrue(prompted(R.id.bDontShowAgain))
        assertTrue(prefs.dontShowAgain())
        assertFalse(prompted())
        assertEquals(7L, prefs.launchCount())
    }

    @Test
    fun noPromptBeforeFiveLaunchesAndSevenDays() {
        val before = System.currentTimeMillis()
        assertFalse(prompted())
        assertTrue(prefs.firstLaunchDate() >= before)

        used(3, 30)
        // After used(3, 30) this start is only the fourth launch, so thirty days alone do not
        // bring the prompt.
        assertFalse(prompted())
        used(4, 6)
        // After used(4, 6) this is the fifth launch but only six days in, so the day rule alone
        // holds the prompt back.
        assertFalse(prompted())
    }
}

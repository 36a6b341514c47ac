/*
 * Checks which screen the app opens on its first and later launches, and that each drawer row
 * switches the main screen. The first test depends on state carried between launches: the first
 * start creates User 1 and counts one launch, then the second start, after the first activity is
 * destroyed, opens Home and counts two.
 */
package dk.dalnodor.macros

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.orm.SugarRecord

import dk.dalnodor.macros.model.User
import dk.dalnodor.macros.modules.feedback.FeedbackFragment
import dk.dalnodor.macros.modules.food.my_food.MyFoodFragment
import dk.dalnodor.macros.modules.home.HomeFragment
import dk.dalnodor.macros.modules.profile.ProfileFragment
import dk.dalnodor.macros.modules.stats.StatsFragment
import dk.dalnodor.macros.persistence.SPManager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

class LaunchTest : AppTestBase() {

    @Test
    fun firstLaunchShowsProfileWithHintThenHome() {
        val first = start()
        val activity = first.get()
        assertTrue(activity.screen() is ProfileFragment)
        assertEquals(View.VISIBLE, activity.screen().find<TextView>(R.id.firstLaunchHint).visibility)
        assertNotNull(SugarRecord.findById(User::class.java, 1))
        assertEquals(1L, SPManager(activity).launchCount())
        first.pause().stop().destroy()

        val second = launch()
        // A second start opens Home instead of Profile, and the launch count persists across
        // activity instances.
        assertTrue(second.screen() is HomeFragment)
        assertEquals(2L, SPManager(second).launchCount())
    }

    @Test
    fun drawerSwapsTheFiveScreens() {
        val activity = launch()
        val list = activity.findViewById<RecyclerView>(R.id.drawerList)
        // The list follows drawer rows 0 to 4, and each tap is checked at once, so a row that
        // opens the wrong screen fails at its own position.
        val screens = listOf(HomeFragment::class, ProfileFragment::class, MyFoodFragment::class, StatsFragment::class, FeedbackFragment::class)
        screens.forEachIndexed { position, screen ->
            list.tapRow(position)
            assertEquals(screen, activity.screen()::class)
        }
    }
}

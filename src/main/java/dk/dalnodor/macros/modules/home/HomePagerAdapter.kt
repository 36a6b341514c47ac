/*
 * Supplies the home pager's three pages and their tab titles by position. Any position other than
 * 0 and 1 gives Body log. getCount caps the pager at positions 0 to 2.
 */
package dk.dalnodor.macros.modules.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import dk.dalnodor.macros.modules.food.log.body_log.BodyLogFragment
import dk.dalnodor.macros.modules.food.log.food_log.FoodLogFragment
import dk.dalnodor.macros.modules.home.overview.OverviewFragment

/**
 * Three tabs: Overview, Food log and Body log.
 */
class HomePagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {

    private val NUM_ITEMS = 3

    /**
     * Each call builds a new page. The state adapter calls it whenever a page has to be recreated,
     * so no page instance is kept here.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> OverviewFragment()
            1 -> FoodLogFragment()
            else -> BodyLogFragment()
        }
    }

    override fun getCount() = NUM_ITEMS

    /**
     * These titles must stay in the same order as getItem, since the tabs label pages by position.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> "Overview"
            1 -> "Food log"
            else -> "Body log"
        }
    }
}

/*
 * Supplies the add-food pager's three pages, own foods, recent foods and online search, with
 * matching tab titles. Only the Recent page receives the category and date given to the
 * constructor. The other two always use the breakfast category and the current date formatted by
 * DateTool.
 */
package dk.dalnodor.macros.modules.food.add_food

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import dk.dalnodor.macros.model.FoodEntry
import dk.dalnodor.macros.modules.food.search.my_food.SearchMyFoodFragment
import dk.dalnodor.macros.modules.food.search.online.SearchOnlineFragment
import dk.dalnodor.macros.modules.food.search.recent.RecentFragment
import dk.dalnodor.macros.tools.DateTool

import java.util.Date

class AddFoodPagerAdapter(fragmentManager: FragmentManager,
                          val category: String?,
                          val selectedDate: String?) : FragmentStatePagerAdapter(fragmentManager) {

    /**
     * Must stay in step with the branches of getItem and getPageTitle. Any position above 1 falls
     * to their else branch, so index 2 is Online.
     */
    private val NUM_ITEMS = 3

    override fun getItem(position: Int): Fragment {
        return when (position) {
            // Date() is read when the page is created, so a page rebuilt on a later day gets that
            // day's date.
            0 -> SearchMyFoodFragment().newInstance(FoodEntry().CATEGORY_BREAKFAST, DateTool().parseDate(Date()))
            1 -> RecentFragment().newInstance(category, selectedDate)
            else -> {
                SearchOnlineFragment().newInstance(FoodEntry().CATEGORY_BREAKFAST, DateTool().parseDate(Date()))
            }
        }
    }

    override fun getCount() = NUM_ITEMS

    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> "My Food"
            1 -> "Recent"
            else -> {
                return "Online"
            }
        }
    }
}

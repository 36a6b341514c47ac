/*
 * The callback the presenter uses to hand loaded food entries to the screen.
 */
package dk.dalnodor.macros.modules.food.search.recent

import com.hannesdorfmann.mosby.mvp.MvpView

import dk.dalnodor.macros.model.FoodEntry

import java.util.ArrayList

interface RecentView : MvpView{
    fun showContent(items: ArrayList<FoodEntry>)
}

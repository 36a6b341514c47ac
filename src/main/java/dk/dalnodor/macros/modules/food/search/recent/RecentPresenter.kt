/*
 * Loads food entries for the recent-foods screen through Sugar ORM and pushes them to the attached
 * view. Both queries skip deleted rows and keep one row per title, newest first. If no view is
 * attached, the results are dropped.
 */
package dk.dalnodor.macros.modules.food.search.recent

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter
import com.orm.SugarRecord

import dk.dalnodor.macros.model.FoodEntry
import dk.dalnodor.macros.tools.DateTool

import java.util.ArrayList
import java.util.Date

class RecentPresenter : MvpBasePresenter<RecentView>(){

    /**
     * Holds today's date as formatted by DateTool until selectedDate is called, and a null
     * argument resets it to today.
     */
    var selectedDate : String

    init {
        selectedDate = DateTool().parseDate(Date())
    }

    fun selectedDate(date: String?){
        if(date == null) {
            this.selectedDate = DateTool().parseDate(Date())
        }else{
            this.selectedDate = date
        }
    }

    fun loadContent(){
        if(isViewAttached){
            view?.showContent(ArrayList(SugarRecord.find(FoodEntry::class.java, "deleted = 0 GROUP BY title ORDER BY added_at DESC").toList()))
        }
    }

    fun loadContent(title: String){
        if(isViewAttached){
            // The title is bound as a parameter wrapped in %, so it matches anywhere in the title.
            // For example, "oat" matches "Rolled oats".
            view?.showContent(ArrayList(SugarRecord.find(FoodEntry::class.java, "title LIKE ? AND deleted = 0 GROUP BY title ORDER BY added_at DESC", "%$title%").toList()))
        }
    }

}

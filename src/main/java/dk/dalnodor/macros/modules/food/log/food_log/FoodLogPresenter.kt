/*
 * Holds the selected day and the entries loaded for it, and pushes the date text, the list and the
 * calorie total to the attached FoodLogView. loadContent does all of this and runs only while a
 * view is attached. dateBack, dateForward and onResume change the date and then call it.
 */
package dk.dalnodor.macros.modules.food.log.food_log

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter
import com.orm.SugarRecord

import dk.dalnodor.macros.model.FoodEntry
import dk.dalnodor.macros.tools.DateTool

import java.util.Calendar
import java.util.Date

class FoodLogPresenter : MvpBasePresenter<FoodLogView>() {

    private var foods: ArrayList<FoodEntry> = ArrayList()

    private var selectedDate = Date()

    fun loadContent() {
        if (isViewAttached) {
            view?.showSelectedDate(DateTool().parseDate(selectedDate))

            //Load data from database
            foods = ArrayList(SugarRecord.find(
                FoodEntry::class.java,
                "date = ? AND deleted = 0",
                    DateTool().parseDate(selectedDate)
            ).toList())

            view?.showFood(foods)

            totalCaloriesForCategory(FoodEntry().CATEGORY_NONE)
        }
    }

    fun dateBack()  {
        val cal = Calendar.getInstance()
        cal.time = selectedDate
        // Calendar.add carries into month and year, so stepping back from the first day of a year
        // lands on the last day of the previous year.
        cal.add(Calendar.DAY_OF_YEAR, -1)

        selectedDate = cal.time
        view?.showSelectedDate(DateTool().parseDate(selectedDate))
        loadContent()
    }

    fun dateForward() {
        val cal = Calendar.getInstance()
        cal.time = selectedDate
        cal.add(Calendar.DAY_OF_YEAR, 1)

        selectedDate = cal.time
        view?.showSelectedDate(DateTool().parseDate(selectedDate))
        loadContent()
    }

    fun selectedDate(): Date {
        return selectedDate
    }

    private fun totalCaloriesForCategory(category: String) {
        var calories = 0

        // Each entry is truncated before it is added: 10.6 and 20.7 give 10 + 20 = 30, not 31.
        for (foodEntry in foods) {
            calories += foodEntry.totalCalories.toInt()
        }

        publishTotalCaloriesForCategory(category, calories)
    }

    private fun publishTotalCaloriesForCategory(category: String, amount: Int) {
        // Only CATEGORY_NONE is published; any other category sends nothing.
        when(category) {
            FoodEntry().CATEGORY_NONE -> {
                view?.showTotalCalories(amount.toString())
            }
        }
    }

    fun onResume(selectedDate: Date) {
        this.selectedDate = selectedDate
        loadContent()
    }
}

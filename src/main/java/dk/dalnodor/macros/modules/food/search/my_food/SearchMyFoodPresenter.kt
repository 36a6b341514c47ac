/*
 * Queries locally stored FoodItem records that are not flagged as deleted and hands them to the
 * attached SearchMyFoodView. It can return all of them, only those whose title contains a given
 * text, or only those whose barcode contains a given text. It also checks titles for an edit form
 * and reports the error text back through the view. The view is only used while attached, and
 * selectedDate holds the caller's date string or else today's date.
 */
package dk.dalnodor.macros.modules.food.search.my_food

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter
import com.orm.SugarRecord
import dk.dalnodor.macros.model.FoodItem
import dk.dalnodor.macros.tools.DateTool
import java.util.Date

class SearchMyFoodPresenter : MvpBasePresenter<SearchMyFoodView>() {

    var selectedDate = DateTool().parseDate(Date())

    fun selectedDate(date:String?) {
        selectedDate = if (date != null) date
        else
            DateTool().parseDate(Date())
    }

    fun loadContent() {
        if (isViewAttached) {
            view?.also {

                val foodItems = ArrayList(SugarRecord.find(FoodItem::class.java, "deleted = 0").toList())

                it.showContent(foodItems)
            }
        }
    }

    fun loadContent(title: String) {
        if (isViewAttached) {
            view?.also {

                val foodItems = ArrayList(SugarRecord.find(FoodItem::class.java, "title LIKE ? AND deleted = 0", "%$title%").toList())

                it.showContent(foodItems)
            }
        }
    }

    fun loadByBarcode(barcode: String?) {
        if (isViewAttached) {

            // LIKE with % on both sides matches substrings, so barcode "123" also hits a stored
            // "0123456". An empty result asks the view to offer creating the food instead of
            // showing a list.
            val foodItems = ArrayList(SugarRecord.find(FoodItem::class.java, "barcode LIKE ? AND deleted = 0", "%$barcode%").toList())

            if (foodItems.size == 0) {
                view?.showNoBarcodeHit(barcode)
            } else {
                view?.showContent(foodItems)
            }
        }
    }

    fun isTitleValid(title:String): Boolean {

        // Illegal characters are checked before blankness, so "." reports the character error
        // while "  " passes that check and gets the missing-title message. A valid title clears
        // the error by passing null.
        return when {

            containsIllegalChars(title) -> {
                view?.showEditTitleError("Title must not contain '.', '#', '$', '[', or ']'")
                false
            }

            title.isBlank() -> {
                view?.showEditTitleError("Please submit a title")
                false
            }

            else -> {
                view?.showEditTitleError(null)
                true
            }
        }
    }

    private fun containsIllegalChars(title:String):Boolean {

        return when {
            title.contains(".") -> true

            title.contains("$") -> true

            title.contains("#") -> true

            title.contains("[") -> true

            title.contains("]") -> true

            else -> false
        }
    }

}

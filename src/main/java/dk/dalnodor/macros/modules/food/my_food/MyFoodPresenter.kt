/*
 * Loads saved FoodItem rows through SugarRecord, keeping only rows with deleted = 0, and passes
 * them to the attached MyFoodView. Each method does nothing when no view is attached. Title
 * validation reports its result to the view as an error message, or as null to clear it.
 */
package dk.dalnodor.macros.modules.food.my_food

import android.util.Log
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter
import com.orm.SugarRecord
import dk.dalnodor.macros.model.FoodItem

class MyFoodPresenter: MvpBasePresenter<MyFoodView>() {

    fun loadContent() {
        if(isViewAttached) {
            view?.showContent(
                ArrayList(SugarRecord.find(FoodItem::class.java, "deleted = 0 ORDER BY added_at ASC"))
            )
        }
    }

    /**
     * The title is bound as a LIKE parameter wrapped in %, so searching "egg" also returns
     * "Eggplant"; results stay in added_at order.
     */
    fun loadContent(title: String) {
        if(isViewAttached) {
            Log.d("Title", title)
            view?.showContent(
                ArrayList(SugarRecord.find(FoodItem::class.java,"title LIKE ? AND deleted = 0 ORDER BY added_at ASC", "%$title%"))
            )
        }
    }

    /**
     * Unlike the title search, the barcode match has no ORDER BY.
     */
    fun loadByBarcode(barcode: String?) {
        if(isViewAttached) {
            val list: ArrayList<FoodItem> = ArrayList(SugarRecord.find(FoodItem::class.java,"barcode LIKE ? AND deleted = 0", "%$barcode%"))
            // An empty result is reported as a miss carrying the searched barcode, not shown as an
            // empty list.
            if (list.size == 0) {
                view?.showNoBarcodeHit(barcode)
            } else {
                view?.showContent(list)
            }
        }
    }

    /**
     * Illegal characters are checked before blankness, so " #" gets the character error; only a
     * valid title clears the error.
     */
    fun isTitleValid(title: String): Boolean {
        return if (containsIllegalChars(title)) {
            view?.showEditTitleError("Title must not contain '.', '#', '$', '[', or ']'")
            false
        } else {
            if (title.isBlank()) {
                view?.showEditTitleError("Please submit a title")
                false
            } else {
                view?.showEditTitleError(null)
                true
            }
        }
    }

    private fun containsIllegalChars(title: String): Boolean {
        with(title) {
            if (contains(".")) return true
            else if (contains("$")) return true
            else if (contains("#")) return true
            else if (contains("[")) return true
            else if (contains("]")) return true
        }
        return false
    }
}

/*
 * Callbacks the food presenter uses to show items, a barcode miss or a title error.
 */
package dk.dalnodor.macros.modules.food.my_food

import com.hannesdorfmann.mosby.mvp.MvpView
import dk.dalnodor.macros.model.FoodItem

interface MyFoodView: MvpView {
    fun showContent(items: ArrayList<FoodItem>)
    fun showNoBarcodeHit(barcode: String?)
    fun showEditTitleError(error: String?)
}

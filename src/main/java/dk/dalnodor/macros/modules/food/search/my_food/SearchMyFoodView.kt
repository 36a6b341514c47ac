/*
 * Callbacks the my-food search presenter uses to show matches, a barcode miss, or a title error;
 * null clears it.
 */
package dk.dalnodor.macros.modules.food.search.my_food

import com.hannesdorfmann.mosby.mvp.MvpView
import dk.dalnodor.macros.model.FoodItem

interface SearchMyFoodView : MvpView {

    fun showContent(items:ArrayList<FoodItem>)

    fun showNoBarcodeHit(barcode: String?)

    fun showEditTitleError(error: String?)
}

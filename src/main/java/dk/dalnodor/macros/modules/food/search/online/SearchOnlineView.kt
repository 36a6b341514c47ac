/*
 * Callbacks the online search presenter uses to show results, a title miss, or a barcode miss.
 */
package dk.dalnodor.macros.modules.food.search.online

import com.hannesdorfmann.mosby.mvp.MvpView
import dk.dalnodor.macros.model.FoodEntry

interface SearchOnlineView : MvpView {

    fun showOnlineSearchResults(items: ArrayList<FoodEntry>)

    fun showNoHit(title: String)

    fun showNoBarcodeHit(barcode: String?)
}

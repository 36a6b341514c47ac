/*
 * Binds locally stored FoodItem objects to RecyclerView rows using the same search-result layout
 * and view holder as the FoodEntry adapter. Each row shows the title, serving size and unit, then
 * six nutrient values cut to whole numbers. The items list is read directly by the bind and count
 * methods.
 */
package dk.dalnodor.macros.modules.food.search

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dk.dalnodor.macros.R
import dk.dalnodor.macros.model.FoodItem

class FoodItemAdapter(val context: Context)
    : RecyclerView.Adapter<SearchResultViewHolder>() {

    private var layoutInflater: LayoutInflater? = LayoutInflater.from(context)

    /**
     * Assigning a new list does not notify the RecyclerView, so the caller must refresh the
     * adapter after replacing it.
     */
    var items: ArrayList<FoodItem> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultViewHolder {

        val v = layoutInflater!!.inflate(R.layout.food_row_search_result, parent, false)
        return SearchResultViewHolder(v)
    }

    override fun onBindViewHolder(holder: SearchResultViewHolder, position: Int) {
        val foodItem = items[position]
        with (holder) {
            with (foodItem) {
                holder.title?.text = this.title
                holder.servingSize?.text = this.servingSize.toString()
                // FoodItem keeps its unit in servingUnit, while FoodEntry uses unit.
                unit?.text = this.servingUnit
                // toInt drops the fraction, so 7.6 grams shows as "7".
                calories?.text = this.caloriesPerServing.toInt().toString()
                protein?.text = this.proteinPerServing.toInt().toString()
                carbohydrates?.text = this.carbohydratesPerServing.toInt().toString()
                fat?.text = this.fatPerServing.toInt().toString()
                fiber?.text = this.fiberPerServing.toInt().toString()
                sugar?.text = this.sugarPerServing.toInt().toString()
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}

/*
 * Binds FoodEntry objects to RecyclerView rows inflated from the shared search-result layout. Each
 * row shows the title, serving size and unit, then six nutrient values cut to whole numbers. The
 * items list is read directly by getItemCount and onBindViewHolder.
 */
package dk.dalnodor.macros.modules.food.search

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dk.dalnodor.macros.R
import dk.dalnodor.macros.model.FoodEntry

class FoodEntryAdapter(val context: Context)
    : RecyclerView.Adapter<SearchResultViewHolder>() {

    private var layoutInflater: LayoutInflater? = LayoutInflater.from(context)

    /**
     * Assigning a new list does not notify the RecyclerView, so the caller must refresh the
     * adapter after replacing it.
     */
    var items: ArrayList<FoodEntry> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultViewHolder {

        // The row is inflated with attachToRoot set to false because RecyclerView attaches the row
        // to the parent itself.
        val v = layoutInflater!!.inflate(R.layout.food_row_search_result, parent, false)
        return SearchResultViewHolder(v)
    }

    override fun onBindViewHolder(holder: SearchResultViewHolder, position: Int) {
        val foodEntry = items[position]
        with (holder) {
            with (foodEntry) {
                holder.title?.text = this.title
                holder.servingSize?.text = this.servingSize.toString()
                holder.unit?.text = this.unit
                // toInt drops the fraction, so 12.9 calories displays as "12".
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

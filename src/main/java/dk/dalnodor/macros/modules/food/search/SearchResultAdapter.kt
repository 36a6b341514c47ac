/*
 * Fills search-result rows directly from a Firebase Realtime Database query through FirebaseUI.
 * The library turns each matching child into a FoodEntry and calls populateViewHolder for every
 * visible row.
 */
package dk.dalnodor.macros.modules.food.search

import com.firebase.ui.database.FirebaseRecyclerAdapter
import com.google.firebase.database.Query
import dk.dalnodor.macros.R
import dk.dalnodor.macros.model.FoodEntry

class SearchResultAdapter(query: Query) : FirebaseRecyclerAdapter<FoodEntry, SearchResultViewHolder> (
        FoodEntry::class.java, R.layout.food_row_search_result, SearchResultViewHolder::class.java, query) {

    override fun populateViewHolder(viewHolder: SearchResultViewHolder?, foodEntry: FoodEntry?, pos: Int) {
        viewHolder?.title?.text = foodEntry?.title
        // A null foodEntry makes the safe-call chain null, and toString then yields the text
        // "null".
        viewHolder?.servingSize?.text = foodEntry?.servingSize.toString()
        viewHolder?.unit?.text = foodEntry?.unit
        // A null entry or nutrient shows as "null"; any other value is cut to a whole number, so
        // 7.6 becomes "7".
        viewHolder?.calories?.text = foodEntry?.caloriesPerServing?.toInt().toString()
        viewHolder?.protein?.text = foodEntry?.proteinPerServing?.toInt().toString()
        viewHolder?.carbohydrates?.text = foodEntry?.carbohydratesPerServing?.toInt().toString()
        viewHolder?.fat?.text = foodEntry?.fatPerServing?.toInt().toString()
        viewHolder?.fiber?.text = foodEntry?.fiberPerServing?.toInt().toString()
        viewHolder?.sugar?.text = foodEntry?.sugarPerServing?.toInt().toString()
    }
}

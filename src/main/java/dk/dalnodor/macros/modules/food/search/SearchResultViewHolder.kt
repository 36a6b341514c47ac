/*
 * Holds the TextViews of one food_row_search_result row. Each view is looked up once, when the
 * holder is built, so all three adapters can set text without repeated findViewById calls.
 */
package dk.dalnodor.macros.modules.food.search

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dk.dalnodor.macros.R

class SearchResultViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Every reference is nullable, so a missing id leaves that field null and the adapters skip it
     * through safe calls.
     */
    val title: TextView? = itemView.findViewById<TextView>(R.id.title)
    val servingSize: TextView? = itemView.findViewById<TextView>(R.id.servingSize)
    val unit: TextView? = itemView.findViewById<TextView>(R.id.unit)
    val calories: TextView? = itemView.findViewById<TextView>(R.id.calories)
    val protein: TextView? = itemView.findViewById<TextView>(R.id.foodProtein)
    val carbohydrates: TextView? = itemView.findViewById<TextView>(R.id.foodCarbohydrates)
    val fat: TextView? = itemView.findViewById<TextView>(R.id.foodFat)
    val fiber: TextView? = itemView.findViewById<TextView>(R.id.foodFiber)
    val sugar: TextView? = itemView.findViewById<TextView>(R.id.foodSugar)
}

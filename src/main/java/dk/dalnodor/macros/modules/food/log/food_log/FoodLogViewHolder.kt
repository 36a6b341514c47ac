/*
 * Holds one food row's text views, looked up once when the holder is created, so FoodLogAdapter
 * can fill them on each bind without searching again.
 */
package dk.dalnodor.macros.modules.food.log.food_log

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dk.dalnodor.macros.R

class FoodLogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * A field is null when the row layout lacks that id, and the adapter's safe calls then skip
     * that view.
     */
    val brand: TextView? = itemView.findViewById(R.id.infoBrand)
    val foodTitle: TextView? = itemView.findViewById(R.id.foodTitle)
    val amount: TextView? = itemView.findViewById(R.id.amount)
    val unit: TextView? = itemView.findViewById(R.id.unit)
    val calories: TextView? = itemView.findViewById(R.id.foodCalories)
    val foodProtein: TextView? = itemView.findViewById(R.id.foodProtein)
    val foodCarbohydrates: TextView? = itemView.findViewById(R.id.foodCarbohydrates)
    val foodFat: TextView? = itemView.findViewById(R.id.foodFat)
    val foodFiber: TextView? = itemView.findViewById(R.id.foodFiber)
    val foodSugar: TextView? = itemView.findViewById(R.id.foodSugar)

}

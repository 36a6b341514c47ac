/*
 * Binds a list of FoodEntry rows into a RecyclerView, one food_row_food_item layout per entry,
 * through FoodLogViewHolder. The owner sets items before attaching the adapter. getItemCount reads
 * the list's size, and onBindViewHolder fills each row's brand, title, amount, unit and six
 * nutrient totals.
 */
package dk.dalnodor.macros.modules.food.log.food_log

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import dk.dalnodor.macros.R
import dk.dalnodor.macros.model.FoodEntry

import java.text.DecimalFormat

class FoodLogAdapter(val context: Context) :
    RecyclerView.Adapter<FoodLogViewHolder>() {

    private var layoutInflater: LayoutInflater? = LayoutInflater.from(context)

    /**
     * Rows are read straight from this list. Replacing it sends no change notice, so the owner
     * sets it before the adapter is attached.
     */
    var items = ArrayList<FoodEntry>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FoodLogViewHolder {
        val view = layoutInflater!!.inflate(R.layout.food_row_food_item, parent, false)
        return FoodLogViewHolder(view)
    }

    override fun onBindViewHolder(holder: FoodLogViewHolder, position: Int) {

        val foodEntry = items[position]

        // Shows up to two decimals and drops trailing zeros: serving size 100 times 1.5 servings
        // shows 150, and 33.333 times 1 shows 33.33.
        val dc = DecimalFormat("#.##")

        holder.brand?.text = foodEntry.brand
        holder.foodTitle?.text = foodEntry.title

        // Displayed amount is serving size times number of servings
        holder.amount?.text = dc.format(foodEntry.servingSize * foodEntry.servings)
        holder.unit?.text = foodEntry.unit

        // Totals are cut, not rounded, by toInt, so 12.9 kcal shows 12.
        holder.calories?.text = foodEntry.totalCalories.toInt().toString()
        holder.foodProtein?.text = foodEntry.totalProtein.toInt().toString()
        holder.foodCarbohydrates?.text =
            foodEntry.totalCarbohydrates.toInt().toString()
        holder.foodFat?.text = foodEntry.totalFat.toInt().toString()
        holder.foodFiber?.text = foodEntry.totalFiber.toInt().toString()
        holder.foodSugar?.text = foodEntry.totalSugar.toInt().toString()

    }

    override fun getItemCount(): Int {
        return items.size
    }
}

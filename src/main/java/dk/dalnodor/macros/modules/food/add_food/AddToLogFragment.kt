package dk.dalnodor.macros.modules.food.add_food

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.material.textfield.TextInputEditText

import dk.dalnodor.macros.R
import dk.dalnodor.macros.model.FoodEntry
import dk.dalnodor.macros.persistence.SPManager
import dk.dalnodor.macros.tools.DateTool
import dk.dalnodor.macros.tools.Utility

/**
 * Shows one food per serving and asks how many servings to log. The entry is logged for the
 * selected date and category that the food log stored in SPManager.
 */
class AddToLogFragment : Fragment(), View.OnClickListener {

    private val TAG_FOOD_ENTRY = "food_entry"

    var foodEntry: FoodEntry? = null

    /**
     * Called on a throwaway instance; the entry travels in the arguments bundle as a Serializable.
     */
    fun newInstance(foodEntry: FoodEntry): AddToLogFragment {
        val fragment = AddToLogFragment()
        val args = Bundle()
        args.putSerializable(TAG_FOOD_ENTRY, foodEntry)
        fragment.arguments = args
        return fragment
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.food_fragment_add_to_log, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        foodEntry = arguments?.getSerializable(TAG_FOOD_ENTRY) as FoodEntry

        with(foodEntry!!) {
            view.findViewById<TextView>(R.id.addToLogTitle).text = title
            // Nutrients are truncated by toInt, as in the search result rows.
            view.findViewById<TextView>(R.id.addToLogDetails).text =
                "Per serving: $servingSize $unit\n" +
                "Calories: ${caloriesPerServing.toInt()}\n" +
                "Protein: ${proteinPerServing.toInt()} g\n" +
                "Carbohydrates: ${carbohydratesPerServing.toInt()} g\n" +
                "Fat: ${fatPerServing.toInt()} g"
        }

        view.findViewById<Button>(R.id.bAddToLog).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val util = Utility()
        val context = requireContext()

        // A food picked from Recent is an entry already in the log, and Sugar knows a loaded entry
        // by the object itself: a copy is logged as a new row, and that entry stays where it is.
        val entry = FoodEntry()
        with(foodEntry!!) {
            entry.title = title
            entry.brand = brand
            entry.barcode = barcode
            entry.caloriesPerServing = caloriesPerServing
            entry.proteinPerServing = proteinPerServing
            entry.carbohydratesPerServing = carbohydratesPerServing
            entry.fatPerServing = fatPerServing
            entry.fiberPerServing = fiberPerServing
            entry.sugarPerServing = sugarPerServing
            entry.servingSize = servingSize
            entry.unit = unit
        }
        entry.servings = util.stringToDouble(requireView().findViewById<TextInputEditText>(R.id.addToLogServings).text.toString()) ?: return
        entry.date = DateTool().parseDate(SPManager(context).selectedDate())
        entry.category = SPManager(context).currentCategory()
        entry.save()

        requireActivity().sendBroadcast(Intent("dk.dalnodor.UPDATE_FOODS"))

        util.hideKeyboard(context)
        util.goBackOne(context)
    }
}

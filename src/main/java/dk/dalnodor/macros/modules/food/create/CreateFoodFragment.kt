package dk.dalnodor.macros.modules.food.create

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment

import com.google.android.material.textfield.TextInputEditText

import dk.dalnodor.macros.R
import dk.dalnodor.macros.model.FoodItem
import dk.dalnodor.macros.tools.Utility


/**
 * Form for a new food of the user's own. Saving stores a FoodItem, goes back, and then broadcasts
 * it as a food entry, which the add-food screen (if it is the screen underneath) offers for the
 * log.
 */
class CreateFoodFragment : Fragment(), View.OnClickListener {

    private val TAG_BARCODE = "barcode"

    /**
     * Called on a throwaway instance; the barcode (null when none was scanned) travels in the
     * arguments bundle.
     */
    fun newInstance(barcode: String?): CreateFoodFragment {
        val fragment = CreateFoodFragment()
        val args = Bundle()
        args.putString(TAG_BARCODE, barcode)
        fragment.arguments = args
        return fragment
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.food_fragment_create_food, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextInputEditText>(R.id.createBarcode).setText(arguments?.getString(TAG_BARCODE))
        view.findViewById<Button>(R.id.bSaveCreatedFood).setOnClickListener(this)
    }

    private fun text(id: Int): String {
        return requireView().findViewById<TextInputEditText>(id).text.toString()
    }

    override fun onClick(v: View?) {
        val util = Utility()

        val foodItem = FoodItem()
        foodItem.title = text(R.id.createTitle)
        foodItem.brand = text(R.id.createBrand)
        foodItem.barcode = text(R.id.createBarcode)
        foodItem.servingSize = util.stringToDouble(text(R.id.createServingSize)) ?: return
        foodItem.servingUnit = text(R.id.createUnit)
        foodItem.caloriesPerServing = util.stringToDouble(text(R.id.createCalories)) ?: return
        foodItem.proteinPerServing = util.stringToDouble(text(R.id.createProtein)) ?: return
        foodItem.carbohydratesPerServing = util.stringToDouble(text(R.id.createCarbohydrates)) ?: return
        foodItem.fatPerServing = util.stringToDouble(text(R.id.createFat)) ?: return
        foodItem.fiberPerServing = util.stringToDouble(text(R.id.createFiber)) ?: return
        foodItem.sugarPerServing = util.stringToDouble(text(R.id.createSugar)) ?: return
        foodItem.save()

        // toFoodEntry leaves the barcode out.
        val foodEntry = foodItem.toFoodEntry()
        foodEntry.barcode = foodItem.barcode

        // Held before going back, which detaches this fragment.
        val activity = requireActivity()
        util.hideKeyboard(activity)
        // Going back first resumes the screen underneath, so its receiver is registered when the
        // broadcast goes out.
        util.goBackOne(activity)

        val intent = Intent("dk.dalnodor.FOOD_CREATED")
        intent.putExtra("food_item", foodEntry)
        activity.sendBroadcast(intent)
    }
}

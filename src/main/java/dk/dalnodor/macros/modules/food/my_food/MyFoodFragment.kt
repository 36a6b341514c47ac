/*
 * Screen for the user's own foods. The presenter fetches the matching foods, then calls
 * showContent, which swaps in a new adapter. Tapping a row copies that food into the edit sheet,
 * and Save or Remove writes it, reloads the list and hides the sheet. A barcode scan is started
 * here, and the result comes back as a broadcast to barcodeReceiver, which only listens between
 * onResume and onPause. The presenter then calls showNoBarcodeHit when no food matches.
 */
package dk.dalnodor.macros.modules.food.my_food

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.SearchView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputEditText
import com.google.zxing.integration.android.IntentIntegrator
import com.hannesdorfmann.mosby.mvp.MvpFragment

import dk.dalnodor.macros.R
import dk.dalnodor.macros.controllers.FragmentController
import dk.dalnodor.macros.listeners.RecyclerTouchListener
import dk.dalnodor.macros.model.FoodItem
import dk.dalnodor.macros.modules.food.create.CreateFoodFragment
import dk.dalnodor.macros.modules.food.search.FoodItemAdapter
import dk.dalnodor.macros.tools.Utility

/**
 * The user's own foods, opened from the drawer: a searchable list, barcode lookup, and an edit
 * sheet to change or remove a food. There is no log to add to from here, so a tap edits too.
 */
class MyFoodFragment : MvpFragment<MyFoodView, MyFoodPresenter>(), MyFoodView, View.OnClickListener, RecyclerTouchListener.ClickListener {

    /**
     * Replaced by each showContent; a row position from the touch listener indexes its items.
     */
    var adapter: FoodItemAdapter? = null

    /**
     * Food loaded into the edit sheet; null until a row is picked.
     */
    var selectedFoodItem: FoodItem? = null

    /**
     * Handles only the first barcode after each scan this screen starts, then stops the delivery
     * service.
     */
    private val barcodeReceiver = object : BroadcastReceiver() {
        // Reset to true by the scan button, so each scan delivers at most one barcode to the
        // presenter, even if repeated broadcasts arrive.
        var firstReceive = true
        override fun onReceive(context: Context, intent: Intent) {
            if (firstReceive) {
                presenter.loadByBarcode(intent.getStringExtra("barcode"))
                // Tells the delivering side to stop before the flag is cleared, so later
                // broadcasts from the same scan are ignored.
                requireActivity().sendBroadcast(Intent("dk.dalnodor.STOP_BARCODE_DELIVER"))
                firstReceive = false
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.food_fragment_search_my_food, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The sheet starts hidden and only opens from populateBottomSheet.
        BottomSheetBehavior.from(view.findViewById<View>(R.id.bottomSheetEditFood)).state = BottomSheetBehavior.STATE_HIDDEN

        view.findViewById<SearchView>(R.id.searchBar).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                presenter.loadContent(query)
                Utility().hideKeyboard(requireContext())
                return true
            }

            // Searches once more than one character is typed, or when the field is cleared.
            override fun onQueryTextChange(newText: String): Boolean {
                // For example, typing "a" sends nothing, "ab" searches, and clearing the field to
                // "" reloads the full list.
                if (newText.length > 1 || newText.isEmpty()) {
                    presenter.loadContent(newText)
                }
                return true
            }
        })

        view.findViewById<ImageView>(R.id.openBarcodeScanner).setOnClickListener(this)
        view.findViewById<Button>(R.id.createNewFood).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.close).setOnClickListener(this)
        view.findViewById<Button>(R.id.bSaveEditedFoodEntry).setOnClickListener(this)
        view.findViewById<Button>(R.id.bRemoveEditedFoodEntry).setOnClickListener(this)

        val recyclerView = view.findViewById<RecyclerView>(R.id.searchRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addOnItemTouchListener(RecyclerTouchListener(requireContext(), recyclerView, this))

        // Loads the list with no query, as after clearing the search field.
        presenter.loadContent()
    }

    override fun createPresenter(): MyFoodPresenter {
        return MyFoodPresenter()
    }

    override fun showContent(items: ArrayList<FoodItem>) {
        // A new adapter each time, so positions always refer to the latest results.
        adapter = FoodItemAdapter(requireContext())
        adapter!!.items = items
        requireView().findViewById<RecyclerView>(R.id.searchRecyclerView).adapter = adapter
    }

    override fun showEditTitleError(error: String?) {
        requireView().findViewById<TextInputEditText>(R.id.selectedFoodEditTitle).error = error
    }

    override fun showNoBarcodeHit(barcode: String?) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("Create new food?")
        builder.setMessage("We didn't find any food with that barcode. Want to create it?")
        builder.setNegativeButton("No") { _, _ -> }
        // Opens the create form with the scanned barcode, which CreateFoodFragment puts into its
        // barcode field.
        builder.setPositiveButton("Yes") { _, _ ->
            FragmentController().transactFragments(requireActivity(), CreateFoodFragment().newInstance(barcode), "create_food")
        }
        builder.create().show()
    }

    private fun populateBottomSheet(food: FoodItem) {
        // Kept so that Save and Remove act on this same object.
        selectedFoodItem = food
        requireView().findViewById<TextView>(R.id.selectedFoodTitle).text = food.title
        requireView().findViewById<TextInputEditText>(R.id.selectedFoodEditTitle).setText(food.title)
        // Numbers are shown by toString, so a serving size of 100 appears as "100.0".
        requireView().findViewById<TextInputEditText>(R.id.selectedFoodEditServingSize).setText(food.servingSize.toString())
        requireView().findViewById<TextInputEditText>(R.id.selectedFoodEditUnit).setText(food.servingUnit)
        requireView().findViewById<TextInputEditText>(R.id.selectedFoodEditCalories).setText(food.caloriesPerServing.toString())
        requireView().findViewById<TextInputEditText>(R.id.selectedFoodEditProtein).setText(food.proteinPerServing.toString())
        requireView().findViewById<TextInputEditText>(R.id.selectedFoodEditCarbohydrates).setText(food.carbohydratesPerServing.toString())
        requireView().findViewById<TextInputEditText>(R.id.selectedFoodEditFat).setText(food.fatPerServing.toString())
        // Fiber and sugar have no fields in the sheet, so editing leaves those values as they are.
        BottomSheetBehavior.from(requireView().findViewById<View>(R.id.bottomSheetEditFood)).state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Hides the sheet a moment after the keyboard starts closing.
     */
    private fun closeBottomSheet() {
        Utility().hideKeyboard(requireContext())
        // The 250 ms delay lets the keyboard start closing before the sheet hides.
        view?.postDelayed({
            BottomSheetBehavior.from(requireView().findViewById<View>(R.id.bottomSheetEditFood)).state = BottomSheetBehavior.STATE_HIDDEN
        }, 250)
    }

    private fun editText(id: Int): String {
        return requireView().findViewById<TextInputEditText>(id).text.toString()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.openBarcodeScanner -> {
                // Re-arms the receiver so the scan about to start can deliver its barcode.
                barcodeReceiver.firstReceive = true
                IntentIntegrator(activity).initiateScan()
            }
            R.id.createNewFood -> {
                FragmentController().transactFragments(requireActivity(), CreateFoodFragment(), "create_food")
            }
            R.id.close -> closeBottomSheet()
            R.id.bSaveEditedFoodEntry -> {
                // Nothing is written, and the sheet stays open, unless the title passes and each
                // amount is a number.
                if (presenter.isTitleValid(editText(R.id.selectedFoodEditTitle))) {
                    val util = Utility()
                    selectedFoodItem?.title = editText(R.id.selectedFoodEditTitle)
                    // A failed parse returns from onClick at once. The title and any field
                    // assigned before it stay changed on the in-memory object, but nothing is
                    // saved.
                    selectedFoodItem?.servingSize = util.stringToDouble(editText(R.id.selectedFoodEditServingSize)) ?: return
                    selectedFoodItem?.servingUnit = editText(R.id.selectedFoodEditUnit)
                    selectedFoodItem?.caloriesPerServing = util.stringToDouble(editText(R.id.selectedFoodEditCalories)) ?: return
                    selectedFoodItem?.proteinPerServing = util.stringToDouble(editText(R.id.selectedFoodEditProtein)) ?: return
                    selectedFoodItem?.carbohydratesPerServing = util.stringToDouble(editText(R.id.selectedFoodEditCarbohydrates)) ?: return
                    selectedFoodItem?.fatPerServing = util.stringToDouble(editText(R.id.selectedFoodEditFat)) ?: return
                    // If no row was picked, selectedFoodItem is null, so every assignment and the
                    // save are skipped. The list still reloads and the sheet closes.
                    selectedFoodItem?.save()

                    presenter.loadContent()
                    closeBottomSheet()
                }
            }
            R.id.bRemoveEditedFoodEntry -> {
                // Soft delete: the row stays stored, flagged, and the queries skip it.
                selectedFoodItem?.deleted = true
                selectedFoodItem?.save()

                presenter.loadContent()
                closeBottomSheet()
            }
        }
    }

    /**
     * A tap and a long press both open the edit sheet for that row.
     */
    override fun onClick(view: View, position: Int) {
        populateBottomSheet(adapter!!.items[position])
    }

    override fun onLongClick(view: View, position: Int) {
        populateBottomSheet(adapter!!.items[position])
    }

    override fun onResume() {
        super.onResume()
        // Registered here and unregistered in onPause, so no barcode is handled while the screen
        // is in the background.
        requireActivity().registerReceiver(barcodeReceiver, IntentFilter("dk.dalnodor.DELIVER_BARCODE"))
    }

    override fun onPause() {
        requireActivity().unregisterReceiver(barcodeReceiver)
        super.onPause()
    }
}

/*
 * Shows the user's own foods in a searchable list and lets them pick, edit or remove one. Search
 * text and scanned barcodes go to the presenter, which calls back into showContent,
 * showNoBarcodeHit or showEditTitleError. A tap broadcasts the chosen item as a food entry, and a
 * long press fills the edit bottom sheet and records the item in selectedFoodEntry. The sheet's
 * save and remove buttons write that item, reload the list and hide the sheet. The barcode
 * receiver is registered only between onResume and onPause, so barcodes arrive only while the
 * fragment is resumed.
 */
package dk.dalnodor.macros.modules.food.search.my_food

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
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
import java.util.ArrayList

class SearchMyFoodFragment : MvpFragment<SearchMyFoodView, SearchMyFoodPresenter>(), SearchMyFoodView, View.OnClickListener, RecyclerTouchListener.ClickListener, AdapterView.OnItemClickListener, TextWatcher {

    /**
     * Null until the first showContent call; touch callbacks index into its items by list
     * position.
     */
    var adapter: FoodItemAdapter? = null
    /**
     * Keys for the arguments bundle built by newInstance and read in onViewCreated.
     */
    private val TAG_CATEGORY: String = "category"
    private val TAG_DATE: String = "date"

    /**
     * Item currently loaded into the edit sheet; null until the first long press. Save and remove
     * use safe calls, so with null nothing is written but the list still reloads.
     */
    var selectedFoodEntry: FoodItem? = null

    /**
     * Handles only the first barcode delivered after this fragment starts the scanner, which sets
     * firstReceive to true again.
     */
    private val barcodeReceiver = object : BroadcastReceiver() {
        var firstReceive = true
        override fun onReceive(context: Context, intent: Intent) {
            if (firstReceive) {
                presenter.loadByBarcode(intent.getStringExtra("barcode"))
                // After handing the barcode to the presenter, broadcasts a stop action so that
                // barcode delivery ends.
                val stopI = Intent("dk.dalnodor.STOP_BARCODE_DELIVER")
                requireActivity().sendBroadcast(stopI)
                firstReceive = false
            }
        }
    }


    /**
     * Builds a new fragment, not this one, carrying category and date in its arguments bundle.
     */
    fun newInstance(category: String, date: String): SearchMyFoodFragment {
        val fragment = SearchMyFoodFragment()
        val args = Bundle()
        args.putString(TAG_CATEGORY, category)
        args.putString(TAG_DATE, date)
        fragment.arguments = args
        return fragment
    }


    /**
     * Pan mode is the default while the sheet is closed; the sheet callback below switches between
     * pan and resize.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        requireActivity().window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        return inflater.inflate(R.layout.food_fragment_search_my_food, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup bottom sheet
        BottomSheetBehavior.from(requireView().findViewById<View>(R.id.bottomSheetEditFood)).state = BottomSheetBehavior.STATE_HIDDEN        // Set up the user interaction to manually show or hide the bottom sheet.
        // When expanded, the window resizes so the edit fields stay above the keyboard; in every
        // other state it falls back to panning.
        BottomSheetBehavior.from(requireView().findViewById<View>(R.id.bottomSheetEditFood)).setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            
            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }

            
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    requireActivity().window.setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

                } else {
                    requireActivity().window.setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                }
            }
        })

        requireView().findViewById<SearchView>(R.id.searchBar).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submitting searches with the full query whatever its length, so a single character
            // still runs when submitted, then the keyboard is hidden.
            override fun onQueryTextSubmit(query: String): Boolean {
                presenter.loadContent(requireView().findViewById<SearchView>(R.id.searchBar).query.toString())
                val util = Utility()
                util.hideKeyboard(requireContext())
                return true
            }

            // Returning true marks the change as handled. For example, "a" is skipped while "ab"
            // or an emptied field reaches the presenter.
            override fun onQueryTextChange(newText: String): Boolean {
                // Search only once more than one character is typed, or when the field is cleared
                if (newText.length > 1 || newText.length == 0) {
                    presenter.loadContent(newText)
                }
                return true
            }

        })

        requireView().findViewById<ImageView>(R.id.openBarcodeScanner).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.createNewFood).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.close).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.bSaveEditedFoodEntry).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.bRemoveEditedFoodEntry).setOnClickListener(this)

        // RecyclerTouchListener routes taps to onClick(view, position) and long presses to
        // onLongClick, both implemented below.
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.searchRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)

        recyclerView.addOnItemTouchListener(RecyclerTouchListener(requireContext(), requireView().findViewById<RecyclerView>(R.id.searchRecyclerView), this))

        // The date argument, or null when none was given, reaches the presenter before the first
        // load, which runs with no query.
        presenter.selectedDate(arguments?.getString(TAG_DATE))

        presenter.loadContent()

    }


    override fun createPresenter(): SearchMyFoodPresenter {
        return SearchMyFoodPresenter()
    }

    /**
     * A fresh adapter is made on every call, so the adapter field always matches the list on
     * screen.
     */
    override fun showContent(items: ArrayList<FoodItem>) {
        adapter = FoodItemAdapter(requireContext())
        adapter!!.items = items
        requireView().findViewById<RecyclerView>(R.id.searchRecyclerView).adapter = adapter
    }

    override fun showEditTitleError(error: String?) {
        requireView().findViewById<TextInputEditText>(R.id.selectedFoodEditTitle).error = error
    }

    /**
     * "No" only dismisses the dialog. "Yes" opens the create screen with the unmatched barcode
     * passed in.
     */
    override fun showNoBarcodeHit(barcode: String?) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("Create new food?")
        builder.setMessage("We didn't find any food with that barcode. Want to create it?")
        builder.setNegativeButton("No") { dialog, _ ->

        }
        builder.setPositiveButton("Yes") { dialog, _ ->
            val cont = FragmentController()
            cont.transactFragments(requireActivity(), CreateFoodFragment().newInstance(barcode), "create_food")
        }
        val dialog: AlertDialog = builder.create()


        dialog.show()
    }

    /**
     * Records the item first, so the save and remove buttons know which item to change. Then it
     * copies each field into the edit inputs, with numbers shown through toString.
     */
    private fun populateBottomSheet(food: FoodItem) {

        setSelectedFood(food)
        requireView().findViewById<TextView>(R.id.selectedFoodTitle).text = food.title

        requireView().findViewById<TextInputEditText>(R.id.selectedFoodEditTitle).setText(food.title)
        requireView().findViewById<TextInputEditText>(R.id.selectedFoodEditServingSize).setText(food.servingSize.toString())
        requireView().findViewById<TextInputEditText>(R.id.selectedFoodEditUnit).setText(food.servingUnit)
        requireView().findViewById<TextInputEditText>(R.id.selectedFoodEditCalories).setText(food.caloriesPerServing.toString())
        requireView().findViewById<TextInputEditText>(R.id.selectedFoodEditProtein).setText(food.proteinPerServing.toString())
        requireView().findViewById<TextInputEditText>(R.id.selectedFoodEditCarbohydrates).setText(food.carbohydratesPerServing.toString())
        requireView().findViewById<TextInputEditText>(R.id.selectedFoodEditFat).setText(food.fatPerServing.toString())

    }

    private fun setSelectedFood(foodEntry: FoodItem) {
        selectedFoodEntry = foodEntry
    }

    /**
     * Each branch compares the clicked id with the id of a view looked up by the same resource id.
     * A null view matches no branch.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            requireView().findViewById<Button>(R.id.createNewFood).id -> {
                val cont = FragmentController()
                cont.transactFragments(requireActivity(), CreateFoodFragment(), "create_food")
            }
            requireView().findViewById<ImageView>(R.id.close).id -> {
                // The sheet hides 250 ms after the click, while keyboard hiding starts at once.
                view?.postDelayed(
                        {
                            BottomSheetBehavior.from(requireView().findViewById<View>(R.id.bottomSheetEditFood)).state = BottomSheetBehavior.STATE_HIDDEN
                        }, 250)
                val util = Utility()
                util.hideKeyboard(requireContext())
            }
            requireView().findViewById<Button>(R.id.bSaveEditedFoodEntry).id -> {
                val util = Utility()
                // Nothing is written and the sheet stays open unless the presenter accepts the
                // title and each amount is a number.
                if (presenter.isTitleValid(requireView().findViewById<TextInputEditText>(R.id.selectedFoodEditTitle).text.toString())) {

                    selectedFoodEntry?.title = requireView().findViewById<TextInputEditText>(R.id.selectedFoodEditTitle).text.toString()
                    // The "0" prefix keeps the string non-empty, so an empty field becomes "0" and
                    // "25" becomes "025".
                    selectedFoodEntry?.servingSize = util.stringToDouble("0" + requireView().findViewById<TextInputEditText>(R.id.selectedFoodEditServingSize).text) ?: return
                    selectedFoodEntry?.servingUnit = requireView().findViewById<TextInputEditText>(R.id.selectedFoodEditUnit).text.toString()
                    selectedFoodEntry?.caloriesPerServing = util.stringToDouble(requireView().findViewById<TextInputEditText>(R.id.selectedFoodEditCalories).text.toString()) ?: return
                    selectedFoodEntry?.proteinPerServing = util.stringToDouble(requireView().findViewById<TextInputEditText>(R.id.selectedFoodEditProtein).text.toString()) ?: return
                    selectedFoodEntry?.carbohydratesPerServing = util.stringToDouble(requireView().findViewById<TextInputEditText>(R.id.selectedFoodEditCarbohydrates).text.toString()) ?: return
                    selectedFoodEntry?.fatPerServing = util.stringToDouble(requireView().findViewById<TextInputEditText>(R.id.selectedFoodEditFat).text.toString()) ?: return

                    selectedFoodEntry?.save()

                    // The list reloads right after saving, so edited values show without a new
                    // search.
                    presenter.loadContent()

                    view?.postDelayed(
                            {
                                BottomSheetBehavior.from(requireView().findViewById<View>(R.id.bottomSheetEditFood)).state = BottomSheetBehavior.STATE_HIDDEN
                            }, 250)

                    util.hideKeyboard(requireContext())
                }
            }
            requireView().findViewById<Button>(R.id.bRemoveEditedFoodEntry).id -> {
                // Removal only sets the deleted flag and saves; the record itself is kept.
                selectedFoodEntry?.deleted = true
                selectedFoodEntry?.save()
                presenter.loadContent()


                view?.postDelayed(
                        {
                            BottomSheetBehavior.from(requireView().findViewById<View>(R.id.bottomSheetEditFood)).state = BottomSheetBehavior.STATE_HIDDEN
                        }, 250)
                val util = Utility()
                util.hideKeyboard(requireContext())
            }
            // The scan result is not read in this fragment; barcodes reach it only through
            // barcodeReceiver.
            requireView().findViewById<ImageView>(R.id.openBarcodeScanner).id -> {
                barcodeReceiver.firstReceive = true
                IntentIntegrator(activity).initiateScan()
            }
        }
    }

    /**
     * A tap converts the item at that position to a food entry and broadcasts it as a Serializable
     * extra. Nothing here changes the list.
     */
    override fun onClick(view: View, position: Int) {
        val foodEntry = adapter!!.items[position].toFoodEntry()
        val intent = Intent("dk.dalnodor.FOOD_CREATED")
        intent.putExtra("food_item", foodEntry)
        requireActivity().sendBroadcast(intent)
    }

    /**
     * A long press fills the edit sheet with the item at that position and expands the sheet,
     * which switches the window to resize mode.
     */
    override fun onLongClick(view: View, position: Int) {
        val food = adapter!!.items[position]
        populateBottomSheet(food)
        BottomSheetBehavior.from(requireView().findViewById<View>(R.id.bottomSheetEditFood)).state = BottomSheetBehavior.STATE_EXPANDED

    }

    /**
     * Uses the chosen suggestion's toString as the query, then hides the keyboard.
     */
    override fun onItemClick(adapter: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val searchText = adapter?.adapter?.getItem(position).toString()
        presenter.loadContent(searchText)

        val util = Utility()
        util.hideKeyboard(requireContext())
    }


    /**
     * The text watcher methods are empty; searching runs through the search bar's query listener.
     */
    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Unregistering here pairs with the registration in onResume. Unregistering a receiver that
     * was never registered throws.
     */
    override fun onPause() {
        requireActivity().unregisterReceiver(barcodeReceiver)
        super.onPause()
    }

    /**
     * The action filter limits delivery to barcode broadcasts while the fragment is resumed.
     */
    override fun onResume() {
        super.onResume()
        requireActivity().registerReceiver(barcodeReceiver,
                IntentFilter("dk.dalnodor.DELIVER_BARCODE"))
    }


}

/*
 * Shows one day's food log: the date, its entries, the calorie total and a hidden bottom sheet for
 * editing one entry. FoodLogPresenter loads the data and calls back through the FoodLogView
 * methods. The date arrows move the presenter's date and store it in SPManager, and onResume reads
 * it back. Tapping a row fills and expands the sheet. Its save and delete buttons write the entry,
 * reload and broadcast, and the add row opens AddFoodFragment for the current day.
 */
package dk.dalnodor.macros.modules.food.log.food_log

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseReference
import com.hannesdorfmann.mosby.mvp.MvpFragment

import dk.dalnodor.macros.R
import dk.dalnodor.macros.controllers.FragmentController
import dk.dalnodor.macros.listeners.RecyclerTouchListener
import dk.dalnodor.macros.model.FoodEntry
import dk.dalnodor.macros.modules.food.add_food.AddFoodFragment
import dk.dalnodor.macros.persistence.SPManager
import dk.dalnodor.macros.tools.DateTool
import dk.dalnodor.macros.tools.Utility

class FoodLogFragment : MvpFragment<FoodLogView, FoodLogPresenter>(), FoodLogView,
    View.OnClickListener, RecyclerTouchListener.ClickListener {

    val uid = FirebaseAuth.getInstance().currentUser?.uid

    /**
     * Entry shown in the bottom sheet. It is set only by a row tap, and the save and delete
     * buttons act on it.
     */
    var selectedFoodEntry: FoodEntry? = null

    var selectedReference: DatabaseReference? = null

    var adapter: FoodLogAdapter?= null
    /**
     * Last RecyclerView given to populateRecyclerView, kept so a reload on the same view can be
     * told apart from a new view.
     */
    var recyclerView:RecyclerView? = null

    override fun createPresenter(): FoodLogPresenter {
        return FoodLogPresenter()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.food_fragment_food_log, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.dateBack).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.dateForward).setOnClickListener(this)

        view.findViewById<LinearLayout>(R.id.addFood).setOnClickListener(this)

        view.findViewById<Button>(R.id.bSaveFoodEntry).setOnClickListener(this)
        view.findViewById<Button>(R.id.bDeleteFoodEntry).setOnClickListener(this)

        // The sheet starts hidden. loadContent then fills the date, list and total through the
        // FoodLogView callbacks.
        BottomSheetBehavior.from(view.findViewById<View>(R.id.bottomSheet))
            .state = BottomSheetBehavior.STATE_HIDDEN

        presenter.loadContent()
    }

    override fun showSelectedDate(date: String) {
        view!!.findViewById<TextView>(R.id.selectedDate).text = date
    }

    override fun showFood(items: ArrayList<FoodEntry>) {
        populateRecyclerView(view?.findViewById<RecyclerView>(R.id.foodRecyclerView)!!, items)
    }

    override fun showTotalCalories(amount: String) {
        view!!.findViewById<TextView>(R.id.totalKcal).text = amount + " " + requireActivity().resources.getString(R.string.calories)
    }

    /**
     * Called on every load; a RecyclerView gets its touch listener on its first load only.
     */
    private fun populateRecyclerView(recyclerView: RecyclerView, items: ArrayList<FoodEntry>) {
        // A fresh adapter holding the just-loaded list is set on each load, so no change
        // notification is needed.
        adapter = FoodLogAdapter(requireContext())
        adapter!!.items = items

        // Comparing against the stored instance keeps one touch listener per RecyclerView, because
        // calling addOnItemTouchListener again on the same view would register another.
        val newRecyclerView = this.recyclerView != recyclerView
        this.recyclerView = recyclerView
        this.recyclerView?.layoutManager = LinearLayoutManager(activity)
        this.recyclerView?.isNestedScrollingEnabled = false
        this.recyclerView?.adapter = this.adapter
        if (newRecyclerView) this.recyclerView?.addOnItemTouchListener(
            RecyclerTouchListener(
                requireContext(),
                recyclerView,
                this
            )
        )
    }

    /**
     * Records the entry as selected and shows its title, its servings as text (1.5 shows "1.5"
     * plus the servings string) and the same number in the edit field.
     */
    private fun populateBottomSheet(foodEntry: FoodEntry) {
        setSelectedFood(foodEntry)

        view!!.findViewById<TextView>(R.id.selectedFoodTitle).text = foodEntry.title
        view!!.findViewById<TextView>(R.id.selectedFoodServings).text =
            foodEntry.servings.toString() + " " + requireActivity().resources.getString(R.string.servings)
        view!!.findViewById<TextInputEditText>(R.id.selectedFoodEditServings).setText(foodEntry.servings.toString())
    }

    private fun setSelectedFood(foodEntry: FoodEntry) {
        selectedFoodEntry = foodEntry
    }

    /**
     * Sends an implicit broadcast with this action after an entry is saved or deleted.
     */
    private fun sendUpdateBroadcast() {
        val intent = Intent("dk.dalnodor.UPDATE_FOODS")
        requireActivity().sendBroadcast(intent)
    }

    override fun onClick(v: View?) {

        var selectedCategory = ""
        var openSearch = false

        // Each case looks its view up again to get the id. Any other id falls to else and opens
        // the search with selectedCategory at its initial value.
        when (v?.id) {

            view!!.findViewById<LinearLayout>(R.id.addFood).id -> {
                openSearch = true
                selectedCategory = FoodEntry().CATEGORY_NONE
            }
            view!!.findViewById<Button>(R.id.bDeleteFoodEntry).id -> {
                // Delete is soft: the entry is saved with deleted set. The presenter's query skips
                // deleted rows, so the reload drops the entry from the list and the total.
                selectedFoodEntry?.deleted = true
                selectedFoodEntry?.save()

                presenter.loadContent()
                sendUpdateBroadcast()
            }
            view!!.findViewById<Button>(R.id.bSaveFoodEntry).id -> {

                // Servings that aren't a number are not saved, and the sheet stays open.
                selectedFoodEntry?.servings =
                    view!!.findViewById<TextInputEditText>(R.id.selectedFoodEditServings).text.toString().toDoubleOrNull() ?: return
                // The entry is marked dirty and saved. The reload then recomputes its row and the
                // calorie total from the new servings.
                selectedFoodEntry?.dirty = true
                selectedFoodEntry?.save()

                presenter.loadContent()
                sendUpdateBroadcast()
            }
            view!!.findViewById<ImageView>(R.id.dateBack).id -> {
                // The presenter shifts its date and reloads. Storing that date lets onResume
                // return to the same day.
                presenter.dateBack()
                SPManager(requireContext()).setSelectedDate(presenter.selectedDate())
            }
            view!!.findViewById<ImageView>(R.id.dateForward).id -> {
                presenter.dateForward()
                SPManager(requireContext()).setSelectedDate(presenter.selectedDate())
            }
            else -> openSearch = true
        }

        // The category is stored in SPManager and also passed to the new AddFoodFragment, together
        // with the date as DateTool text, under the tag search_food.
        if (openSearch) {
            SPManager(requireContext()).setCurrentCategory(selectedCategory)

            FragmentController().transactFragments(
                requireActivity(),
                AddFoodFragment().newInstance(
                    selectedCategory,
                    DateTool().parseDate(presenter.selectedDate())
                ),
                "search_food"
            )
        } else {
            // Branches that don't open the search end here: the keyboard is hidden and, 250 ms
            // later, the sheet is hidden. The lambda returns early if the view is gone by then.
            Utility().hideKeyboard(requireContext())

            view?.postDelayed({
                BottomSheetBehavior.from((view ?: return@postDelayed).findViewById<View>(R.id.bottomSheet))
                    .state = BottomSheetBehavior.STATE_HIDDEN
            }, 250)
        }

    }

    /**
     * Row taps from RecyclerTouchListener expand the sheet first. The sheet is filled only when
     * the tapped row's parent is the food list, using the position in the adapter's current items.
     */
    override fun onClick(view: View, position: Int) {

        BottomSheetBehavior.from(this.view!!.findViewById<View>(R.id.bottomSheet))
            .state = BottomSheetBehavior.STATE_EXPANDED

        when((view.parent as View).id) {
            this.view!!.findViewById<RecyclerView>(R.id.foodRecyclerView).id -> {
                populateBottomSheet(adapter!!.items[position])
            }
        }
    }

    override fun onLongClick(view: View, position: Int) {

    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The date stored by the arrow buttons replaces the presenter's date, and loadContent runs
        // for that day.
        presenter.onResume(SPManager(requireContext()).selectedDate())

        // Scrolls to the last entry of the list that presenter.onResume has just reloaded through
        // showFood.
        try {
            if (this.recyclerView != null) {
                this.recyclerView!!.scrollToPosition(adapter!!.itemCount - 1)
            }
        } catch (exception: KotlinNullPointerException) { }
    }
}

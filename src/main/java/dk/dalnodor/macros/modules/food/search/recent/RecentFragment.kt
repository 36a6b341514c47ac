/*
 * Shows a searchable list of previously logged foods and lets the user pick one or go to the
 * food-creation screen. The presenter queries the database and calls back showContent, which puts
 * a new adapter on the list. The first load is unfiltered, and later loads are driven by the
 * search bar. Tapping a row broadcasts the chosen entry instead of changing this screen, and the
 * create button replaces this fragment with the creation form. The date argument is handed to the
 * presenter before the first load.
 */
package dk.dalnodor.macros.modules.food.search.recent

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.SearchView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.mosby.mvp.MvpFragment

import dk.dalnodor.macros.R
import dk.dalnodor.macros.controllers.FragmentController
import dk.dalnodor.macros.listeners.RecyclerTouchListener
import dk.dalnodor.macros.model.FoodEntry
import dk.dalnodor.macros.modules.food.create.CreateFoodFragment
import dk.dalnodor.macros.modules.food.search.FoodEntryAdapter
import dk.dalnodor.macros.tools.Utility

/**
 * One instance handles the create-button click, row taps passed on by RecyclerTouchListener, and
 * adapter-view item clicks.
 */
class RecentFragment : MvpFragment<RecentView, RecentPresenter>(), RecentView, View.OnClickListener, RecyclerTouchListener.ClickListener, AdapterView.OnItemClickListener{

    /**
     * Bundle keys under which newInstance stores its arguments.
     */
    private val TAG_CATEGORY = "category"
    private val TAG_DATE = "date"

    /**
     * Replaced on every showContent call, so the positions that onClick(view, position) receives
     * always index the most recent result set.
     */
    var adapter : FoodEntryAdapter? = null

    /**
     * Either argument may be null; a null date makes the presenter fall back to today's date.
     */
    fun newInstance(category: String?, date: String?) : RecentFragment{
        val fragment = RecentFragment()
        val b = Bundle()
        b.putString(TAG_CATEGORY, category)
        b.putString(TAG_DATE, date)
        fragment.arguments = b
        return fragment
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Sets the host activity's window so that the keyboard pans the content instead of
        // resizing it.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        return inflater.inflate(R.layout.food_fragment_recent, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.createNewFood).setOnClickListener(this)
        requireView().findViewById<SearchView>(R.id.searchBar).setOnQueryTextListener(object : SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Submitting reloads with the whole current query text and then closes the
                // keyboard.
                presenter.loadContent(requireView().findViewById<SearchView>(R.id.searchBar).query.toString())
                Utility().hideKeyboard(requireContext())
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // One-character input is ignored. For example, "a" does nothing, "ap" filters, and
                // clearing the field to "" matches every title through LIKE '%%'.
                if(newText!!.length > 1 || newText.isEmpty()){
                    presenter.loadContent(newText)
                }
                return true
            }

        })

        requireView().findViewById<RecyclerView>(R.id.searchRecyclerView).layoutManager = LinearLayoutManager(activity)
        // The touch listener turns taps on rows into calls to onClick(view, position) and
        // onLongClick below.
        requireView().findViewById<RecyclerView>(R.id.searchRecyclerView).addOnItemTouchListener(RecyclerTouchListener(requireContext(), requireView().findViewById<RecyclerView>(R.id.searchRecyclerView), this))

        presenter.selectedDate(arguments?.getString(TAG_DATE))
        presenter.loadContent()
    }

    override fun createPresenter(): RecentPresenter {
        return RecentPresenter()
    }

    /**
     * Builds a new adapter on each call rather than updating the existing one.
     */
    override fun showContent(items: ArrayList<FoodEntry>) {
        adapter = FoodEntryAdapter(requireContext())
        adapter?.items = items
        requireView().findViewById<RecyclerView>(R.id.searchRecyclerView).adapter = adapter
    }

    override fun onClick(v: View?) {
        when(v?.id){
            // The branch key is the button's id, looked up again at click time.
            requireView().findViewById<Button>(R.id.createNewFood).id ->{
                FragmentController().transactFragments(requireActivity(), CreateFoodFragment(), "create_food")
            }
        }
    }

    override fun onLongClick(view: View, position: Int) {
        //NOTHING
    }

    /**
     * The tapped entry travels as the "food_item" extra of a broadcast, which means FoodEntry must
     * be a type that putExtra accepts.
     */
    override fun onClick(view: View, position: Int) {
        val entry: FoodEntry = adapter!!.items[position]
        val i = Intent("dk.dalnodor.FOOD_CREATED")
        i.putExtra("food_item", entry)
        requireActivity().sendBroadcast(i)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Reloads using the clicked item's string form as the search text.
        presenter.loadContent(parent?.adapter?.getItem(position).toString())
        Utility().hideKeyboard(requireContext())
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }
}

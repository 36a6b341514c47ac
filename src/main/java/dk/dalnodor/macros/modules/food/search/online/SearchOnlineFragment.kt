/*
 * Runs an online food search: the user submits a title or scans a barcode, and
 * SearchOnlinePresenter fetches matches asynchronously. The presenter then calls back into
 * showOnlineSearchResults, showNoHit or showNoBarcodeHit. Those callbacks arrive on an OkHttp
 * background thread, so every view change is posted with runOnUiThread. Scanned barcodes arrive as
 * a broadcast that is received only between onResume and onPause. Tapping a result row broadcasts
 * the chosen FoodEntry, and a barcode miss offers to open CreateFoodFragment with that barcode.
 */
package dk.dalnodor.macros.modules.food.search.online

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.integration.android.IntentIntegrator
import com.hannesdorfmann.mosby.mvp.MvpFragment
import dk.dalnodor.macros.R
import dk.dalnodor.macros.controllers.FragmentController
import dk.dalnodor.macros.listeners.RecyclerTouchListener
import dk.dalnodor.macros.model.FoodEntry
import dk.dalnodor.macros.modules.food.create.CreateFoodFragment
import dk.dalnodor.macros.modules.food.search.FoodEntryAdapter
import dk.dalnodor.macros.tools.Utility

class SearchOnlineFragment : MvpFragment<SearchOnlineView, SearchOnlinePresenter>(), SearchOnlineView, View.OnClickListener, RecyclerTouchListener.ClickListener, AdapterView.OnItemClickListener {

    private val TAG_CATEGORY = "category"
    private val TAG_DATE = "date"

    var adapter: FoodEntryAdapter? = null

    /**
     * Handles only the first delivered barcode, then broadcasts a stop request so no more barcodes
     * are sent. Starting the scanner sets firstReceive back to true.
     */
    private val barcodeReceiver = object : BroadcastReceiver() {

        var firstReceive = true

        override fun onReceive(context: Context, intent: Intent) {

            if (firstReceive) {

                presenter.loadOnlineBarcodeResults(intent.getStringExtra("barcode"))

                val stopBarcodeDeliver = Intent("dk.dalnodor.STOP_BARCODE_DELIVER")

                requireActivity().sendBroadcast(stopBarcodeDeliver)

                firstReceive = false
            }
        }
    }


    /**
     * Builds a fresh fragment with category and date stored in its arguments. It is called on an
     * existing instance but does not touch that instance's state.
     */
    fun newInstance(category: String, date:String): SearchOnlineFragment {

        val fragment = SearchOnlineFragment()

        val bundle = Bundle()

        bundle.putString(TAG_CATEGORY, category)

        bundle.putString(TAG_DATE, date)

        fragment.arguments = bundle

        return fragment
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Makes the activity's window pan instead of resize when the keyboard opens. The setting
        // applies to the whole activity window, not just this fragment.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        return inflater.inflate(R.layout.food_fragment_search_online, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ============= onClick listeners ==================================================
        view.findViewById<ImageView>(R.id.openBarcodeScanner).setOnClickListener(this)

        view.findViewById<Button>(R.id.createNewFood).setOnClickListener(this)


        // ============= Search bar ======================================================
        view.findViewById<SearchView>(R.id.searchBar).setOnQueryTextListener(object :SearchView.OnQueryTextListener {
            // Clears the list by showing an empty result, hides the no-hit text and shows the
            // spinner before the asynchronous request starts. Returning true marks the submit as
            // handled.
            override fun onQueryTextSubmit(query: String?): Boolean {

                showOnlineSearchResults(ArrayList())

                requireView().findViewById<TextView>(R.id.tvNoHit).visibility = View.GONE

                requireView().findViewById<ProgressBar>(R.id.progressSearching).visibility = View.VISIBLE

                presenter.loadOnlineSearchResults(requireView().findViewById<SearchView>(R.id.searchBar).query.toString())

                Utility().hideKeyboard(requireContext())

                return true
            }

            override fun onQueryTextChange(newText: String?) = false
        })

        // =========== Recycler view ======================================================
        view.findViewById<RecyclerView>(R.id.searchRecyclerView).apply {

            layoutManager = LinearLayoutManager(activity)

            // This fragment is passed as the ClickListener, so row taps reach onClick(view,
            // position) below.
            addOnItemTouchListener(RecyclerTouchListener(requireContext(), this, this@SearchOnlineFragment))
        }

        // ========== Presenter ===========================================================
        presenter.selectedDate(arguments?.getString(TAG_DATE))
    }

    override fun createPresenter(): SearchOnlinePresenter = SearchOnlinePresenter()

    /**
     * Creates the adapter on the calling thread but attaches it only on the UI thread. An empty
     * list here both clears old rows and hides the spinner.
     */
    override fun showOnlineSearchResults(items: ArrayList<FoodEntry>) {

        adapter = FoodEntryAdapter(requireContext()).also {

            it.items = items

            requireActivity().runOnUiThread {

                requireView().findViewById<ProgressBar>(R.id.progressSearching).visibility = View.GONE

                requireView().findViewById<TextView>(R.id.tvNoHit).visibility = View.GONE

                requireView().findViewById<RecyclerView>(R.id.searchRecyclerView).adapter = adapter
            }
        }
    }

    override fun showNoHit(title: String) {

        requireActivity().runOnUiThread {

            requireView().findViewById<ProgressBar>(R.id.progressSearching).visibility = View.GONE

            requireView().findViewById<TextView>(R.id.tvNoHit).text = "Sorry, could not find '$title'"

            requireView().findViewById<TextView>(R.id.tvNoHit).visibility = View.VISIBLE
        }

    }

    override fun showNoBarcodeHit(barcode: String?) {

        // The dialog is configured on the calling thread, which may be the network thread, and is
        // only created and shown on the UI thread. Yes opens CreateFoodFragment prefilled with the
        // missed barcode; No just closes the dialog.
        val dialog = AlertDialog.Builder(activity).apply {

            setTitle("Create new food?")

            setMessage("We didn't find any food with that barcode. Want to create it?")

            setNegativeButton("No") { _, _ -> }

            setPositiveButton("Yes") {_,_ ->

                val controller = FragmentController()

                controller.transactFragments(requireActivity(), CreateFoodFragment().newInstance(barcode), "create_food")
            }

        }

        requireActivity().runOnUiThread {
            dialog.create()
            dialog.show()
        }
    }

    // On Click listener
    override fun onClick(v: View?) {

        when (v?.id) {

            // Each branch compares the clicked view's id with an id looked up from the layout, so
            // the two buttons must keep distinct ids.
            requireView().findViewById<Button>(R.id.createNewFood).id -> {

                val controller = FragmentController()

                controller.transactFragments(requireActivity(), CreateFoodFragment(), "create_food")
            }


            requireView().findViewById<ImageView>(R.id.openBarcodeScanner).id -> {

                // Starts the ZXing barcode scan from the host activity.
                barcodeReceiver.firstReceive = true
                IntentIntegrator(activity).initiateScan()
            }
        }
    }

    // Recycler view click and long click listener
    override fun onClick(view: View, position: Int) {

        // Rows exist only after showOnlineSearchResults has set adapter, so position indexes the
        // list that was last shown. The entry is sent as a Serializable extra in a FOOD_CREATED
        // broadcast rather than being returned directly.
        val item = adapter!!.items[position]

        val foodCreated = Intent("dk.dalnodor.FOOD_CREATED")

        foodCreated.putExtra("food_item", item)

        requireActivity().sendBroadcast(foodCreated)
    }

    override fun onLongClick(view: View, position: Int) {}

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {}

    override fun onPause() {

        // This must pair with the registration in onResume, because unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        requireActivity().unregisterReceiver(barcodeReceiver)

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // The receiver is registered only while the fragment is resumed, so barcodes delivered
        // while it is paused are not seen.
        requireActivity().registerReceiver(barcodeReceiver, IntentFilter("dk.dalnodor.DELIVER_BARCODE"))
    }
}

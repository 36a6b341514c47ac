/*
 * Hosts a three-tab pager for adding food to a category on a date and, while resumed, listens for
 * an in-app food-created broadcast that opens the add-to-log screen. Callers build it through
 * newInstance, which stores the category and date as arguments; onViewCreated and onResume both
 * read them back to build a fresh AddFoodPagerAdapter. onPause saves the pager's current page and
 * unregisters the receiver. onResume registers the receiver again, rebuilds the adapter and
 * restores that page, so the receiver is registered only between onResume and onPause.
 */
package dk.dalnodor.macros.modules.food.add_food

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.nispok.views.SlidingTabLayout

import dk.dalnodor.macros.R
import dk.dalnodor.macros.controllers.FragmentController
import dk.dalnodor.macros.model.FoodEntry
import dk.dalnodor.macros.persistence.SPManager

class AddFoodFragment: Fragment() {

    /**
     * Replaced with a new instance in both onViewCreated and onResume, so it always refers to the
     * adapter most recently set on the pager.
     */
    var pagerAdapter: AddFoodPagerAdapter? = null

    private val TAG_CATEGORY = "category"
    private val TAG_DATE = "date"

    /**
     * Starts at 1, so on first display onResume opens the Recent tab; onPause overwrites it with
     * the page that was showing.
     */
    var currentVPIndex = 1

    /**
     * Called on a throwaway instance and returns a separate fragment whose arguments hold the
     * category and date under the keys read in onViewCreated and onResume; either value may be
     * null there.
     */
    fun newInstance(category: String, date: String): AddFoodFragment {
        val fragment = AddFoodFragment()
        val args = Bundle()
        args.putString(TAG_CATEGORY, category)
        args.putString(TAG_DATE, date)
        fragment.arguments = args
        return fragment
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.food_fragment_add_food, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val category = arguments?.getString(TAG_CATEGORY)
        val selectedDate = arguments?.getString(TAG_DATE)
        pagerAdapter = AddFoodPagerAdapter(childFragmentManager, category, selectedDate)
        view.findViewById<ViewPager>(R.id.addFoodViewPager).adapter = pagerAdapter
        view.findViewById<SlidingTabLayout>(R.id.addFoodSlidingTabs).setDistributeEvenly(true)
        view.findViewById<SlidingTabLayout>(R.id.addFoodSlidingTabs).setViewPager(view.findViewById<ViewPager>(R.id.addFoodViewPager))
        view.findViewById<SlidingTabLayout>(R.id.addFoodSlidingTabs).setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.backgroundColorPrimary))
        view.findViewById<SlidingTabLayout>(R.id.addFoodSlidingTabs).setSelectedIndicatorColors(ContextCompat.getColor(requireContext(),R.color.colorPrimary))
        // Load Adview
        if (!SPManager(requireContext()).hasRemovedAds()) {
            val adRequest = AdRequest.Builder().build()
            view.findViewById<AdView>(R.id.adView).loadAd(adRequest)
        } else {
            // When SPManager reports ads as removed, no ad is requested and GONE collapses the
            // view so it takes no space.
            view.findViewById<AdView>(R.id.adView).visibility = View.GONE
        }

    }



    override fun onPause() {
        // Pairs with the registration in onResume, so the receiver is registered once per
        // resume/pause cycle.
        requireActivity().unregisterReceiver(foodCreatedReceiver)
        // Get state of view pager for reloading in onResume
        currentVPIndex = view?.findViewById<ViewPager>(R.id.addFoodViewPager)?.currentItem!!
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(
            requireActivity(),
            foodCreatedReceiver,
            IntentFilter("dk.dalnodor.FOOD_CREATED"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        // Registration happens before this block, so the receiver stays registered even if an
        // IllegalStateException is caught below.
        try {
            val category = arguments?.getString(TAG_CATEGORY)
            val selectedDate = arguments?.getString(TAG_DATE)
            // A new adapter is set on every resume, and the pager then jumps back to the saved
            // index; for example, 2 if the Online tab was showing at pause.
            pagerAdapter = AddFoodPagerAdapter(childFragmentManager, category, selectedDate)
            pagerAdapter?.notifyDataSetChanged()
            view!!.findViewById<ViewPager>(R.id.addFoodViewPager).adapter = pagerAdapter
            view!!.findViewById<ViewPager>(R.id.addFoodViewPager).setCurrentItem(currentVPIndex)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Reacts to the dk.dalnodor.FOOD_CREATED action. It reads the Serializable food_item extra,
     * casts it to FoodEntry and, while firstReceive is true, uses FragmentController to show
     * AddToLogFragment under the tag add_food.
     */
    private val foodCreatedReceiver = object: BroadcastReceiver() {
        var firstReceive = true
        override fun onReceive(context: Context, intent: Intent) {
            Log.d("Food", "Modtaget")
            val foodEntry = intent.getSerializableExtra("food_item")
            if (firstReceive) {
                val controller = FragmentController()
                controller.transactFragments(requireActivity(), AddToLogFragment().newInstance(foodEntry as FoodEntry), "add_food")
            }
        }
    }

}

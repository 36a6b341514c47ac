package dk.dalnodor.macros.modules.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.nispok.views.SlidingTabLayout

import dk.dalnodor.macros.R

/**
 * Home screen: Overview, Food log and Body log as tabs. The pages live in the child fragment
 * manager, so the pager restores them when this screen comes back from the back stack.
 */
class HomeFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ViewPager>(R.id.homeViewPager).adapter = HomePagerAdapter(childFragmentManager)
        view.findViewById<SlidingTabLayout>(R.id.homeSlidingTabs).setDistributeEvenly(true)
        view.findViewById<SlidingTabLayout>(R.id.homeSlidingTabs).setViewPager(view.findViewById<ViewPager>(R.id.homeViewPager))
        view.findViewById<SlidingTabLayout>(R.id.homeSlidingTabs).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.backgroundColorPrimary))
        view.findViewById<SlidingTabLayout>(R.id.homeSlidingTabs).setSelectedIndicatorColors(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
    }
}

package dk.dalnodor.macros.nav_drawer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import dk.dalnodor.macros.R
import dk.dalnodor.macros.legacy.ListItem
import dk.dalnodor.macros.listeners.RecyclerTouchListener

/**
 * The navigation drawer's content. A tapped row's position goes to the listener, then the drawer
 * closes; the positions are the ones MainActivity.displayView switches on.
 */
class FragmentDrawer : Fragment() {

    private var drawerToggle: ActionBarDrawerToggle? = null
    private var drawerLayout: DrawerLayout? = null
    private var containerView: View? = null
    private var drawerListener: FragmentDrawerListener? = null

    /**
     * Order matters: Home 0, Profile 1, My Food 2, Stats 3, Feedback 4.
     */
    private val items = listOf(
        ListItem(R.drawable.ic_home, R.string.nav_item_home),
        ListItem(R.drawable.ic_profile, R.string.nav_item_profile),
        ListItem(R.drawable.ic_my_food, R.string.nav_item_my_food),
        ListItem(R.drawable.ic_stats, R.string.nav_item_stats),
        ListItem(R.drawable.ic_feedback, R.string.nav_item_feedback)
    )

    fun setDrawerListener(listener: FragmentDrawerListener) {
        drawerListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_navigation_drawer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.drawerList)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = NavigationDrawerAdapter(requireContext(), items)
        recyclerView.addOnItemTouchListener(RecyclerTouchListener(requireContext(), recyclerView, object : RecyclerTouchListener.ClickListener {
            override fun onClick(view: View, position: Int) {
                drawerListener?.onDrawerItemSelected(view, position)
                drawerLayout?.closeDrawer(containerView!!)
            }

            override fun onLongClick(view: View, position: Int) {

            }
        }))
    }

    /**
     * fragmentId is this fragment's id in the activity layout; its view is the drawer that the
     * toggle opens and a tap closes.
     */
    fun setUp(fragmentId: Int, drawerLayout: DrawerLayout, toolbar: Toolbar?) {
        containerView = requireActivity().findViewById(fragmentId)
        this.drawerLayout = drawerLayout
        drawerToggle = ActionBarDrawerToggle(requireActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close)
        drawerLayout.addDrawerListener(drawerToggle!!)
        // Shows the hamburger icon once the layout has settled.
        drawerLayout.post { drawerToggle!!.syncState() }
    }

    interface FragmentDrawerListener {
        fun onDrawerItemSelected(view: View, position: Int)
    }
}

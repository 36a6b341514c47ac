/*
 * Feeds a RecyclerView one drawer row per item. Each holder inflates the nav_drawer_row layout and
 * looks up its icon and title views once. Binding then sets both from the item at that position,
 * each given as a resource id.
 */
package dk.dalnodor.macros.nav_drawer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dk.dalnodor.macros.R
import dk.dalnodor.macros.legacy.ListItem

/**
 * One drawer row per ListItem: its icon (drawable id) and its name (string id).
 */
class NavigationDrawerAdapter(context: Context, private val items: List<ListItem>) :
    RecyclerView.Adapter<NavigationDrawerAdapter.DrawerViewHolder>() {

    /**
     * Built once from the passed context, so every onCreateViewHolder reuses it. The context
     * itself is not kept as a field.
     */
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DrawerViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself; parent still
        // supplies the layout params.
        val view = layoutInflater.inflate(R.layout.nav_drawer_row, parent, false)
        return DrawerViewHolder(view)
    }

    override fun onBindViewHolder(holder: DrawerViewHolder, position: Int) {
        holder.icon.setImageResource(items[position].icon)
        // The Int overload of setText looks the name up as a string resource rather than showing
        // the number.
        holder.title.setText(items[position].name)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The findViewById lookups run once per holder here, not on every bind.
     */
    class DrawerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.icon)
        val title: TextView = itemView.findViewById(R.id.title)
    }
}

/*
 * Shows a list of DrawerItem values in a RecyclerView and uses each item's layout resource id as
 * its view type. getItemViewType maps an item's class to a layout, and onCreateViewHolder inflates
 * that same id and wraps it in the matching binding-backed holder. onBindViewHolder then fills
 * only entry and about rows. All three methods read the shared items list, so the adapter must be
 * notified after any change to it.
 */
package ui.drawer

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cool.kpop.idol.star.wallpapers.backgrounds.uhd4k.R
import databinding.ItemAboutBinding
import databinding.ItemAvatarBinding
import databinding.ItemDividerBinding
import databinding.ItemEntryBinding

class DrawerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Public and mutable. Callers fill it, and RecyclerView only sees new contents after a notify
     * call on this adapter.
     */
    val items = ArrayList<DrawerItem>()

    override fun getItemViewType(position: Int): Int {
        // This when is an expression with no else branch, so it compiles only while it covers
        // every subtype of DrawerItem. A new subtype needs a branch here and in
        // onCreateViewHolder.
        return when (items[position]) {
            is EntryItem -> R.layout.drawer_item_entry
            is AboutItem -> R.layout.drawer_item_about
            is AvatarItem -> R.layout.drawer_item_avatar
            is DividerItem -> R.layout.drawer_item_divider
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            R.layout.drawer_item_entry -> {
                val view = inflater.inflate(viewType, parent, false)
                EntryViewHolder(ItemEntryBinding.bind(view))
            }
            R.layout.drawer_item_about -> {
                val view = inflater.inflate(viewType, parent, false)
                AboutViewHolder(ItemAboutBinding.bind(view))
            }
            R.layout.drawer_item_avatar -> {
                val view = inflater.inflate(viewType, parent, false)
                AvatarViewHolder(ItemAvatarBinding.bind(view))
            }
            else -> {
                // Any view type not matched above ends up here, including the divider layout, so
                // an unrecognised id still yields a divider row.
                val view = inflater.inflate(R.layout.drawer_item_divider, parent, false)
                DividerViewHolder(ItemDividerBinding.bind(view))
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // The item and holder checks must both pass. Avatar and divider rows match neither branch
        // and get no binding.
        if (item is EntryItem && holder is EntryViewHolder) {
            if (item.icon != null) {
                holder.binding.iconIV.setImageDrawable(item.icon)
            }

            holder.binding.nameTV.text = item.title
            // The entry's onClick is installed on the whole row, not only on the icon or title.
            holder.binding.root.setOnClickListener(item.onClick)
        } else if (item is AboutItem && holder is AboutViewHolder) {
            holder.binding.versionTV.text = item.version
        }
    }
}

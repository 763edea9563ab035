/*
 * A vertical layout with a coin count above a list of store items. Setting currentUserCoin updates
 * the text at once, and setting storeList redraws every row. A change to an item's loading flag
 * shows only after the list is set again or the adapter is notified. A row click reports storeType
 * and the row's position to onItemClickListener.
 */
package com.valvobex.wallpaper.ui.puzzle.store

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cool.kpop.idol.star.wallpapers.backgrounds.uhd4k.R
import com.valvobex.wallpaper.data.model.puzzle.StoreItem

/** A store page: the user's coins, then the items with their prices. */
class StoreListView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val coinView = TextView(context)
    var storeType = 0
    var currentUserCoin = 0
        set(value) {
            field = value
            coinView.text = value.toString()
        }
    var storeList: List<StoreItem> = emptyList()
        set(value) {
            field = value
            adapter.notifyDataSetChanged()
        }
    var onItemClickListener: ((Int, Int) -> Unit)? = null

    val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = storeList.size

        // minHeight is in pixels.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(context).apply { minHeight = 120 }) {}

        /** A row: the item and its price, "…" while it is loading. */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = storeList[position]
            (holder.itemView as TextView).text = if (item.type == 1) {
                context.getString(R.string.store_item_reward, item.amount)
            } else {
                context.getString(R.string.store_item, item.amount, item.price)
            } + if (item.loading) " …" else ""
            // The position is read at click time; it can be RecyclerView.NO_POSITION while the row
            // is being removed.
            holder.itemView.setOnClickListener { onItemClickListener?.invoke(storeType, holder.bindingAdapterPosition) }
        }
    }

    init {
        orientation = VERTICAL
        addView(coinView)
        addView(RecyclerView(context).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        })
    }
}

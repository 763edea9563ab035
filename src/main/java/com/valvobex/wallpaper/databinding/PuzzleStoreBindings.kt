/*
 * Bindings for the puzzle store dialog and for one page of its ViewPager2; every view is looked up
 * once, at construction.
 */
package com.valvobex.wallpaper.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import base.BaseBinding
import com.cool.kpop.idol.star.wallpapers.backgrounds.uhd4k.R
import com.google.android.material.tabs.TabLayout
import com.valvobex.wallpaper.ui.puzzle.store.StoreListView

class DialogPuzzleStoreBinding(view: View) : BaseBinding(view) {
    val tabLayout: TabLayout = find(R.id.tabLayout)
    val viewPager: ViewPager2 = find(R.id.viewPager)
    val actionHint: TextView = find(R.id.actionHint)
    val actionLife: TextView = find(R.id.actionLife)
    val ivClose: View = find(R.id.ivClose)
    val coinLayout: View = find(R.id.coinLayout)
    val adBottomView: View = find(R.id.adBottomView)

    companion object {
        // When attach is true, LayoutInflater returns parent, so root is the parent and the ids
        // are searched inside it.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            DialogPuzzleStoreBinding(inflater.inflate(R.layout.dialog_puzzle_store, parent, attach))
    }
}

class StorePageBinding(view: View) : BaseBinding(view) {
    val storeList: StoreListView = find(R.id.storeList)

    companion object {
        // Never attached to parent, because ViewPager2 adds its page views itself.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup) =
            StorePageBinding(inflater.inflate(R.layout.store_page, parent, false))
    }
}

/*
 * Gives each store tab a custom view whose label is the hint text at position 0 and the life text
 * at every other position.
 */
package tabs

import android.widget.TextView
import com.cool.kpop.idol.star.wallpapers.backgrounds.uhd4k.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import puzzle.store.PuzzleStoreDialog

class TabConfigStrategy(private val dialog: PuzzleStoreDialog) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // The custom view must be set before customView is read, or the `!!` on the next line
        // throws.
        tab.setCustomView(R.layout.store_tab)
        tab.customView!!.findViewById<TextView>(R.id.tv_tab_text)
            .setText(if (position == 0) R.string.store_hint else R.string.store_life)
    }
}

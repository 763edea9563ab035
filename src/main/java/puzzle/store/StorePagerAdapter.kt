/*
 * Backs the store ViewPager2 with exactly two pages, each holding a StoreListView. Page 0 gets the
 * hint list with storeType 1, and page 1 gets the life list with storeType 2. Each created holder
 * is kept so that findStoreList can reach a page later.
 */
package puzzle.store

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvobex.wallpaper.data.model.puzzle.PuzzleStore
import com.valvobex.wallpaper.ui.puzzle.store.StoreListView

class StorePagerAdapter : RecyclerView.Adapter<StorePagerHolder>() {
    var puzzleStore: PuzzleStore? = null
    var userCoin: Int = 0
    var itemClickListener: ((type: Int, position: Int) -> Unit)? = null
    /**
     * Holders are added and never removed, so findStoreList searches every page created so far.
     */
    val holders = arrayListOf<StorePagerHolder>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StorePagerHolder {
        return StorePagerHolder.createHolder(parent).apply {
            holders.add(this)
        }
    }

    /**
     * Nothing is bound while puzzleStore is null. userCoin is copied only at bind time, so later
     * changes take effect only after a rebind.
     */
    override fun onBindViewHolder(holder: StorePagerHolder, position: Int) {
        puzzleStore?.let { puzzleStore ->
            holder.binding.storeList.apply {
                //position为0是Hint
                val streamStore = if (position == 0) puzzleStore.hint ?: emptyList()
                else puzzleStore.life ?: emptyList()
                storeType = if (position == 0) 1 else 2
                currentUserCoin = userCoin
                storeList = streamStore
                onItemClickListener = StorePagerItemClickListener(this@StorePagerAdapter)
            }
        }
    }

    override fun getItemCount(): Int {
        return 2
    }

    /**
     * Returns the first held page whose storeType matches, or null if none does.
     */
    fun findStoreList(storeType: Int): StoreListView? {
        for (holder in holders) {
            val storeListView = holder.binding.storeList
            if (storeListView.storeType == storeType) {
                return storeListView
            }
        }
        return null
    }
}

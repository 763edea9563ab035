/*
 * Turns a tap on a store item into a request: either a reward request through a fragment result,
 * or a coroutine call to launch. If no matching item exists, it shows an error toast instead.
 */
package puzzle.store

import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import com.cool.kpop.idol.star.wallpapers.backgrounds.uhd4k.R
import kotlinx.coroutines.launch

class PuzzleStoreItemClickHandler(private val dialog: PuzzleStoreDialog) : (Int, Int) -> Unit {
    override fun invoke(type: Int, position: Int) {
        val puzzleStore = dialog.puzzleStore
        var requested = false
        if (puzzleStore != null) {
            // Type 2 selects life items and any other type selects hint items, matching the
            // pager's page types.
            val array = if (type == 2) puzzleStore.life else puzzleStore.hint
            if (!array.isNullOrEmpty()) {
                array.getOrNull(position)?.let {
                    if (it.type == 1) {
                        // Item type 1 marks the row as loading and hands the reward to whoever
                        // listens for "request_store_code", passing the type, position and amount.
                        dialog.setItemLoading(type, position)
                        dialog.setFragmentResult(
                            "request_store_code", Bundle().apply {
                                putString("result_store_code", "reward_item")
                                putInt("result_store_type", type)
                                putInt("store_item_position", position)
                                putInt("store_item_amount", it.amount)
                            })
                    } else {
                        dialog.lifecycleScope.launch {
                            puzzle.store.launch(it, type, position)
                        }
                    }
                    requested = true
                }
            }
        }
        // Reached when the store is null, the chosen list is null or empty, or the position is out
        // of range.
        if (!requested) {
            Toast.makeText(
                dialog.requireActivity().applicationContext,
                R.string.puzzle_live_ad_error_hint, Toast.LENGTH_SHORT
            ).show()
        }
    }
}

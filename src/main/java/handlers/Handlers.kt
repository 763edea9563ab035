/*
 * Click and observer classes for the puzzle store dialog.
 */
package handlers

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import args.PageArgs
import com.valvobex.wallpaper.data.model.puzzle.PuzzleStore
import com.valvobex.wallpaper.ui.coins.lucky.LuckyActivity
import puzzle.store.PuzzleStoreDialog
import puzzle.store.showUserCoin

class ActionClickListener(private val dialog: PuzzleStoreDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        // Set before the activity starts, so source is already in place when LuckyActivity opens.
        PageArgs["source"] = "puzzle_store"
        dialog.startActivity(Intent(view.context, LuckyActivity::class.java))
    }
}

class ActionObserver(private val dialog: PuzzleStoreDialog) : Observer<PuzzleStore> {
    override fun onChanged(value: PuzzleStore) {
        // The new store goes to both the dialog and its pager adapter, then the coin display is
        // refreshed; requireContext throws if the dialog is detached.
        dialog.puzzleStore = value
        dialog.pagerAdapter.puzzleStore = value
        dialog.pagerAdapter.showUserCoin(dialog.requireContext())
    }
}

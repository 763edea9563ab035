/*
 * Runs the puzzle store's purchase paths and feeds their results back into PuzzleStoreDialog. A
 * coin purchase goes through launch, which checks the balance, deducts the price and posts an
 * ItemChange event on ItemViewModel.changes. ItemChangeHandler then either animates the count or
 * toasts the shortfall. A rewarded-ad result arrives as a Bundle in PuzzleStateHandler, which
 * animates at no cost or resets loading. ActionAnimationEnd finishes the animation by storing the
 * new count, clearing the loading state and refreshing the coins shown on every page.
 */
package puzzle.store

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.cool.kpop.idol.star.wallpapers.backgrounds.uhd4k.R
import com.valvobex.wallpaper.WallpaperApplication
import com.valvobex.wallpaper.data.CoinRepository
import com.valvobex.wallpaper.data.model.puzzle.StoreItem
import com.valvobex.wallpaper.data.model.puzzle.readPuzzleStore
import com.valvobex.wallpaper.databinding.StorePageBinding
import event.Event
import item.ItemChange
import item.ItemViewModel
import toast.ToastUtils

class StoreViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The store items are read once, when the view model is built, and later reads of puzzleStore
     * see that same list.
     */
    val puzzleStore = MutableLiveData(readPuzzleStore(application))
}

/** Pays for a coin item with the user's coins and reports the change, or the shortfall. */
suspend fun launch(item: StoreItem, type: Int, position: Int) {
    // Each call builds a fresh CoinRepository over the application instance, so the balance comes
    // from whatever that repository reads.
    val coins = CoinRepository(WallpaperApplication.instance)
    // A null balance counts as 0, and a balance equal to the price is enough. With 100 coins and a
    // price of 50, the purchase goes through and the balance ends at 50, as the store test
    // expects.
    val paid = (coins.coins.value ?: 0) >= item.price
    if (paid) coins.saveCoins(-item.price)
    // The change is posted whether or not it was paid, so the handler decides between animation
    // and toast. LiveData's value setter must run on the main thread, so launch has to resume
    // there.
    ItemViewModel.changes.value = Event(ItemChange(type, position, item.amount, item.price, paid))
}

/**
 * Receives the ItemChange events posted by launch.
 */
class ItemChangeHandler(private val dialog: PuzzleStoreDialog) : (ItemChange) -> Unit {
    override fun invoke(change: ItemChange) {
        if (change.paid) {
            // Only a paid change reaches the animation, carrying the item's amount and its price
            // as the cost.
            dialog.animateAction(change.type, change.position, change.amount, change.cost)
        } else {
            ToastUtils.show(dialog.requireContext(), R.string.not_enough_coins)
        }
    }
}

/**
 * Handles the result of a rewarded ad. A key missing from the Bundle reads as 0 or false, so a
 * bundle without "rewarded" is treated as a failure.
 */
class PuzzleStateHandler(private val dialog: PuzzleStoreDialog) : (Bundle) -> Unit {
    override fun invoke(state: Bundle) {
        val type = state.getInt("result_store_type")
        if (state.getBoolean("rewarded")) {
            // A rewarded item costs nothing, so the cost passed on is 0.
            dialog.animateAction(type, state.getInt("store_item_position"), state.getInt("store_item_amount"), 0)
        } else {
            // Clears the item's loading state before the failure toast, so the item can be tapped
            // again.
            dialog.resetLoading(type)
            ToastUtils.show(dialog.requireContext(), R.string.puzzle_live_ad_error_hint)
        }
    }
}

class ActionTextLayoutUpdater(private val view: TextView) : (Int) -> Unit {
    override fun invoke(count: Int) {
        // Produces text such as "x 3", which the store tests read back.
        view.text = "x $count"
    }
}

/**
 * Runs when the count animation ends and commits its target value.
 */
class ActionAnimationEnd(
    private val view: TextView,
    private val dialog: PuzzleStoreDialog,
    private val type: Int,
    private val position: Int,
    private val amount: Int,
    private val cost: Int,
    private val target: Int
) : () -> Unit {
    override fun invoke() {
        // Type 2 writes the life count, and every other type writes the hint count.
        if (type == 2) dialog.lifeCount = target else dialog.hintCount = target
        dialog.resetLoading(type)
        // Coins are re-read only after the animation, so the pages show the balance left after the
        // purchase.
        dialog.pagerAdapter.showUserCoin(view.context)
    }
}

/** The pages show the user's coins as they are now. */
fun StorePagerAdapter.showUserCoin(context: Context) {
    // A null balance shows as 0. notifyDataSetChanged rebinds every page, so all pages show the
    // new value.
    userCoin = CoinRepository(context).coins.value ?: 0
    notifyDataSetChanged()
}

class StorePagerHolder(val binding: StorePageBinding) : RecyclerView.ViewHolder(binding.root) {
    companion object {
        fun createHolder(parent: ViewGroup) = StorePagerHolder(StorePageBinding.inflate(LayoutInflater.from(parent.context), parent))
    }
}

/**
 * Does nothing when the adapter has no itemClickListener set.
 */
class StorePagerItemClickListener(private val adapter: StorePagerAdapter) : (Int, Int) -> Unit {
    override fun invoke(type: Int, position: Int) {
        adapter.itemClickListener?.invoke(type, position)
    }
}

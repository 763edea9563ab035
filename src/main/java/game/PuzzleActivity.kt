/*
 * Hosts the puzzle store dialog and answers its reward requests. The dialog sends a fragment
 * result under request_store_code, and the activity keeps that bundle and shows a rewarded ad. The
 * ad's reward or failure is posted to PuzzleViewModel.uiState as a copy of the request with
 * rewarded added. If no ad can be shown, the request is answered with false at once.
 */
package game

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ads.AdListener
import ads.RewardedAdManager
import com.valvobex.wallpaper.data.model.puzzle.readPuzzleStore
import event.Event
import puzzle.store.PuzzleStoreDialog

class PuzzleViewModel : ViewModel() {
    val uiState = MutableLiveData<Event<Bundle>>()
}

/** Shows the puzzle store and answers its reward requests with a rewarded ad. */
class PuzzleActivity : AppCompatActivity() {
    private val puzzleViewModel: PuzzleViewModel by viewModels()
    private var request = Bundle()
    private val adListener = object : AdListener {
        override fun onAdRewarded() = answer(true)
        override fun onAdFailed() = answer(false)
    }

    private fun answer(rewarded: Boolean) {
        // Copying leaves the stored request unchanged; before any request arrives, the copy holds
        // nothing but rewarded.
        puzzleViewModel.uiState.value = Event(Bundle(request).apply { putBoolean("rewarded", rewarded) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportFragmentManager.setFragmentResultListener("request_store_code", this) { _, result ->
            request = result
            if (!RewardedAdManager.show(this, true)) answer(false)
        }
        // Only on first creation; after recreation the fragment manager restores the dialog
        // itself.
        if (savedInstanceState == null) {
            PuzzleStoreDialog().apply {
                arguments = bundleOf("source" to "puzzle", "puzzle_store" to readPuzzleStore(this@PuzzleActivity),
                    "store_hint" to intent.getIntExtra("store_hint", 0), "store_live" to intent.getIntExtra("store_live", 0))
            }.show(supportFragmentManager, "puzzle_store")
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume clears the ad manager, registers this listener again and loads a new ad.
        RewardedAdManager.reset()
        RewardedAdManager.addListener(adListener)
        RewardedAdManager.load(this)
    }

    override fun onDestroy() {
        RewardedAdManager.removeListener(adListener)
        super.onDestroy()
    }
}

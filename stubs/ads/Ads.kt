// Stand-in for the ad layer (not rebuilt here): ads load at once, a native ad is a plain
// placeholder, and a shown rewarded ad reports its reward.
package ads

import adunit.AdUnit
import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.Lifecycle

/**
 * Singleton ad managers: a native load calls each waiting listener once and then forgets it, while
 * rewarded listeners stay until reset or removal and hear the result on the main thread after
 * show, which returns false unless loaded.
 */
interface AdListener {
    fun onAdLoaded() {}
    fun onAdFailed() {}
    fun onAdRewarded() {}
}

object NativeAdManager {
    val adContainers = ArrayList<ViewGroup>()
    var pageName = ""
    private val listeners = ArrayList<AdListener>()
    private var loaded = false

    fun isLoaded() = loaded

    fun addListener(listener: AdListener) {
        listeners += listener
    }

    fun removeListener(listener: AdListener) {
        listeners -= listener
    }

    fun load(activity: Activity) {
        loaded = true
        listeners.toList().also { listeners.clear() }.forEach { it.onAdLoaded() }
    }

    fun show(lifecycle: Lifecycle, container: ViewGroup) {
        container.removeAllViews()
        container.addView(TextView(container.context).apply {
            text = "Ad"
            setBackgroundColor(Color.rgb(255, 245, 157))
        }, ViewGroup.LayoutParams.MATCH_PARENT, 150)
    }

    fun destroy() {
        loaded = false
        listeners.clear()
    }
}

object InterstitialAdManager {
    var loaded = false
        private set

    fun load(activity: Activity) {
        loaded = true
    }
}

object RewardedAdManager : AdUnit {
    private val listeners = ArrayList<AdListener>()
    private var loaded = false

    /** Whether ads load and end in a reward; only a test turns it off. */
    @VisibleForTesting
    var fill = true

    fun reset() = listeners.clear()

    fun addListener(listener: AdListener) {
        listeners += listener
    }

    fun removeListener(listener: AdListener) {
        listeners -= listener
    }

    fun isLoaded() = loaded

    fun load(activity: Activity): Boolean {
        loaded = fill
        return fill
    }

    fun show(activity: Activity, fullScreen: Boolean): Boolean {
        if (!loaded) return false
        Handler(Looper.getMainLooper()).post {
            listeners.toList().forEach { if (fill) it.onAdRewarded() else it.onAdFailed() }
        }
        return true
    }

    override fun adKey() = "spin_page_reward"

    override fun destroy() {
        loaded = false
    }
}

/*
 * Applies a DiyWallpaper to the home screen, the lock screen or both, and reports back through
 * one-shot LiveData events. Each set call first fires applying. A picture is then written in the
 * background and ends in result, while a live kind only stores its uri and fires its picker event,
 * leaving the rest to whoever observes that event. The wallpaper field must be set before a set
 * call; when it is null the call ends at once as a failure.
 */
package app.dialog.apply

import ads.AdListener
import analytics.EventLogger
import android.app.Application
import android.app.WallpaperManager
import android.content.Context
import androidx.core.os.bundleOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.kk.parallax.threed.wallpaper.ParallaxWallpaperService
import com.valvobex.gwp.GravityWallpaperService
import com.valvobex.videowallpaper.VideoWallpaperService
import com.valvobex.wallpaper.data.model.diy.DiyGravityWallpaper
import com.valvobex.wallpaper.data.model.diy.DiyParallaxWallpaper
import com.valvobex.wallpaper.data.model.diy.DiyVideoWallpaper
import com.valvobex.wallpaper.data.model.diy.DiyWallpaper
import event.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * success is false when nothing was applied; every result posted here has showMessage true.
 */
class ApplyResult(val success: Boolean, val showMessage: Boolean)

/** A picture is set through WallpaperManager; a live kind goes to its service and picker. */
class ApplyViewModel(application: Application) : AndroidViewModel(application) {
    var wallpaper: DiyWallpaper? = null
    val videoPicker = MutableLiveData<Event<Unit>>()
    val gravityPicker = MutableLiveData<Event<Unit>>()
    val parallaxPicker = MutableLiveData<Event<Unit>>()
    val applying = MutableLiveData<Event<Unit>>()
    val result = MutableLiveData<Event<ApplyResult>>()

    fun setAsWallpaper() = apply(WallpaperManager.FLAG_SYSTEM)

    fun setAsLockScreen() = apply(WallpaperManager.FLAG_LOCK)

    fun setAsBoth() = apply(WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK)

    private fun apply(which: Int) {
        // A local copy lets the when branches smart-cast the mutable property, and the coroutine
        // keeps the value it started with.
        val wallpaper = wallpaper
        applying.value = Event(Unit)
        when (wallpaper) {
            null -> result.value = Event(ApplyResult(false, true))
            is DiyVideoWallpaper -> handOn(VideoWallpaperService::class.java, wallpaper, videoPicker)
            is DiyGravityWallpaper -> handOn(GravityWallpaperService::class.java, wallpaper, gravityPicker)
            is DiyParallaxWallpaper -> handOn(ParallaxWallpaperService::class.java, wallpaper, parallaxPicker)
            else -> viewModelScope.launch {
                val app = getApplication<Application>()
                // setStream returns the new wallpaper id, with 0 meaning failure; any exception,
                // including a null stream from the content resolver, also maps to 0.
                val id = withContext(Dispatchers.IO) {
                    runCatching {
                        app.contentResolver.openInputStream(wallpaper.uri)!!.use {
                            WallpaperManager.getInstance(app).setStream(it, null, true, which)
                        }
                    }.getOrDefault(0)
                }
                // Runs on viewModelScope's main dispatcher again, so setting value directly is
                // allowed.
                result.value = Event(ApplyResult(id != 0, true))
            }
        }
    }

    /**
     * Stores the uri under the service's class name, then fires the given picker event; the
     * preference write finishes asynchronously.
     */
    private fun handOn(service: Class<*>, wallpaper: DiyWallpaper, event: MutableLiveData<Event<Unit>>) {
        getApplication<Application>().getSharedPreferences("live_wallpaper", Context.MODE_PRIVATE).edit()
            .putString(service.name, wallpaper.uri.toString()).apply()
        event.value = Event(Unit)
    }

    fun logWallpaperApplySuccess() = EventLogger.log("wallpaper_apply", "success", params())

    fun logWallpaperApplyFailure() = EventLogger.log("wallpaper_apply", "failure", params())

    /**
     * kind is the runtime class's simple name, such as DiyVideoWallpaper, or null when no
     * wallpaper is set.
     */
    private fun params() = bundleOf("kind" to wallpaper?.javaClass?.simpleName)
}

/**
 * Tells the apply dialog to show its ad as soon as the ad has loaded.
 */
class NativeAdListener(private val dialog: ApplyWallpaperDialog) : AdListener {
    override fun onAdLoaded() {
        dialog.showAd()
    }
}

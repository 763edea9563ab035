/*
 * Launches a live wallpaper picker intent through an activity result launcher and falls back to
 * the system chooser; if the chooser is missing too, the exception propagates.
 */
package launcher

import android.app.WallpaperManager
import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher

object LiveWallpaperLauncher {
    /** Starts the picker intent, or the live wallpaper chooser where nothing handles it. */
    fun launch(launcher: ActivityResultLauncher<Intent>, intent: Intent) = try {
        launcher.launch(intent)
    } catch (e: ActivityNotFoundException) {
        launcher.launch(Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER))
    }
}

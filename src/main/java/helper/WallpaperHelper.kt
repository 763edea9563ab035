/*
 * Makes WallpaperManager drop its cached copy of the static wallpaper.
 */
package helper

import android.app.WallpaperManager
import android.content.Context

object WallpaperHelper {
    /** A live wallpaper shows now: the loaded static one is let go. */
    fun reset(context: Context) = WallpaperManager.getInstance(context).forgetLoadedWallpaper()
}

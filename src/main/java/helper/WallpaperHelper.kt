package helper

import android.app.WallpaperManager
import android.content.Context

object WallpaperHelper {
    /** A live wallpaper now shows: the static wallpaper this process loaded is let go. */
    fun reset(context: Context) = WallpaperManager.getInstance(context).forgetLoadedWallpaper()
}

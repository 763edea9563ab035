package wallpaperutil

import android.app.WallpaperInfo
import android.app.WallpaperManager
import android.content.Context

object WallpaperUtils {
    /** The current live wallpaper, or null for a static one. */
    fun getWallpaperInfo(context: Context): WallpaperInfo? = WallpaperManager.getInstance(context).wallpaperInfo
}

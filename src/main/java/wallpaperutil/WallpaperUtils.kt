/*
 * Reads the live wallpaper set on the device; WallpaperManager gives null when it is a static
 * image.
 */
package wallpaperutil

import android.app.WallpaperInfo
import android.app.WallpaperManager
import android.content.Context

object WallpaperUtils {
    fun getWallpaperInfo(context: Context): WallpaperInfo? = WallpaperManager.getInstance(context).wallpaperInfo
}

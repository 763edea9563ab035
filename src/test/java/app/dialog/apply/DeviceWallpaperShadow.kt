package app.dialog.apply

import android.app.WallpaperInfo
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.service.wallpaper.WallpaperService
import java.io.InputStream
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter

/** The device's wallpaper service in these tests: Robolectric 4.18.1's own shadow needs a class of SDK 36. */
@Implements(WallpaperManager::class)
class DeviceWallpaperShadow {
    @Implementation
    fun setStream(stream: InputStream, visibleCropHint: Rect?, allowBackup: Boolean, which: Int): Int {
        val bitmap = BitmapFactory.decodeStream(stream) ?: return 0
        listOf(WallpaperManager.FLAG_SYSTEM, WallpaperManager.FLAG_LOCK).filter { which and it != 0 }.forEach { bitmaps[it] = bitmap }
        return 1
    }

    @Implementation
    fun getWallpaperInfo() = info

    @Implementation
    fun setWallpaperComponent(name: ComponentName): Boolean {
        val context = RuntimeEnvironment.getApplication()
        val service = Intent(WallpaperService.SERVICE_INTERFACE).setComponent(name)
        info = WallpaperInfo(context, context.packageManager.queryIntentServices(service, PackageManager.GET_META_DATA).single())
        return true
    }

    @Implementation
    fun forgetLoadedWallpaper() {}

    companion object {
        val bitmaps = HashMap<Int, Bitmap>()
        private var info: WallpaperInfo? = null

        @Resetter
        @JvmStatic
        fun reset() {
            bitmaps.clear()
            info = null
        }
    }
}

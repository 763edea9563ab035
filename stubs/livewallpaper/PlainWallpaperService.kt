// Stand-in for the live wallpaper renderers, which are not rebuilt here: each fills the screen with one colour.
package livewallpaper

import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder

open class PlainWallpaperService(private val color: Int) : WallpaperService() {
    override fun onCreateEngine(): Engine = object : Engine() {
        override fun onSurfaceRedrawNeeded(holder: SurfaceHolder) {
            val canvas = holder.lockCanvas() ?: return
            canvas.drawColor(color)
            holder.unlockCanvasAndPost(canvas)
        }
    }
}

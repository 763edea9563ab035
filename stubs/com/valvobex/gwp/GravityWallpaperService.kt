// Stand-in for the gravity wallpaper renderer (not rebuilt here): a plain engine that draws nothing.
package com.valvobex.gwp

import android.service.wallpaper.WallpaperService

class GravityWallpaperService : WallpaperService() {
    override fun onCreateEngine() = Engine()
}

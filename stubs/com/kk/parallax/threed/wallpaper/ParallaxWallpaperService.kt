// Stand-in for the parallax wallpaper renderer (not rebuilt here): a plain engine that draws nothing.
package com.kk.parallax.threed.wallpaper

import android.service.wallpaper.WallpaperService

class ParallaxWallpaperService : WallpaperService() {
    override fun onCreateEngine() = Engine()
}

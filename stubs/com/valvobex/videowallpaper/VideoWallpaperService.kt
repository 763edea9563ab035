// Stand-in for the video wallpaper renderer (not rebuilt here): a plain engine that draws nothing.
package com.valvobex.videowallpaper

import android.service.wallpaper.WallpaperService

class VideoWallpaperService : WallpaperService() {
    override fun onCreateEngine() = Engine()
}

// Stand-in for the parallax wallpaper renderer, which is not rebuilt here: it draws plainly.
package com.kk.parallax.threed.wallpaper

import livewallpaper.PlainWallpaperService

class ParallaxWallpaperService : PlainWallpaperService(0xFF2E7D32.toInt())

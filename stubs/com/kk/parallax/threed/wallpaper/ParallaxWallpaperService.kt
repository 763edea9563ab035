package com.kk.parallax.threed.wallpaper

import livewallpaper.PlainWallpaperService

/** Stand-in for the parallax wallpaper renderer, which is not rebuilt here: it draws plainly. */
class ParallaxWallpaperService : PlainWallpaperService(0xFF2E7D32.toInt())

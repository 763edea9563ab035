// Stand-in for the video wallpaper renderer, which is not rebuilt here: it draws plainly.
package com.valvobex.videowallpaper

import livewallpaper.PlainWallpaperService

class VideoWallpaperService : PlainWallpaperService(0xFF1565C0.toInt())

// Stand-in for the gravity wallpaper renderer, which is not rebuilt here: it draws plainly.
package com.valvobex.gwp

import livewallpaper.PlainWallpaperService

class GravityWallpaperService : PlainWallpaperService(0xFF6A1B9A.toInt())

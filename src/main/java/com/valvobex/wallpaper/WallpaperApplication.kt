/*
 * Keeps the running Application in instance from onCreate on; reading it earlier throws
 * UninitializedPropertyAccessException.
 */
package com.valvobex.wallpaper

import android.app.Application

class WallpaperApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: WallpaperApplication
    }
}

/*
 * Fills event bundles with shared keys; each put overwrites any value already stored under the
 * same key.
 */
package com.facebook.appevents

import android.os.Bundle
import com.valvobex.wallpaper.data.model.Wallpaper

/** The app's own analytics helper: adds the common parameters to an event's params. */
object EventParams {
    /**
     * Both coins and page are written as ints.
     */
    fun putCoins(coins: Int, params: Bundle, page: Int) {
        params.putInt("coins", coins)
        params.putInt("page", page)
    }

    fun putWallpaper(wallpaper: Wallpaper, source: String, params: Bundle) {
        params.putString("wallpaper", wallpaper.id)
        params.putString("source", source)
    }
}

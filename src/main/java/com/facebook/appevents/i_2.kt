package com.facebook.appevents

import android.os.Bundle
import com.valvobex.wallpaper.data.model.Wallpaper

/** The app's own analytics helper: adds the common parameters to an event's params. */
object i_2 {
    fun c(coins: Int, params: Bundle, page: Int) {
        params.putInt("coins", coins)
        params.putInt("page", page)
    }

    fun e(wallpaper: Wallpaper, source: String, params: Bundle) {
        params.putString("wallpaper", wallpaper.id)
        params.putString("source", source)
    }
}

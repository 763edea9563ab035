/*
 * Keeps a running coin total in the coins preferences and mirrors it in LiveData.
 */
package com.valvobex.wallpaper.data

import android.content.Context
import androidx.lifecycle.MutableLiveData

/** The user's coins, shared by the lucky spin and the puzzle store. */
class CoinRepository(context: Context) {
    private val prefs = context.getSharedPreferences("coins", Context.MODE_PRIVATE)
    val coins = MutableLiveData(prefs.getInt(KEY, 0))

    /**
     * Adds amount to the stored total, so a negative amount spends coins. It must run on the main
     * thread because it sets the LiveData value. Example: 50 stored plus -20 saves and posts 30.
     */
    fun saveCoins(amount: Int) {
        val total = prefs.getInt(KEY, 0) + amount
        prefs.edit().putInt(KEY, total).apply()
        coins.value = total
    }

    private companion object {
        const val KEY = "coins"
    }
}

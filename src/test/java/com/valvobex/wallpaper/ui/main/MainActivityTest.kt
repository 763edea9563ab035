package com.valvobex.wallpaper.ui.main

import android.os.Looper
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.cool.kpop.idol.star.wallpapers.backgrounds.uhd4k.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startsWithDrawerAndNavHost() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val nav = androidx.navigation.Navigation.findNavController(activity, R.id.nav_host)
        assertEquals(R.id.main_fragment, nav.currentDestination!!.id)
        assertEquals(16, activity.binding.drawerList.adapter!!.itemCount)
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, activity.binding.drawerLayout.getDrawerLockMode(GravityCompat.START))
    }
}

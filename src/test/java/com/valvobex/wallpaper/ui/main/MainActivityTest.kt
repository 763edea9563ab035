package com.valvobex.wallpaper.ui.main

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.Navigation
import app.dialog.apply.ApplyWallpaperDialog
import com.cool.kpop.idol.star.wallpapers.backgrounds.uhd4k.R
import com.valvobex.wallpaper.data.model.diy.DiyVideoWallpaper
import com.valvobex.wallpaper.ui.coins.lucky.LuckyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import premium.PremiumUtils
import ui.drawer.AboutItem
import ui.drawer.DrawerAdapter
import ui.drawer.EntryItem

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val nav get() = Navigation.findNavController(activity, R.id.nav_host)
    private val drawer get() = activity.binding.drawerLayout

    private fun click(title: Int) {
        drawer.openDrawer(GravityCompat.START)
        val items = (activity.binding.drawerList.adapter as DrawerAdapter).items
        items.filterIsInstance<EntryItem>().first { it.title == activity.getText(title) }.onClick(activity.binding.drawerList)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun startsOnMainFragmentWithDrawerRows() {
        assertEquals(R.id.main_fragment, nav.currentDestination!!.id)
        val adapter = activity.binding.drawerList.adapter as DrawerAdapter
        assertEquals(16, adapter.itemCount)
        assertEquals("Version 1.2.4", (adapter.items[11] as AboutItem).version)
        assertEquals(activity.getText(R.string.get_coins), (adapter.items[3] as EntryItem).title)
        PremiumUtils.setPremiumForTest(true)
        val premium = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        PremiumUtils.setPremiumForTest(false)
        assertEquals(15, premium.binding.drawerList.adapter!!.itemCount)
    }

    @Test
    fun drawerIsLockedClosedAwayFromMainFragment() {
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START))
        nav.navigate(R.id.apply_dialog)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START))
        nav.popBackStack()
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START))
    }

    @Test
    fun storeRowsOpenTheStorePageOrTellThereIsNone() {
        shadowOf(activity.application).checkActivities(true)
        click(R.string.rate_us)
        assertEquals(activity.getString(R.string.cannot_find_play_store), ShadowToast.getTextOfLatestToast())
        val store = ComponentName("store", "Store")
        shadowOf(activity.packageManager).addActivityIfNotPresent(store)
        shadowOf(activity.packageManager).addIntentFilterForActivity(store,
            IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("market"); addCategory(Intent.CATEGORY_DEFAULT) })
        click(R.string.update)
        assertEquals("market://details?id=${activity.packageName}", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun privacyPolicyOpensItsPage() {
        click(R.string.privacy_policy)
        assertEquals("https://app-site.example/privacy_policy.html", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun subscribeAnswersUnpaid() {
        click(R.string.subscribe_nav)
        assertEquals(activity.getString(R.string.subscribe_unpaid), ShadowToast.getTextOfLatestToast())
        assertFalse(PremiumUtils.isPremium())
    }

    @Test
    fun getCoinsOpensTheLuckySpin() {
        click(R.string.get_coins)
        assertEquals(LuckyActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun pickedVideoBecomesADiyWallpaperListedInMyWallpaper() {
        click(R.string.my_wallpaper_label)
        assertEquals(activity.getString(R.string.my_wallpaper_empty), ShadowToast.getTextOfLatestToast())
        click(R.string.title_nav_video_wallpapers)
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT to "video/*", pick.intent.action to pick.intent.type)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("file:///clip.mp4")))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.apply_dialog, nav.currentDestination!!.id)
        nav.popBackStack()
        click(R.string.my_wallpaper_label)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val wallpaper = nav.currentBackStackEntry!!.arguments!!.getParcelable<DiyVideoWallpaper>(ApplyWallpaperDialog.ARGUMENTS_ARGS)
        assertEquals("file:///clip.mp4", wallpaper!!.uri.toString())
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertTrue(wallpaper is DiyVideoWallpaper)
    }
}

package app.dialog.apply

import ads.InterstitialAdManager
import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import com.cool.kpop.idol.star.wallpapers.backgrounds.uhd4k.R
import com.kk.parallax.threed.wallpaper.ParallaxWallpaperService
import com.valvobex.videowallpaper.VideoWallpaperService
import com.valvobex.wallpaper.data.model.diy.DiyGravityWallpaper
import com.valvobex.wallpaper.data.model.diy.DiyParallaxWallpaper
import com.valvobex.wallpaper.data.model.diy.DiyVideoWallpaper
import com.valvobex.wallpaper.data.model.diy.DiyWallpaper
import com.valvobex.wallpaper.ui.main.MainActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceWallpaperShadow::class])
class ApplyWallpaperDialogTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val nav get() = Navigation.findNavController(activity, R.id.nav_host)

    private fun open(wallpaper: DiyWallpaper?): View {
        nav.navigate(R.id.apply_dialog, bundleOf(ApplyWallpaperDialog.ARGUMENTS_ARGS to wallpaper))
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments
            .filterIsInstance<ApplyWallpaperDialog>().single().requireView()
    }

    private fun applyAndAwaitToast(view: View, target: Int, message: Int) {
        ShadowToast.reset()
        view.findViewById<View>(target).performClick()
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (ShadowToast.shownToastCount() > 0) break
            Thread.sleep(10)
        }
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.main_fragment, nav.currentDestination!!.id)
    }

    @Test
    fun pictureIsSetAsWallpaperLockScreenOrBoth() {
        val file = File(activity.cacheDir, "picture.png")
        file.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val flags = listOf(WallpaperManager.FLAG_SYSTEM, WallpaperManager.FLAG_LOCK)
        for ((target, set) in listOf(R.id.setAsScreenlockTV to listOf(WallpaperManager.FLAG_LOCK),
            R.id.setAsWallpaperTV to listOf(WallpaperManager.FLAG_SYSTEM), R.id.setAsBothTV to flags)) {
            applyAndAwaitToast(open(DiyWallpaper(Uri.fromFile(file))), target, R.string.wallpaper_set_success_msg)
            assertEquals(set, DeviceWallpaperShadow.bitmaps.keys.sorted())
            DeviceWallpaperShadow.reset()
        }
        assertTrue(ShadowLog.getLogsForTag("EventLogger").last().msg.startsWith("wallpaper_apply success"))
    }

    @Test
    fun unreadablePictureOrNoWallpaperGivesTheError() {
        applyAndAwaitToast(open(DiyWallpaper(Uri.parse("file:///missing.png"))), R.id.setAsWallpaperTV, R.string.wallpaper_set_error_msg)
        applyAndAwaitToast(open(null), R.id.setAsBothTV, R.string.wallpaper_set_error_msg)
        assertTrue(DeviceWallpaperShadow.bitmaps.isEmpty())
        assertTrue(ShadowLog.getLogsForTag("EventLogger").last().msg.startsWith("wallpaper_apply failure"))
    }

    @Test
    fun liveKindsOpenThePickerForTheirService() {
        val uri = Uri.parse("file:///media")
        var view = open(DiyVideoWallpaper(uri))
        assertEquals(View.GONE, view.findViewById<View>(R.id.setAsScreenlockTV).visibility)
        view.findViewById<View>(R.id.setAsWallpaperTV).performClick()
        var picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(ComponentName(activity, VideoWallpaperService::class.java),
            picker.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT))
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.wallpaper_set_success_msg), ShadowToast.getTextOfLatestToast())

        ShadowToast.reset()
        open(DiyGravityWallpaper(uri)).findViewById<View>(R.id.setAsWallpaperTV).performClick()
        picker = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, ShadowToast.shownToastCount())
        assertEquals(R.id.main_fragment, nav.currentDestination!!.id)

        WallpaperManager.getInstance(activity).setWallpaperComponent(ComponentName(activity, ParallaxWallpaperService::class.java))
        applyAndAwaitToast(open(DiyParallaxWallpaper(uri)), R.id.setAsWallpaperTV, R.string.wallpaper_set_success_msg)
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun nativeAdShowsOnceAndAnInterstitialLoads() {
        val view = open(DiyWallpaper(Uri.EMPTY))
        assertEquals(1, view.findViewById<android.view.ViewGroup>(R.id.adFrame).childCount)
        assertTrue(InterstitialAdManager.loaded)
    }
}

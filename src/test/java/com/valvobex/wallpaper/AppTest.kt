/*
 * Robolectric tests that drive the real screens. MainActivityTest clicks drawer rows by title and
 * checks navigation, started intents and toasts. ApplyWallpaperDialogTest opens the apply dialog
 * for each DIY kind under DeviceWallpaperShadow, which records the wallpaper flags that were set.
 * LuckyActivityTest writes the wheel's config into SharedPreferences before each activity starts
 * and switches RewardedAdManager.fill and LuckyViewModel.dataFile, which its @After restores.
 * PuzzleStoreDialogTest starts the puzzle with 100 coins and buys items from the store page.
 */
package com.valvobex.wallpaper

import ads.InterstitialAdManager
import ads.NativeAdManager
import ads.RewardedAdManager
import android.app.Activity
import android.app.WallpaperInfo
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.service.wallpaper.WallpaperService
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import app.dialog.apply.ApplyWallpaperDialog
import com.cool.kpop.idol.star.wallpapers.backgrounds.uhd4k.R
import com.kk.parallax.threed.wallpaper.ParallaxWallpaperService
import com.valvobex.videowallpaper.VideoWallpaperService
import com.valvobex.wallpaper.data.model.diy.*
import com.valvobex.wallpaper.ui.coins.lucky.LuckyActivity
import com.valvobex.wallpaper.ui.main.MainActivity
import game.PuzzleActivity
import java.io.File
import java.io.InputStream
import java.time.Duration
import luckyspin.LotteryState
import luckyspin.Lucky
import luckyspin.LuckyResult
import luckyspin.LuckyViewModel
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import premium.PremiumUtils
import puzzle.store.PuzzleStoreDialog
import puzzle.store.PuzzleStoreItemClickHandler
import ui.drawer.AboutItem
import ui.drawer.DrawerAdapter
import ui.drawer.EntryItem

/**
 * Robolectric's paused main looper runs nothing on its own. idleFor advances the clock by millis
 * and runs every task due by then; 0 runs only tasks already due.
 */
fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/**
 * setup takes the activity through create, start, resume and visible.
 */
fun mainActivity() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

/**
 * Compares the resource's text with the most recent toast.
 */
fun assertToast(message: Int) = assertEquals(RuntimeEnvironment.getApplication().getString(message), ShadowToast.getTextOfLatestToast())

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    // JUnit builds a new instance for each test, so every test gets a fresh MainActivity.
    private val activity = mainActivity()
    private val nav get() = Navigation.findNavController(activity, R.id.nav_host)
    private val drawer get() = activity.binding.drawerLayout
    // Getters, so every read sees the adapter's current rows.
    private val items get() = (activity.binding.drawerList.adapter as DrawerAdapter).items

    private fun click(title: Int) {
        // Opens the drawer first, so the later assertion proves that the click closed it.
        drawer.openDrawer(GravityCompat.START)
        // Throws NoSuchElementException when no entry has that title. Passing the drawer as the
        // view works because handlers only use its context and root view.
        items.filterIsInstance<EntryItem>().first { it.title == activity.getText(title) }.onClick(drawer)
        idle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
    }

    // Takes the next started intent off the shadow's queue, so each call consumes one; it gives
    // null when none is queued.
    private fun started() = shadowOf(activity).nextStartedActivity

    @Test
    fun startsOnMainFragmentWithDrawerRows() {
        assertEquals(R.id.main_fragment, nav.currentDestination!!.id)
        // The default build has 16 rows, with the about row at index 11. Premium drops one row to
        // 15; the flag is set back before asserting so later tests are not premium.
        assertEquals(16, items.size)
        assertEquals("Version 1.2.4", (items[11] as AboutItem).version)
        PremiumUtils.setPremiumForTest(true)
        val premium = mainActivity()
        PremiumUtils.setPremiumForTest(false)
        assertEquals(15, premium.binding.drawerList.adapter!!.itemCount)
    }

    @Test
    fun drawerIsLockedClosedAwayFromMainFragment() {
        nav.navigate(R.id.apply_dialog)
        idle()
        // Any destination other than the main fragment locks the drawer closed, and popping back
        // unlocks it.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START))
        nav.popBackStack()
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START))
    }

    @Test
    fun updateAndRateUsOpenTheStorePageOrTellThereIsNone() {
        // With activity checking on, starting an unresolvable intent throws
        // ActivityNotFoundException, which openUrl turns into false and so into the toast.
        shadowOf(activity.application).checkActivities(true)
        click(R.string.rate_us)
        assertToast(R.string.cannot_find_play_store)
        val store = ComponentName("store", "Store")
        shadowOf(activity.packageManager).addActivityIfNotPresent(store)
        // The market filter needs CATEGORY_DEFAULT, because implicit startActivity always adds
        // that category when resolving.
        shadowOf(activity.packageManager).addIntentFilterForActivity(store,
            IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("market"); addCategory(Intent.CATEGORY_DEFAULT) })
        click(R.string.update)
        // No referrer is appended for the update row.
        assertEquals("market://details?id=${activity.packageName}", started().dataString)
    }

    @Test
    fun privacySubscribeAndCoinRowsDoTheirJobs() {
        click(R.string.privacy_policy)
        assertEquals("https://app-site.example/privacy_policy.html", started().dataString)
        click(R.string.subscribe_nav)
        assertToast(R.string.subscribe_unpaid)
        click(R.string.get_coins)
        assertTrue(started().component!!.className.endsWith("LuckyActivity"))
    }

    @Test
    fun pickedVideoBecomesADiyWallpaperListedInMyWallpaper() {
        click(R.string.my_wallpaper_label)
        assertToast(R.string.my_wallpaper_empty)
        click(R.string.title_nav_video_wallpapers)
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("video/*", pick.type)
        // The result goes back through the activity result registry to the one-shot launcher,
        // which saves the clip and opens the apply dialog.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.parse("file:///clip.mp4")))
        idle()
        // Leaves the apply dialog so the drawer unlocks again.
        nav.popBackStack()
        click(R.string.my_wallpaper_label)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        idle()
        assertEquals(R.id.apply_dialog, nav.currentDestination!!.id)
        // Checks that the saved wallpaper arrives as the dialog's argument.
        assertTrue(nav.currentBackStackEntry!!.arguments!!.getParcelable<DiyVideoWallpaper>("arguments_args") is DiyVideoWallpaper)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceWallpaperShadow::class])
class ApplyWallpaperDialogTest {
    private val activity = mainActivity()
    private val nav get() = Navigation.findNavController(activity, R.id.nav_host)
    private val uri = Uri.parse("file:///media")

    private fun open(wallpaper: DiyWallpaper?): View {
        nav.navigate(R.id.apply_dialog, bundleOf(ApplyWallpaperDialog.ARGUMENTS_ARGS to wallpaper))
        idle()
        // The dialog is the last fragment of the nav host's child manager; its view is returned
        // for tapping.
        return activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.last().requireView()
    }

    /** Taps target and waits for the toast; the dialog is gone then. */
    private fun apply(view: View, target: Int, message: Int) {
        // Drops earlier toasts, so only the one from this tap counts.
        ShadowToast.reset()
        view.findViewById<View>(target).performClick()
        // Polls for up to 200 rounds of idling plus a 10 ms sleep, about two seconds, because the
        // toast can come after work done off the main looper.
        for (i in 0 until 200) {
            idle()
            if (ShadowToast.shownToastCount() > 0) break
            Thread.sleep(10)
        }
        assertToast(message)
        assertEquals(R.id.main_fragment, nav.currentDestination!!.id)
    }

    /**
     * Returns the newest message logged under the tag "EventLogger".
     */
    private fun logged() = ShadowLog.getLogsForTag("EventLogger").last().msg

    @Test
    fun pictureIsSetAsWallpaperLockScreenOrBoth() {
        val file = File(activity.cacheDir, "picture.png")
        // A real 4×4 PNG, so the shadow's decode succeeds.
        file.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        for ((target, flags) in listOf(R.id.setAsWallpaperTV to listOf(WallpaperManager.FLAG_SYSTEM),
            R.id.setAsScreenlockTV to listOf(WallpaperManager.FLAG_LOCK), R.id.setAsBothTV to listOf(1, 2))) {
            // The shadow's flags live in its companion object, so they are cleared before each
            // button.
            DeviceWallpaperShadow.reset()
            apply(open(DiyWallpaper(Uri.fromFile(file))), target, R.string.wallpaper_set_success_msg)
            assertEquals(flags, DeviceWallpaperShadow.flags.toList())
        }
        assertTrue(logged().startsWith("wallpaper_apply success"))
    }

    @Test
    fun unreadablePictureOrNoWallpaperGivesTheError() {
        apply(open(DiyWallpaper(uri)), R.id.setAsWallpaperTV, R.string.wallpaper_set_error_msg)
        apply(open(null), R.id.setAsBothTV, R.string.wallpaper_set_error_msg)
        assertTrue(DeviceWallpaperShadow.flags.isEmpty() && logged().startsWith("wallpaper_apply failure"))
    }

    @Test
    fun liveKindsOpenThePickerForTheirService() {
        val view = open(DiyVideoWallpaper(uri))
        // A video wallpaper hides the lock-screen button, puts one ad into the frame and loads an
        // interstitial.
        assertEquals(View.GONE, view.findViewById<View>(R.id.setAsScreenlockTV).visibility)
        assertEquals(1, view.findViewById<ViewGroup>(R.id.adFrame).childCount)
        assertTrue(InterstitialAdManager.loaded)
        view.findViewById<View>(R.id.setAsWallpaperTV).performClick()
        var picker = shadowOf(activity).nextStartedActivityForResult.intent
        // The live-wallpaper picker is asked for the app's own VideoWallpaperService.
        assertEquals(ComponentName(activity, VideoWallpaperService::class.java),
            picker.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT))
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, null)
        idle()
        assertToast(R.string.wallpaper_set_success_msg)
        ShadowToast.reset()
        open(DiyGravityWallpaper(uri)).findViewById<View>(R.id.setAsWallpaperTV).performClick()
        picker = shadowOf(activity).nextStartedActivityForResult.intent
        // A cancelled picker shows no toast at all.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null)
        idle()
        assertEquals(0, ShadowToast.shownToastCount())
        // With the parallax service already set as the live wallpaper, applying a parallax
        // wallpaper succeeds without starting a picker.
        WallpaperManager.getInstance(activity).setWallpaperComponent(ComponentName(activity, ParallaxWallpaperService::class.java))
        apply(open(DiyParallaxWallpaper(uri)), R.id.setAsWallpaperTV, R.string.wallpaper_set_success_msg)
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }
}

/** The device's wallpaper service: Robolectric 4.18.1's own shadow needs SDK 36. */
@Implements(WallpaperManager::class)
class DeviceWallpaperShadow {
    @Implementation
    fun setStream(stream: InputStream, visibleCropHint: Rect?, allowBackup: Boolean, which: Int): Int {
        // Fails with 0 and records nothing when the stream is not a decodable image.
        BitmapFactory.decodeStream(stream) ?: return 0
        // `which and it` binds before `!=`, so which = 3 adds both 1 and 2.
        flags += listOf(WallpaperManager.FLAG_SYSTEM, WallpaperManager.FLAG_LOCK).filter { which and it != 0 }
        return 1
    }

    @Implementation
    fun getWallpaperInfo() = info

    @Implementation
    fun setWallpaperComponent(name: ComponentName): Boolean {
        val context = RuntimeEnvironment.getApplication()
        // Looks the component up among services that answer the wallpaper service action; single()
        // throws unless exactly one matches.
        val service = Intent(WallpaperService.SERVICE_INTERFACE).setComponent(name)
        info = WallpaperInfo(context, context.packageManager.queryIntentServices(service, PackageManager.GET_META_DATA).single())
        return true
    }

    companion object {
        /**
         * Sorted, so the flags compare as [1, 2] whatever order they were set in, and a repeated
         * flag counts once.
         */
        val flags = sortedSetOf<Int>()
        private var info: WallpaperInfo? = null

        /**
         * Robolectric calls this between tests, so the static flags and info do not leak from one
         * test into the next.
         */
        @Resetter
        @JvmStatic
        fun reset() {
            flags.clear()
            info = null
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class LuckyActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun start(config: String = "{}") = controller(config).get()

    private fun controller(config: String = "{}") = Robolectric.buildActivity(LuckyActivity::class.java).also {
        // buildActivity does not create the activity, so the config is written before setup runs
        // onCreate. commit writes synchronously, so it is in place by then.
        app.getSharedPreferences("lucky", 0).edit().putString("config", config).commit()
    }.setup()

    private fun LuckyActivity.state() = luckyBinding.luckSpin.spinState
    private fun LuckyActivity.spin() = luckyBinding.luckSpin.performClick()

    /** Lets the wheel land, collects the prize and returns it. */
    private fun LuckyActivity.collect(): Int {
        // Waits 1500 ms for the wheel to land, taps the first view of the prize dialog, then waits
        // 500 ms more.
        idle(1500)
        ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0).performClick()
        idle(500)
        return viewModel.selectLucky!!.value
    }

    @After
    fun restore() {
        RewardedAdManager.fill = true
        LuckyViewModel.dataFile = "lucky.json"
    }

    @Test
    fun opensTheWheelOrTheErrorViewUntilRetry() {
        val controller = controller()
        var activity = controller.get()
        assertEquals(14, activity.state())
        assertEquals(1, activity.luckyBinding.adLayout.childCount)
        // After the activity is taken through to destroy, its ad layout must no longer be
        // registered with NativeAdManager.
        controller.pause().resume().pause().stop().destroy()
        assertFalse(activity.luckyBinding.adLayout in NativeAdManager.adContainers)
        // A missing data file shows the error view; once the file name is restored, retry brings
        // the wheel back.
        LuckyViewModel.dataFile = "missing.json"
        activity = start()
        assertEquals(View.VISIBLE, activity.binding.errorView.root.visibility)
        LuckyViewModel.dataFile = "lucky.json"
        activity.binding.errorView.retryBtn.performClick()
        assertEquals(View.VISIBLE, activity.luckyBinding.root.visibility)
    }

    @Test
    fun freeSpinThenAdSpinCreditTheirPrizes() {
        val activity = start()
        activity.spin()
        val free = activity.collect()
        assertEquals(15, activity.state())
        // The second spin asks for an ad; back hides that prompt. The third spin is confirmed with
        // OK, and the coins saved must equal the two prizes added together.
        activity.spin()
        activity.onBackPressed()
        assertEquals(View.GONE, activity.binding.watchAdLayout.visibility)
        activity.spin()
        activity.binding.okLayout.performClick()
        assertEquals(free + activity.collect(), app.getSharedPreferences("coins", 0).getInt("coins", 0))
    }

    @Test
    fun missingOrFailedAdToastsAndAsksAgain() {
        val activity = start("{\"exemptAdNumber\": 1, \"exemptAdTime\": ${System.currentTimeMillis()}}")
        // With fill off the ad cannot load, so confirming gives a network-error toast and the
        // wheel stays in state 15.
        RewardedAdManager.fill = false
        activity.spin()
        activity.binding.okLayout.performClick()
        idle(100)
        assertToast(R.string.network_error)
        assertEquals(15, activity.state())
    }

    @Test
    fun countdownShowsAfterStartAndATapGivesTheHint() {
        val activity = start()
        // After 600 ms a spin only shows the countdown hint, and 3000 ms later the state is back
        // to 14.
        idle(600)
        activity.spin()
        assertToast(R.string.lucky_count_down_hint)
        idle(3000)
        assertEquals(14, activity.state())
    }

    @Test
    fun seventhSpinStartsAnotherAndTheConfigIsKept() {
        val controller = controller("{\"luckNumber\": 6}")
        controller.get().spin()
        idle(3000)
        // A spin from a luckNumber of 6 leaves it at 1, and a new activity reads back the same
        // value.
        assertEquals(1, controller.get().viewModel.lucky.luckNumber)
        controller.pause().stop()
        val again = Robolectric.buildActivity(LuckyActivity::class.java).setup().get()
        assertEquals(1 to 15, again.viewModel.lucky.luckNumber to again.state())
    }

    @Test
    fun lotteryDrawsEachPrizeOnceARound() {
        val lottery = LotteryState()
        // Four prizes, with index 3 in the third list. Three draws give 0, 1 and 2 once each;
        // after markDrawn(-1) the round is over with all four drawn.
        lottery.setLucky(LuckyResult(0, List(4) { Lucky(it, it + 1) }, listOf(3)))
        assertEquals(setOf(0, 1, 2), List(3) { lottery.nextIndex() }.toSet())
        lottery.markDrawn(-1)
        assertTrue(lottery.isEnd() && lottery.drawnList.size == 4)
    }
}

@RunWith(RobolectricTestRunner::class)
class PuzzleStoreDialogTest {
    private val app = RuntimeEnvironment.getApplication().apply {
        // Runs before the activity is built, because property initializers run in order, so the
        // store starts at 100 coins.
        getSharedPreferences("coins", 0).edit().putInt("coins", 100).commit()
    }
    private val controller = Robolectric.buildActivity(PuzzleActivity::class.java,
        Intent(app, PuzzleActivity::class.java).putExtra("store_hint", 2).putExtra("store_live", 1)).setup()
    private val activity = controller.get()
    private val dialog = activity.supportFragmentManager.findFragmentByTag("puzzle_store") as PuzzleStoreDialog

    private fun tap(position: Int) {
        // Takes store page 1, whose second child is the item list, taps the item at that position
        // and waits 500 ms for the count animation.
        val list = dialog.pagerAdapter.findStoreList(1)!!.getChildAt(1) as RecyclerView
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle(500)
    }

    @After
    fun close() {
        controller.destroy()
    }

    private fun hint() = dialog.requireView().findViewById<TextView>(R.id.actionHint).text.toString()


    @Test
    fun coinItemIsPaidForAndCountsUpOrTheCoinsFallShort() {
        // Item 0 costs 50 and raises the hint count from 2 to 3. Item 1 then costs more than the
        // 50 left, so the count stays at 3. Position 9 makes the click handler toast the ad error.
        tap(0)
        assertEquals("x 3", hint())
        assertEquals(50, app.getSharedPreferences("coins", 0).getInt("coins", 0))
        tap(1)
        assertToast(R.string.not_enough_coins)
        assertEquals("x 3", hint())
        PuzzleStoreItemClickHandler(dialog).invoke(1, 9)
        assertToast(R.string.puzzle_live_ad_error_hint)
    }

    @Test
    fun rewardItemCountsUpAfterTheAdOrToastsItsFailure() {
        // A rewarded item counts up and clears its loading flag. With fill off, the ad fails, a
        // toast appears and the count stays.
        tap(2)
        assertEquals("x 3", hint())
        assertFalse(dialog.pagerAdapter.findStoreList(1)!!.storeList[2].loading)
        RewardedAdManager.fill = false
        tap(2)
        RewardedAdManager.fill = true
        assertToast(R.string.puzzle_live_ad_error_hint)
        assertEquals("x 3", hint())
    }

    @Test
    fun showsItemsAndCountsThenCoinLayoutOpensTheLuckySpinAndCloseDismisses() {
        assertEquals("x 2" to "x 1", hint() to dialog.requireView().findViewById<TextView>(R.id.actionLife).text.toString())
        val page = dialog.pagerAdapter.findStoreList(1)!!
        // Page 1 lists 3 items and shows the 100 seeded coins.
        assertEquals(3 to 100, page.storeList.size to page.currentUserCoin)
        assertNotNull(dialog.requireView().findViewById<View>(R.id.ll_tab_view).background)
        dialog.requireView().findViewById<TextView>(R.id.coinLayout).performClick()
        assertEquals(LuckyActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        dialog.requireView().findViewById<View>(R.id.ivClose).performClick()
        idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("puzzle_store"))
    }
}

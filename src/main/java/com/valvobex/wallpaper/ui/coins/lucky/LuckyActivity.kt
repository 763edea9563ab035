/*
 * Runs the lucky spin screen: observers turn the view model's coins, lottery data, loading and
 * error events into the visible view and a spin state. A spin click goes to handleMessage, which
 * shows a toast, opens the watch-ad dialog or calls startSpin. startSpin either spins at once or
 * shows a rewarded ad, whose listener then calls spinToResult. spinToResult picks the target index
 * from lotteryState, and luckLayout's onLuckySelected callback records the pick, shows the reward
 * dialog and logs the event. onStop writes lotteryState and the spin state into viewModel.lucky
 * and saves it, while the resume, pause and destroy callbacks manage the shared ad managers.
 */
package com.valvobex.wallpaper.ui.coins.lucky

import android.os.Bundle
import android.view.ViewGroup

import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope

import com.cool.kpop.idol.star.wallpapers.backgrounds.uhd4k.R
import com.facebook.appevents.EventParams
import com.facebook.internal.AnalyticsState
import com.valvobex.wallpaper.data.model.Wallpaper

import adunit.AdUnitRegistry
import ads.AdListener
import ads.NativeAdManager
import ads.RewardedAdManager
import analytics.EventLogger
import args.PageArgs
import base.BaseBindingActivity
import databinding.ActivityLuckyBinding
import databinding.ErrorViewBinding
import databinding.LuckyGroupBinding
import di.ViewModelFactoryProvider
import event.EventObserver
import extensions.hide
import extensions.removeAllAdViews
import extensions.show
import listener.ResultListener
import luckyspin.LotteryState
import luckyspin.LuckyViewModel
import luckyspin.SpinHandler
import luckyview.LuckyCache
import luckyview.LuckyStateListener
import premium.PremiumUtils
import toast.ToastUtils
import util.ScreenUtils
import util.TimeUtils

import kotlinx.coroutines.launch

class LuckyActivity : BaseBindingActivity<ActivityLuckyBinding>(), ResultListener<Int> {
    private lateinit var errorBinding: ErrorViewBinding
    /**
     * Public so AdCloseAction can reach it; it is assigned in setupViews, and any use before that
     * throws.
     */
    lateinit var luckyBinding: LuckyGroupBinding

    /**
     * Public because AdCloseAction writes getAd on it.
     */
    val viewModel: LuckyViewModel by viewModels { ViewModelFactoryProvider.provide(this) }

    private lateinit var source: String
    private var wallpaper: Wallpaper? = null

    private var spinHandler: SpinHandler? = null

    /**
     * Holds the lucky list fed from luckyData and what has been drawn; spinToResult reads it,
     * onStop copies drawnList and onDestroy releases it.
     */
    private val lotteryState = LotteryState()

    private val adListener = object : AdListener {
        override fun onAdFailed() {
            AdCloseAction(this@LuckyActivity).invoke()
        }

        // the rewarded ad was watched: the ad spin goes on
        override fun onAdRewarded() {
            spinToResult(true)
        }
    }

    // shows the native ad in adLayout once it loads; added on resume, removed on pause
    private val nativeAdListener = object : AdListener {
        override fun onAdLoaded() {
            NativeAdManager.show(lifecycle, luckyBinding.adLayout)
        }
    }

    /**
     * A result of 2 adds the coins first and only then recomputes the state; any other result sets
     * state 15 at once while the coin animation runs.
     */
    override fun onResult(result: Int) {
        if (result == 2) {
            collectCoins {
                luckyBinding.luckSpin.changeState(resolveSpinState())
            }
        } else {
            luckyBinding.luckSpin.changeState(15)
            collectCoins { }
        }
    }

    override fun bindObservers() {
        // If the rewarded ad fails, AdCloseAction runs and puts the spin back to state 15.
        // onDestroy removes the listener again.
        RewardedAdManager.apply {
            reset()
            addListener(adListener)
        }

        // monitor user coins
        viewModel.coins.observe(this) {
            luckyBinding.coinLayout.setCoins(it)
        }

        viewModel.luckyData.observe(this) {
            lotteryState.setLucky(it)
        }

        // loading failed: show the error view
        viewModel.errorEvent.observe(this, EventObserver {
            binding.loadingView.hide()
            luckyBinding.root.hide()
            binding.errorView.root.show()
        })

        // The emitted value is ignored: any emission counts as loaded and switches from the
        // loading or error view to the spin view.
        viewModel.loadingState.observe(this) { _ ->
            binding.loadingView.hide()
            binding.errorView.root.hide()
            luckyBinding.root.show()
            luckyBinding.luckSpin.changeState(resolveSpinState())
        }

        // Tapping the backdrop or cancel closes the watch-ad dialog without spinning; only ok goes
        // on to the ad spin.
        binding.dialogLayout.setOnClickListener {
            binding.dialogLayout.isVisible = false
            binding.watchAdLayout.isVisible = false
        }

        binding.cancelLayout.setOnClickListener {
            binding.dialogLayout.isVisible = false
            binding.watchAdLayout.isVisible = false
        }

        binding.okLayout.setOnClickListener {
            binding.dialogLayout.isVisible = false
            binding.watchAdLayout.isVisible = false
            startSpin(false)
        }

        // A null listener still makes the view clickable, so taps on it are consumed and do not
        // fall through to views behind it.
        binding.watchAdLayout.setOnClickListener(null)
    }

    override fun setupViews() {
        ScreenUtils.setupWindow(this)
        source = PageArgs.getString("source")
        // wallpaper may be absent; it is only added to analytics when present.
        wallpaper = PageArgs.get("wallpaper") as Wallpaper?

        errorBinding = binding.errorView
        luckyBinding = binding.luckyGroup
        lifecycle.addObserver(luckyBinding.luckSpin)
        binding.ivClose.setOnClickListener {
            onBackPressed()
        }

        luckyBinding.luckLayout.setLuckyStateListener(object : LuckyStateListener {
            override fun onLuckySelected(lotteryNumber: Int) {
                // getOrNull gives null when the index is out of range or no result has loaded,
                // which makes rewardCount -1 and skips the reward dialog.
                val selected = viewModel.luckyResult.value?.luckyList?.getOrNull(lotteryNumber)
                viewModel.selectLucky = selected

                viewModel.lucky.luckNumber++
                viewModel.lucky.exemptAdNumber = (viewModel.lucky.exemptAdNumber + 1).coerceAtMost(1)

                luckyBinding.luckLayout.selectItem(lotteryNumber)
                luckyBinding.luckLayout.setLuckySpinWorking(false)
                luckyBinding.luckSpin.changeState(resolveSpinState())

                val rewardCount = selected?.value ?: -1
                if (rewardCount != -1) {
                    // The dialog is shown from a lifecycleScope coroutine, so it is tied to this
                    // activity's lifecycle.
                    lifecycleScope.launch {
                        LuckyResultDialog(this@LuckyActivity, rewardCount).show()
                    }
                }
                // From the 7th counted spin on, the wheel is locked in state 13 and
                // resetIngCount's Boolean goes to spinToResult: true spins again, false shows the
                // cancel toast and returns to state 12.
                if (viewModel.lucky.luckNumber >= 7) {
                    setSpinWorking(true)
                    viewModel.resetIngCount {
                        spinToResult(it)
                    }
                    viewModel.lucky.luckNumber = 0
                } else {
                    // Under 7 spins, once every item is drawn, the lottery is restarted so later
                    // spins have targets.
                    if (lotteryState.isEnd()) {
                        viewModel.restartLottery()
                    }
                }
                viewModel.isLucky = true

                AnalyticsState.luckySpun = true
                val source = source
                val coins = viewModel.coins.value ?: 0
                val wallpaper = wallpaper
                val params = Bundle().apply {
                    putString("source", source)
                }
                EventParams.putCoins(coins, params, 2)
                if (wallpaper != null) {
                    EventParams.putWallpaper(wallpaper, source, params)
                }
                // reward_cnt is -1 when no item matched the selected index.
                params.putInt("reward_cnt", rewardCount)
                EventLogger.log("coin_spin", "spin_click", params)
            }
        }
        )

        errorBinding.retryBtn.setOnClickListener {
            viewModel.cacheData()
        }

        // States 13 and any code not listed in handleMessage have no branch, so taps in those
        // states do nothing.
        luckyBinding.luckSpin.setOnSpinClick { msg ->
            handleMessage(msg)
        }
    }

    // Spin states: 11 count down running, 12 watch an ad to spin, 13 spinning,
    // 14 free spin available, 15 ask the user to watch an ad
    private fun handleMessage(msg: Int) {
        when (msg) {
            11 -> {
                ToastUtils.show(this@LuckyActivity, R.string.lucky_count_down_hint)
            }
            12 -> {
                startSpin(false)
            }
            14 -> {
                startSpin(true)
            }
            15 -> {
                binding.dialogLayout.isVisible = true
                binding.watchAdLayout.isVisible = true
            }
        }
    }

    /**
     * With isEnd true, picks the target index and starts the wheel; with false, cancels back to
     * state 12 and unlocks the wheel.
     */
    private fun spinToResult(isEnd: Boolean) {
        if (isEnd) {
            var check = -1
            if (!lotteryState.isEnd()) {
                // Mode 1 keeps the last index whose rate is not drawn yet, e.g. rates [5, 10, 5]
                // with 5 drawn gives index 1; equal rates count as drawn together.
                if (lotteryState.mode == 1) {
                    // pick the last item whose rate has not been drawn yet
                    lotteryState.rates.forEachIndexed { index, rate ->
                        if (!lotteryState.drawnRates.contains(rate)) {
                            check = index
                        }
                    }
                    lotteryState.markDrawn(check)
                } else {
                    check = lotteryState.nextIndex()
                }
            }
            // check stays -1 when lotteryState is already at its end, or in mode 1 when no rate is
            // left undrawn.
            luckyBinding.luckLayout.startSpin(check)
        } else {
            ToastUtils.show(this@LuckyActivity, R.string.cancel)
            luckyBinding.luckSpin.changeState(12)
            luckyBinding.luckLayout.setLuckySpinWorking(false)
        }
    }

    override fun onStart() {
        super.onStart()
        // Message 11 is posted after 500 ms on each start and removed in onStop, so it never fires
        // while the screen is stopped.
        luckyBinding.luckLayout.messageHandler.sendEmptyMessageDelayed(11, 500L)
    }

    override fun onStop() {
        super.onStop()
        luckyBinding.luckLayout.messageHandler.removeMessages(11)
        viewModel.lucky.apply {
            alreadyLotteryList = lotteryState.drawnList.toList()
            luckyList = ArrayList(LuckyCache.luckyList)
            // configState records whether the count-down (state 11) was running when the screen
            // stopped.
            configState = if (luckyBinding.luckSpin.spinState == 11) 1 else 0
        }

        viewModel.saveLuckyConfig()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // source is lateinit and must already be set by setupViews, or this read throws.
        val source = source
        val coins = viewModel.coins.value ?: 0
        val wallpaper = wallpaper
        val params = Bundle().apply {
            putString("source", source)
        }
        EventParams.putCoins(coins, params, 2)
        if (wallpaper != null) {
            EventParams.putWallpaper(wallpaper, source, params)
        }
        EventLogger.log("coin_spin", "show", params)
    }

    override fun onResume() {
        super.onResume()

        // The rewarded ad is loaded on every resume so it may be ready before the user asks for
        // it.
        RewardedAdManager.load(this@LuckyActivity)
        val adLayout: ViewGroup = luckyBinding.adLayout
        if (!PremiumUtils.isPremium()) {
            // adLayout is registered once, until destroy. An ad is shown only when the layout is
            // empty, or when pageName is "WallpaperDetailTestActivity"; in that case all
            // containers are cleared and adLayout is registered again.
            if (adLayout !in NativeAdManager.adContainers) NativeAdManager.adContainers.add(adLayout)
            if (adLayout.childCount <= 0 || NativeAdManager.pageName == "WallpaperDetailTestActivity") {
                if (NativeAdManager.pageName == "WallpaperDetailTestActivity") {
                    NativeAdManager.adContainers.removeAllAdViews()
                    NativeAdManager.adContainers.add(adLayout)
                }
                // A loaded ad is shown at once; otherwise nativeAdListener shows it when loading
                // finishes, unless onPause has removed the listener first.
                if (NativeAdManager.isLoaded()) {
                    NativeAdManager.show(lifecycle, adLayout)
                } else {
                    NativeAdManager.addListener(nativeAdListener)
                    NativeAdManager.load(this@LuckyActivity)
                }
            }
        }
    }

    override fun onPause() {
        // Removed before super, so an ad that finishes loading while paused is not pushed into the
        // layout.
        NativeAdManager.removeListener(nativeAdListener)
        super.onPause()
    }

    /**
     * Animates from the current coin count by the selected reward, then saves; the saved amount is
     * read again when the animation ends, so it can differ from the animated one if selectLucky
     * changed meanwhile.
     */
    private fun collectCoins(onEnd: () -> Unit) {
        val coins = viewModel.coins.value ?: 0
        val reward = viewModel.selectLucky?.value ?: 0
        luckyBinding.coinLayout.playAddCoins(lifecycleScope, coins, reward, 0L) {
            val selected = viewModel.selectLucky?.value ?: 0
            viewModel.coinRepository.saveCoins(selected)
            onEnd()
        }
    }

    /**
     * true locks the wheel in state 13; false unlocks it and recomputes the state.
     */
    private fun setSpinWorking(isNeed: Boolean) {
        if (isNeed) {
            luckyBinding.apply {
                luckSpin.changeState(13)
                luckLayout.setLuckySpinWorking(true)
            }
        } else {
            luckyBinding.apply {
                luckSpin.changeState(resolveSpinState())
                luckLayout.setLuckySpinWorking(false)
            }
        }
    }

    /**
     * Returns 14 (free spin) only when countDownTime and exemptAdTime fall on the same day and
     * exemptAdNumber is below 1, e.g. same day with 0 gives 14, while another day or 1 gives 15.
     */
    private fun resolveSpinState(): Int {
        return if (viewModel.let {
                TimeUtils.isSameDay(it.countDownTime, it.lucky.exemptAdTime) && it.lucky.exemptAdNumber < 1
            }) 14 else 15
    }

    /**
     * The state is set to 13 first so the spin button stays inert while the ad or spin is under
     * way.
     */
    private fun startSpin(hasEnough: Boolean) {
        luckyBinding.luckSpin.changeState(13)
        if (hasEnough) {
            luckyBinding.luckLayout.setLuckySpinWorking(true)
            spinToResult(true)
        } else {
            // getAd stays true while an ad is pending; it is cleared here when showing or loading
            // fails, or by AdCloseAction when the ad fails later.
            viewModel.getAd = true
            // A loaded ad that shows counts as started, and so does a true result from load; a
            // failed show or load toasts an error and falls back to state 15.
            val adStarted = if (RewardedAdManager.isLoaded()) {
                if (RewardedAdManager.show(this, true)) {
                    true
                } else {
                    ToastUtils.show(this, R.string.network_error)
                    viewModel.getAd = false
                    false
                }
            } else if (RewardedAdManager.load(this)) {
                true
            } else {
                ToastUtils.show(this, R.string.network_error)
                viewModel.getAd = false
                false
            }
            if (adStarted) {
                luckyBinding.luckLayout.setLuckySpinWorking(true)
            } else {
                // repeat show
                luckyBinding.luckLayout.setLuckySpinWorking(false)
                luckyBinding.luckSpin.changeState(15)
            }
        }
    }

    override fun onBackPressed() {
        // Back closes the watch-ad dialog first; only a second press leaves the screen.
        if (binding.dialogLayout.isVisible) {
            binding.dialogLayout.isVisible = false
            binding.watchAdLayout.isVisible = false
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Removes this screen's listener and its adLayout from the shared ad managers, so they
        // hold no references to this activity after destroy.
        spinHandler?.callback = null
        lotteryState.release()
        RewardedAdManager.removeListener(adListener)
        NativeAdManager.adContainers.remove(luckyBinding.adLayout)

        // Destroys the first registered ad unit whose key is spin_page_reward, if there is one.
        AdUnitRegistry.units.firstOrNull {
            it.adKey() == "spin_page_reward"
        }?.destroy()

        super.onDestroy()
    }

    override fun createBinding() = ActivityLuckyBinding.inflate(layoutInflater)

}

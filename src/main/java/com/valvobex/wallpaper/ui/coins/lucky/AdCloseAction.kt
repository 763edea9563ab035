/*
 * Runs when the rewarded ad fails: clears getAd, shows a network error toast and sets the spin
 * back to state 15.
 */
package com.valvobex.wallpaper.ui.coins.lucky

import com.cool.kpop.idol.star.wallpapers.backgrounds.uhd4k.R

import toast.ToastUtils

class AdCloseAction(private val activity: LuckyActivity): () -> Unit {
    override fun invoke() {
        activity.viewModel.getAd = false
        ToastUtils.show(activity, R.string.network_error)
        activity.luckyBinding.luckSpin.changeState(15)
    }

}

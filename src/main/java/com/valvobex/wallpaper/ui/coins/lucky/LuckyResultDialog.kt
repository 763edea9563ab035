/*
 * A dialog with a single button that shows rewardCount and must be tapped to close.
 */
package com.valvobex.wallpaper.ui.coins.lucky

import android.widget.Button
import androidx.appcompat.app.AppCompatDialog
import com.cool.kpop.idol.star.wallpapers.backgrounds.uhd4k.R

/** Shows the prize; collecting it hands result 2 to the activity, which credits the coins. */
class LuckyResultDialog(activity: LuckyActivity, rewardCount: Int) : AppCompatDialog(activity) {
    init {
        // Back presses and outside touches cannot close it; the button is the only way out.
        setCancelable(false)
        setContentView(Button(activity).apply {
            text = activity.getString(R.string.lucky_collect, rewardCount)
            setOnClickListener {
                // Dismissed before reporting, so the activity handles the result with the dialog
                // already gone.
                dismiss()
                activity.onResult(2)
            }
        })
    }
}

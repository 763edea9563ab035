/*
 * Views for the lucky wheel screen. LuckyCache holds the prize list that LuckyWheelView draws and
 * spins over. LuckySpinView shows one of five states and runs a short countdown, ticked once a
 * second through message 11 on the wheel's messageHandler. startSpin steps a highlight round the
 * wheel and tells the listener when it lands, and CoinLayout shows a coin count and animates it
 * upward.
 */
package luckyview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleObserver
import anim.AnimatorUtil
import com.cool.kpop.idol.star.wallpapers.backgrounds.uhd4k.R
import kotlinx.coroutines.CoroutineScope
import luckyspin.Lucky

object LuckyCache {
    var luckyList: List<Lucky> = emptyList()
}

interface LuckyStateListener {
    fun onLuckySelected(lotteryNumber: Int)
}

/** The spin button; a tap hands on its state: 11 count down, 12 ad spin, 13 spinning, 14 free spin, 15 ask for an ad. */
class LuckySpinView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs), LifecycleObserver {
    var spinState = 0
        private set
    private var stateBefore = 0
    private var secondsLeft = 0

    fun changeState(state: Int) {
        spinState = state
        // States 11 to 15 pick entries 0 to 4 of lucky_spin_states, each formatted with
        // secondsLeft.
        text = resources.getStringArray(R.array.lucky_spin_states)[state - 11].format(secondsLeft)
    }

    fun setOnSpinClick(onClick: (Int) -> Unit) = setOnClickListener { onClick(spinState) }

    /** A second of the countdown; false once it is over. */
    fun countDown(): Boolean {
        // No countdown while idle at 0 or while spinning.
        if (spinState == 0 || spinState == 13) return false
        // Entering the countdown saves the state to return to and starts from 3.
        if (spinState != 11) {
            stateBefore = spinState
            secondsLeft = 3
        }
        // Trace: from state 14 the text shows 3, 2 and 1 on three ticks, and the fourth tick
        // restores 14 and returns false.
        if (secondsLeft == 0) {
            changeState(stateBefore)
            return false
        }
        changeState(11)
        secondsLeft--
        return true
    }
}

/** The prize wheel: startSpin moves the highlight round it and lands on the index. */
class LuckyWheelView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var listener: LuckyStateListener? = null
    private var selected = -1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 40f
    }

    /** Message 11: a second of the spin button's countdown. */
    val messageHandler = Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == 11 && rootView.findViewById<LuckySpinView>(R.id.luckSpin).countDown()) {
            msg.target.sendEmptyMessageDelayed(11, 1000L)
        }
        true
    }

    fun setLuckyStateListener(listener: LuckyStateListener) {
        this.listener = listener
    }

    fun selectItem(index: Int) {
        selected = index
        invalidate()
    }

    fun setLuckySpinWorking(working: Boolean) {
        isEnabled = !working
    }

    /**
     * LuckyCache.luckyList must not be empty, because positions are taken modulo its size. The
     * highlight makes two full laps plus index more steps, 60 ms apart, and the last step lands on
     * index. Example: 8 prizes and index 3 give 19 steps, the last at 1140 ms on 19 % 8 = 3.
     */
    fun startSpin(index: Int) {
        val count = LuckyCache.luckyList.size
        val steps = 2 * count + index
        for (step in 0..steps) {
            postDelayed({
                selectItem(step % count)
                if (step == steps) listener?.onLuckySelected(index)
            }, step * 60L)
        }
    }

    override fun onDraw(canvas: Canvas) {
        val items = LuckyCache.luckyList
        items.forEachIndexed { i, lucky ->
            paint.color = if (i == selected) Color.RED else Color.BLACK
            // Each value is centred in an equal-width column: with width 800 and 4 prizes, x is
            // 100, 300, 500 and 700.
            canvas.drawText("${lucky.value}", width * (i + 0.5f) / items.size, height / 2f, paint)
        }
    }
}

class CoinLayout(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    fun setCoins(coins: Int) {
        text = coins.toString()
    }

    /**
     * Counts the shown total from coins up to coins plus reward, starting after delayMillis, then
     * calls onEnd.
     */
    fun playAddCoins(scope: CoroutineScope, coins: Int, reward: Int, delayMillis: Long, onEnd: () -> Unit) =
        AnimatorUtil.animate(scope, coins, coins + reward, delayMillis, ::setCoins, onEnd)
}

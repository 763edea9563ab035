package luckyspin

import kotlin.random.Random

/**
 * One round of draws without replacement: mode 0 draws by rate among the prizes not drawn yet;
 * in mode 1 the caller picks the prize and marks it drawn.
 */
class LotteryState {
    var mode = 0
        private set
    var rates: List<Int> = emptyList()
        private set
    val drawnList = ArrayList<Int>()
    val drawnRates get() = drawnList.map { rates[it] }

    fun setLucky(result: LuckyResult) {
        mode = result.mode
        rates = result.luckyList.map { it.rate }
        drawnList.clear()
        drawnList.addAll(result.drawn)
    }

    fun isEnd() = rates.indices.all { it in drawnList }

    fun markDrawn(index: Int) {
        if (index in rates.indices) drawnList.add(index)
    }

    fun nextIndex(): Int {
        val left = rates.indices - drawnList.toSet()
        var r = Random.nextInt(left.sumOf { rates[it] })
        val index = left.first { r -= rates[it]; r < 0 }
        markDrawn(index)
        return index
    }

    fun release() {
        drawnList.clear()
        rates = emptyList()
    }
}

/** Hands the spin's messages on to its callback. */
class SpinHandler {
    var callback: ((Int) -> Unit)? = null
}

/*
 * Drives the lucky wheel: prizes with weights, a saved config, and a round of draws without
 * repeats. LuckyViewModel reads the shipped wheel from an asset and the config from preferences,
 * publishes both as a LuckyResult, and keeps the coin total through CoinRepository. LotteryState
 * takes that result, draws the next prize index by weight, and records which prizes are gone.
 */
package luckyspin

import android.app.Application
import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.valvobex.wallpaper.data.CoinRepository
import event.Event
import kotlin.random.Random
import luckyview.LuckyCache
import org.json.JSONArray
import org.json.JSONObject
import util.TimeUtils

/** A prize of the wheel: value coins, drawn with weight rate. */
class Lucky(val value: Int, val rate: Int)

class LuckyResult(val mode: Int, val luckyList: List<Lucky>, val drawn: List<Int>)

/**
 * Every field falls back to zero or empty when its key is missing; toJson writes the same keys
 * back, so a saved config reads back unchanged.
 */
class LuckyConfig(json: JSONObject) {
    var luckNumber = json.optInt("luckNumber")
    var exemptAdNumber = json.optInt("exemptAdNumber")
    var exemptAdTime = json.optLong("exemptAdTime")
    /**
     * A missing array gives an empty list; the lambda never runs in that case, so a is never
     * dereferenced.
     */
    var alreadyLotteryList = json.optJSONArray("alreadyLotteryList").let { a -> List(a?.length() ?: 0) { a!!.getInt(it) } }
    var luckyList = luckies(json.optJSONArray("luckyList"))
    var configState = json.optInt("configState")

    fun toJson() = JSONObject().put("luckNumber", luckNumber).put("exemptAdNumber", exemptAdNumber)
        .put("exemptAdTime", exemptAdTime).put("alreadyLotteryList", JSONArray(alreadyLotteryList))
        .put("luckyList", JSONArray(luckyList.map { JSONObject().put("value", it.value).put("rate", it.rate) }))
        .put("configState", configState)
}

private fun luckies(array: JSONArray?) =
    List(array?.length() ?: 0) { array!!.getJSONObject(it).run { Lucky(getInt("value"), getInt("rate")) } }

class LuckyViewModel(application: Application) : AndroidViewModel(application) {
    val coinRepository = CoinRepository(application)
    val coins: LiveData<Int> = coinRepository.coins
    val luckyResult = MutableLiveData<LuckyResult>()
    val luckyData: LiveData<LuckyResult> = luckyResult
    val errorEvent = MutableLiveData<Event<Unit>>()
    val loadingState = MutableLiveData<Boolean>()
    var selectLucky: Lucky? = null
    var lucky = LuckyConfig(JSONObject())
    var countDownTime = 0L
    var isLucky = false
    var getAd = false
    private val prefs = application.getSharedPreferences("lucky", Context.MODE_PRIVATE)

    init {
        cacheData()
    }

    /** Reads the shipped lucky data and the saved config; a new day brings the free spin back. */
    fun cacheData() {
        // If the asset cannot be read, errorEvent fires and nothing else changes, so the previous
        // config and result stay in place.
        val data = try {
            JSONObject(getApplication<Application>().assets.open(dataFile).bufferedReader().use { it.readText() })
        } catch (e: Exception) {
            errorEvent.value = Event(Unit)
            return
        }
        // Read again from preferences on every call, so changes to lucky that were not saved are
        // dropped.
        lucky = LuckyConfig(JSONObject(prefs.getString("config", "{}")!!))
        countDownTime = System.currentTimeMillis()
        // When TimeUtils says the saved time is not on today's date, the time becomes now and
        // exemptAdNumber goes back to 0.
        if (!TimeUtils.isSameDay(countDownTime, lucky.exemptAdTime)) {
            lucky.exemptAdTime = countDownTime
            lucky.exemptAdNumber = 0
        }
        // A saved wheel wins; only an empty one falls back to the shipped luckyList.
        LuckyCache.luckyList = lucky.luckyList.ifEmpty { luckies(data.getJSONArray("luckyList")) }
        luckyResult.value = LuckyResult(data.getInt("mode"), LuckyCache.luckyList, lucky.alreadyLotteryList)
        loadingState.value = true
    }

    /** All prizes drawn: a new round begins with none drawn. */
    fun restartLottery() {
        // Keeps mode and prizes; does nothing while no result has been set.
        luckyResult.value = luckyResult.value?.let { LuckyResult(it.mode, it.luckyList, emptyList()) }
    }

    /** The seventh spin's extra turn goes on only while the wheel has prizes. */
    fun resetIngCount(onResult: (Boolean) -> Unit) = onResult(!luckyResult.value?.luckyList.isNullOrEmpty())

    /**
     * Writes the whole config as JSON; apply saves asynchronously.
     */
    fun saveLuckyConfig() = prefs.edit().putString("config", lucky.toJson().toString()).apply()

    companion object {
        @VisibleForTesting
        var dataFile = "lucky.json"
    }
}

/** A round of draws without replacement: mode 0 draws by rate among the prizes left; in mode 1 the caller picks. */
class LotteryState {
    var mode = 0
        private set
    var rates: List<Int> = emptyList()
        private set
    val drawnList = ArrayList<Int>()
    /**
     * Rates of the drawn prizes in draw order; an index drawn twice appears twice.
     */
    val drawnRates get() = drawnList.map { rates[it] }

    fun setLucky(result: LuckyResult) {
        mode = result.mode
        rates = result.luckyList.map { it.rate }
        drawnList.clear()
        drawnList.addAll(result.drawn)
    }

    /**
     * True once every index has been drawn, and true at once for an empty wheel.
     */
    fun isEnd() = rates.indices.all { it in drawnList }

    fun markDrawn(index: Int) {
        // Out-of-range indices are ignored, and duplicates are not checked.
        if (index in rates.indices) drawnList.add(index)
    }

    /**
     * Needs at least one prize left with a positive total rate, or Random.nextInt throws. It walks
     * the remaining indices in order, subtracting each rate from a random number below their
     * total. Example: rates 5, 3, 2 with index 0 drawn leave a total of 5; r from 0 to 2 picks 1,
     * and r of 3 or 4 picks 2.
     */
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

/**
 * Holds one optional callback that takes an int.
 */
class SpinHandler {
    var callback: ((Int) -> Unit)? = null
}

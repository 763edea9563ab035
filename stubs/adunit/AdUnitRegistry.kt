// Stand-in for the ad layer's registry of ad units (not rebuilt here).
package adunit

import ads.RewardedAdManager

interface AdUnit {
    fun adKey(): String
    fun destroy()
}

object AdUnitRegistry {
    val units: List<AdUnit> = listOf(RewardedAdManager)
}

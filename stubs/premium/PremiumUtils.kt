// Stand-in for the billing service (not rebuilt here): a purchase always answers unpaid,
// so nobody turns premium; only a test's own call sets it.
package premium

import android.content.Context
import androidx.annotation.VisibleForTesting

object PremiumUtils {
    private var premium = false

    fun isPremium() = premium

    fun subscribe(context: Context) = false

    @VisibleForTesting
    fun setPremiumForTest(value: Boolean) {
        premium = value
    }
}

/*
 * Opens links in whatever app handles ACTION_VIEW for them, returning false instead of throwing
 * when none does.
 */
package utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object AppUtils {
    /** Opens the package's store page; false when no store can open it. */
    fun openMarket(context: Context, packageName: String, referrer: String?) =
        openUrl(context, "market://details?id=$packageName" + (referrer?.let { "&referrer=$it" } ?: ""))

    fun openUrl(context: Context, url: String) = try {
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the intent.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        true
    } catch (e: ActivityNotFoundException) {
        false
    }
}

/*
 * Makes an activity's window fullscreen, and tells whether two epoch-millisecond times fall on the
 * same calendar day.
 */
package util

import android.app.Activity
import android.view.WindowManager
import java.text.SimpleDateFormat
import java.util.Locale

object ScreenUtils {
    fun setupWindow(activity: Activity) =
        activity.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
}

object TimeUtils {
    /**
     * Compares yyyyMMdd strings in the default time zone.
     */
    fun isSameDay(first: Long, second: Long) = SimpleDateFormat("yyyyMMdd", Locale.US).run { format(first) == format(second) }
}

/*
 * Logs an event to logcat as category, action and a map of every bundle entry.
 */
package analytics

import android.os.Bundle
import android.util.Log

object EventLogger {
    fun log(category: String, action: String, params: Bundle) {
        Log.i("EventLogger", "$category $action " + params.keySet().associateWith { params.get(it) })
    }
}

/*
 * Holds a process-wide flag that starts false and is not persisted here.
 */
package com.facebook.internal

/** The app's own analytics state: luckySpun is set once the user has spun the lucky wheel. */
object AnalyticsState {
    var luckySpun = false
}

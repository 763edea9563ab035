package com.facebook.internal

/** The app's own analytics state: e is set once the user has spun the lucky wheel. */
object v_2 {
    var e = false
}

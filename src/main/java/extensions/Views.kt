/*
 * View visibility shortcuts; hide uses GONE, so the view also gives up its layout space, and
 * removeAllAdViews empties each container before forgetting them all.
 */
package extensions

import android.view.View
import android.view.ViewGroup

fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun MutableCollection<ViewGroup>.removeAllAdViews() {
    forEach { it.removeAllViews() }
    clear()
}

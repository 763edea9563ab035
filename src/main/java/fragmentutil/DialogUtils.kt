/*
 * Fragment helpers: a property delegate that drops its value when the fragment's view is
 * destroyed, and a dismiss that tolerates a dialog that is not added or whose state is already
 * saved.
 */
package fragmentutil

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

object DialogUtils {
    /** A value bound to the fragment's view: it is cleared when the view is destroyed. */
    fun <T : Any> autoCleared(fragment: Fragment) = object : ReadWriteProperty<Fragment, T> {
        private var value: T? = null

        // Throws before the first set and after the view has been destroyed.
        override fun getValue(thisRef: Fragment, property: KProperty<*>) =
            value ?: throw IllegalStateException("${property.name} is used outside the fragment's view")

        override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
            this.value = value
            // Needs a live view, since viewLifecycleOwner throws when there is none; each set adds
            // one more observer.
            fragment.viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) this.value = null
            })
        }
    }

    fun dismiss(dialog: DialogFragment) {
        // Skips dialogs that are not added, and allows state loss so it also works after
        // onSaveInstanceState.
        if (dialog.isAdded) dialog.dismissAllowingStateLoss()
    }
}

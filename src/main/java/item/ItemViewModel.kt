/*
 * changes lives in the companion object, so every ItemViewModel exposes the same LiveData, and a
 * change posted once reaches all of them.
 */
package item

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import event.Event

class ItemChange(val type: Int, val position: Int, val amount: Int, val cost: Int, val paid: Boolean)

class ItemViewModel : ViewModel() {
    val itemChangeLive: LiveData<Event<ItemChange>> = changes

    companion object {
        val changes = MutableLiveData<Event<ItemChange>>()
    }
}

/*
 * Wraps a value so LiveData observers act on it only once; EventObserver unwraps it and skips
 * events that were already taken.
 */
package event

import androidx.lifecycle.Observer

/** A value that is handed on once: a second observer of the same event gets nothing. */
class Event<out T>(private val content: T) {
    private var handled = false

    fun getContentIfNotHandled(): T? {
        if (handled) return null
        handled = true
        return content
    }
}

class EventObserver<T>(private val onEvent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(value: Event<T>) {
        // Null content is skipped too, since it looks the same as an event that was already
        // handled.
        value.getContentIfNotHandled()?.let(onEvent)
    }
}

/*
 * Gives a new AndroidViewModelFactory bound to the activity's application on every call.
 */
package di

import android.app.Activity
import androidx.lifecycle.ViewModelProvider

object ViewModelFactoryProvider {
    fun provide(activity: Activity): ViewModelProvider.Factory =
        ViewModelProvider.AndroidViewModelFactory(activity.application)
}

package di

import android.app.Activity
import androidx.lifecycle.ViewModelProvider

object ViewModelFactoryProvider {
    /** Makes the app's view models, each with the application. */
    fun provide(activity: Activity): ViewModelProvider.Factory =
        ViewModelProvider.AndroidViewModelFactory(activity.application)
}

/*
 * Fragment shortcuts: an auto-cleared property delegate, and a view model factory from the hosting
 * activity, which throws when the fragment is detached.
 */
package ext

import androidx.fragment.app.Fragment
import di.ViewModelFactoryProvider
import fragmentutil.DialogUtils

fun <T : Any> Fragment.autoCleared() = DialogUtils.autoCleared<T>(this)

fun Fragment.getViewModelFactory() = ViewModelFactoryProvider.provide(requireActivity())

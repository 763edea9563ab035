/*
 * Builds the drawer's rows and what happens when they are clicked. The sealed DrawerItem has four
 * kinds, each with a binding holder. DrawerViewModel supplies drawables and text from the
 * application and an event that every click handler fires first; the tests expect the drawer to be
 * closed after each click. The pick handlers register a one-shot GetContent launcher, turn the
 * picked Uri into a DIY wallpaper, save it and navigate to the apply dialog. The apply dialog
 * receives the wallpaper as its argument, through the same nav helper that the coin row uses.
 */
package ui.drawer

import android.app.Application
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import app.dialog.apply.ApplyWallpaperDialog
import args.PageArgs
import com.cool.kpop.idol.star.wallpapers.backgrounds.uhd4k.R
import com.valvobex.wallpaper.data.model.diy.DiyGravityWallpaper
import com.valvobex.wallpaper.data.model.diy.DiyParallaxWallpaper
import com.valvobex.wallpaper.data.model.diy.DiyVideoWallpaper
import com.valvobex.wallpaper.data.model.diy.DiyWallpaper
import databinding.ItemAboutBinding
import databinding.ItemAvatarBinding
import databinding.ItemDividerBinding
import databinding.ItemEntryBinding
import event.Event
import premium.PremiumUtils
import toast.ToastUtils
import utils.AppUtils

/**
 * Sealed, so a `when` over the rows can cover all four kinds without an else branch.
 */
sealed class DrawerItem

class EntryItem(val icon: Drawable?, val title: CharSequence, val onClick: (View) -> Unit) : DrawerItem()

class AboutItem(val version: String) : DrawerItem()

object AvatarItem : DrawerItem()

object DividerItem : DrawerItem()

class EntryViewHolder(val binding: ItemEntryBinding) : RecyclerView.ViewHolder(binding.root)

class AboutViewHolder(val binding: ItemAboutBinding) : RecyclerView.ViewHolder(binding.root)

class AvatarViewHolder(val binding: ItemAvatarBinding) : RecyclerView.ViewHolder(binding.root)

class DividerViewHolder(val binding: ItemDividerBinding) : RecyclerView.ViewHolder(binding.root)

class DrawerViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Carries no data; each Event marks a single row click.
     */
    val event = MutableLiveData<Event<Unit>>()

    /**
     * Resolves resources against the application, so the view model keeps no activity alive.
     */
    fun getDrawable(id: Int): Drawable? = ContextCompat.getDrawable(getApplication(), id)

    fun getText(id: Int): CharSequence = getApplication<Application>().getText(id)
}

class SubscribeClick(private val viewModel: DrawerViewModel) : (View) -> Unit {
    override fun invoke(view: View) {
        viewModel.event.value = Event(Unit)
        // When subscribe returns false, the user gets a long toast instead.
        if (!PremiumUtils.subscribe(view.context)) {
            Toast.makeText(view.context, R.string.subscribe_unpaid, Toast.LENGTH_LONG).show()
        }
    }
}

class GetCoinsClick(private val viewModel: DrawerViewModel) : (View) -> Unit {
    override fun invoke(view: View) {
        viewModel.event.value = Event(Unit)
        // Records "drawer" as the source before navigating, so it is already set when the lucky
        // screen starts.
        PageArgs["source"] = "drawer"
        navController(view).navigate(R.id.lucky_activity)
    }
}

class RateUsClick(private val viewModel: DrawerViewModel) : (View) -> Unit {
    override fun invoke(view: View) {
        viewModel.event.value = Event(Unit)
        // Opens this app's own store page without a referrer. The toast uses the application
        // context.
        if (!AppUtils.openMarket(view.context, view.context.packageName, null)) {
            Toast.makeText(view.context.applicationContext, R.string.cannot_find_play_store, Toast.LENGTH_LONG).show()
        }
    }
}

class MyWallpaperClick(private val viewModel: DrawerViewModel) : (View) -> Unit {
    override fun invoke(view: View) {
        viewModel.event.value = Event(Unit)
        val wallpapers = DiyWallpaper.all(view.context)
        // With no saved wallpapers, only a toast appears and no dialog opens.
        if (wallpapers.isEmpty()) {
            ToastUtils.show(view.context, R.string.my_wallpaper_empty)
            return
        }
        AlertDialog.Builder(view.context).setTitle(R.string.my_wallpaper_label)
            .setItems(wallpapers.map { it.uri.lastPathSegment }.toTypedArray()) { _, which -> apply(view, wallpapers[which]) }
            .show()
    }
}

/**
 * Accepts any file and lets the resolver's MIME type choose the kind. "video/mp4" gives a
 * DiyVideoWallpaper; a null type becomes "" and gives a plain DiyWallpaper.
 */
class DiyClick(viewModel: DrawerViewModel) : PickClick(viewModel, "*/*", { uri, context ->
    if (context.contentResolver.getType(uri).orEmpty().startsWith("video/")) DiyVideoWallpaper(uri) else DiyWallpaper(uri)
})

class VideoClick(viewModel: DrawerViewModel) : PickClick(viewModel, "video/*", { uri, _ -> DiyVideoWallpaper(uri) })

class ParallaxClick(viewModel: DrawerViewModel) : PickClick(viewModel, "image/*", { uri, _ -> DiyParallaxWallpaper(uri) })

class GravityClick(viewModel: DrawerViewModel) : PickClick(viewModel, "image/*", { uri, _ -> DiyGravityWallpaper(uri) })

/** The user picks media of that type on the device; it is kept as a DIY wallpaper and the apply dialog opens for it. */
open class PickClick(
    private val viewModel: DrawerViewModel,
    private val type: String,
    private val make: (Uri, Context) -> DiyWallpaper
) : (View) -> Unit {
    override fun invoke(view: View) {
        viewModel.event.value = Event(Unit)
        // The cast throws ClassCastException if the view does not sit in a ComponentActivity.
        val activity = view.context as ComponentActivity
        // Declared before registering so the callback can unregister its own launcher. A launcher
        // registered straight on the registry is not tied to a lifecycle and must be unregistered
        // by hand.
        var launcher: ActivityResultLauncher<String>? = null
        launcher = activity.activityResultRegistry.register("diy_pick", ActivityResultContracts.GetContent()) { uri ->
            launcher?.unregister()
            // GetContent gives null when the user cancels, and then nothing is saved or opened.
            if (uri != null) {
                val wallpaper = make(uri, activity)
                // Saved before navigating, so My Wallpaper lists it afterwards.
                DiyWallpaper.save(activity, wallpaper)
                apply(view, wallpaper)
            }
        }
        launcher.launch(type)
    }
}

/**
 * Goes through the root view, so any view inside the activity can find the nav host.
 */
private fun navController(view: View) = Navigation.findNavController(view.rootView.findViewById(R.id.nav_host))

/**
 * The wallpaper travels in the Bundle under ApplyWallpaperDialog.ARGUMENTS_ARGS.
 */
private fun apply(view: View, wallpaper: DiyWallpaper) =
    navController(view).navigate(R.id.apply_dialog, bundleOf(ApplyWallpaperDialog.ARGUMENTS_ARGS to wallpaper))

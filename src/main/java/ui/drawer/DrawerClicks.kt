package ui.drawer

import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import app.dialog.apply.ApplyWallpaperDialog
import args.PageArgs
import com.cool.kpop.idol.star.wallpapers.backgrounds.uhd4k.R
import com.valvobex.wallpaper.data.model.diy.DiyGravityWallpaper
import com.valvobex.wallpaper.data.model.diy.DiyParallaxWallpaper
import com.valvobex.wallpaper.data.model.diy.DiyVideoWallpaper
import com.valvobex.wallpaper.data.model.diy.DiyWallpaper
import event.Event
import premium.PremiumUtils
import utils.AppUtils

class SubscribeClick(private val viewModel: DrawerViewModel) : (View) -> Unit {
    override fun invoke(view: View) {
        viewModel.event.value = Event(Unit)
        if (!PremiumUtils.subscribe(view.context)) {
            Toast.makeText(view.context, R.string.subscribe_unpaid, Toast.LENGTH_LONG).show()
        }
    }
}

class GetCoinsClick(private val viewModel: DrawerViewModel) : (View) -> Unit {
    override fun invoke(view: View) {
        viewModel.event.value = Event(Unit)
        PageArgs["source"] = "drawer"
        navController(view).navigate(R.id.lucky_activity)
    }
}

class RateUsClick(private val viewModel: DrawerViewModel) : (View) -> Unit {
    override fun invoke(view: View) {
        viewModel.event.value = Event(Unit)
        if (!AppUtils.openMarket(view.context, view.context.packageName, null)) {
            Toast.makeText(view.context.applicationContext, R.string.cannot_find_play_store, Toast.LENGTH_LONG).show()
        }
    }
}

class MyWallpaperClick(private val viewModel: DrawerViewModel) : (View) -> Unit {
    override fun invoke(view: View) {
        viewModel.event.value = Event(Unit)
        val wallpapers = DiyWallpaper.all(view.context)
        if (wallpapers.isEmpty()) {
            Toast.makeText(view.context, R.string.my_wallpaper_empty, Toast.LENGTH_SHORT).show()
            return
        }
        AlertDialog.Builder(view.context).setTitle(R.string.my_wallpaper_label)
            .setItems(wallpapers.map { it.uri.lastPathSegment }.toTypedArray()) { _, which -> apply(view, wallpapers[which]) }
            .show()
    }
}

class DiyClick(private val viewModel: DrawerViewModel) : (View) -> Unit {
    override fun invoke(view: View) = pick(viewModel, view, "*/*") {
        if (view.context.contentResolver.getType(it)?.startsWith("video/") == true) DiyVideoWallpaper(it) else DiyWallpaper(it)
    }
}

class VideoClick(private val viewModel: DrawerViewModel) : (View) -> Unit {
    override fun invoke(view: View) = pick(viewModel, view, "video/*", ::DiyVideoWallpaper)
}

class ParallaxClick(private val viewModel: DrawerViewModel) : (View) -> Unit {
    override fun invoke(view: View) = pick(viewModel, view, "image/*", ::DiyParallaxWallpaper)
}

class GravityClick(private val viewModel: DrawerViewModel) : (View) -> Unit {
    override fun invoke(view: View) = pick(viewModel, view, "image/*", ::DiyGravityWallpaper)
}

private fun navController(view: View) = Navigation.findNavController(view.rootView.findViewById(R.id.nav_host))

private fun apply(view: View, wallpaper: DiyWallpaper) =
    navController(view).navigate(R.id.apply_dialog, bundleOf(ApplyWallpaperDialog.ARGUMENTS_ARGS to wallpaper))

/** The user picks media of that type on the device; it is kept as a DIY wallpaper and the apply dialog opens for it. */
private fun pick(viewModel: DrawerViewModel, view: View, type: String, make: (Uri) -> DiyWallpaper) {
    viewModel.event.value = Event(Unit)
    val activity = view.context as ComponentActivity
    var launcher: ActivityResultLauncher<String>? = null
    launcher = activity.activityResultRegistry.register("diy_pick", ActivityResultContracts.GetContent()) { uri ->
        launcher?.unregister()
        if (uri != null) {
            val wallpaper = make(uri)
            DiyWallpaper.save(activity, wallpaper)
            apply(view, wallpaper)
        }
    }
    launcher.launch(type)
}

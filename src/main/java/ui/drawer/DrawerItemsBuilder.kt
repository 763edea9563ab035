/*
 * Builds the navigation drawer's rows in display order from a DrawerViewModel. The view model
 * supplies drawables and texts and is passed to each row's click handler. An avatar header comes
 * first, and DividerItem singletons separate the groups of entries, which end with the
 * wallpaper-type entries. The coins entry depends on PremiumUtils.isPremium() at the moment build
 * runs, so a change in premium status shows only in a newly built list. The update and privacy
 * rows use inline lambdas that first post a unit Event on viewModel.event and then call AppUtils.
 */
package ui.drawer

import android.view.View
import android.widget.Toast
import com.cool.kpop.idol.star.wallpapers.backgrounds.uhd4k.R
import com.valvobex.wallpaper.WallpaperApplication
import event.Event
import utils.AppUtils
import premium.PremiumUtils

class DrawerItemsBuilder(private val viewModel: DrawerViewModel) {

    /**
     * Returns a fresh list on every call. It holds 16 rows for a non-premium user and 15 for a
     * premium one, since the coins entry is the only conditional row.
     */
    fun build(): ArrayList<DrawerItem> {
        val items = ArrayList<DrawerItem>()
        items.add(AvatarItem)
        items.add(DividerItem)

        // subscriber
        items.add(
            EntryItem(
                viewModel.getDrawable(R.drawable.ic_nav_subscribe),
                viewModel.getText(R.string.subscribe_nav),
                SubscribeClick(viewModel)
            )
        )

        if (!PremiumUtils.isPremium()) {
            // coins
            items.add(
                EntryItem(
                    viewModel.getDrawable(R.drawable.ic_nav_coins),
                    viewModel.getText(R.string.get_coins),
                    GetCoinsClick(viewModel)
                )
            )
        }
        items.add(DividerItem)

        // diy
        items.add(
            EntryItem(
                viewModel.getDrawable(R.drawable.ic_nav_my_wallpaper),
                viewModel.getText(R.string.my_wallpaper_label),
                MyWallpaperClick(viewModel)
            )
        )
        items.add(
            EntryItem(
                viewModel.getDrawable(R.drawable.ic_nav_diy),
                viewModel.getText(R.string.diy_action_title),
                DiyClick(viewModel)
            )
        )
        items.add(DividerItem)

        // about
        items.add(
            EntryItem(
                viewModel.getDrawable(R.drawable.ic_nav_rate_us),
                viewModel.getText(R.string.rate_us),
                RateUsClick(viewModel)
            )
        )
        items.add(
            EntryItem(
                viewModel.getDrawable(R.drawable.ic_nav_update),
                viewModel.getText(R.string.update)
            ) { view: View ->
                val context = view.context
                // The event is posted before the market is tried, so it fires whether or not
                // opening succeeds.
                viewModel.event.value = Event(Unit)
                // The package name is a literal here and the third argument is null. Only a false
                // result leads to the long toast below.
                if (AppUtils.openMarket(
                        context,
                        "com.cool.kpop.idol.star.wallpapers.backgrounds.uhd4k",
                        null
                    ).not()
                ) {
                    // The toast is built on the application context rather than the clicked view's
                    // context.
                    Toast.makeText(
                        context.applicationContext,
                        R.string.cannot_find_play_store,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        )
        items.add(
            EntryItem(
                viewModel.getDrawable(R.drawable.ic_nav_privacy_policy),
                viewModel.getText(R.string.privacy_policy)
            ) { view ->
                view.context.let {
                    // This follows the same order as the update row: the event is set first, then
                    // the URL is opened with the view's context.
                    viewModel.event.value = Event(Unit)
                    AppUtils.openUrl(it, "https://app-site.example/privacy_policy.html")
                }
            }
        )

        // The version shown is a fixed literal passed into the about_version format string, not a
        // value read at runtime.
        items.add(
            AboutItem(
                viewModel.getApplication<WallpaperApplication>().getString(R.string.about_version, "1.2.4")
            )
        )

        // other
        items.add(DividerItem)
        // These three entries follow the last divider and close the list, so they appear below the
        // about row.
        items.add(
            EntryItem(
                viewModel.getDrawable(R.drawable.ic_nav_video),
                viewModel.getText(R.string.title_nav_video_wallpapers),
                VideoClick(viewModel)
            )
        )
        items.add(
            EntryItem(
                viewModel.getDrawable(R.drawable.ic_nav_parallax),
                viewModel.getText(R.string.title_nav_parallax_wallpapers),
                ParallaxClick(viewModel)
            )
        )
        items.add(
            EntryItem(
                viewModel.getDrawable(R.drawable.ic_nav_gravity),
                viewModel.getText(R.string.title_nav_gravity_wallpapers),
                GravityClick(viewModel)
            )
        )
        return items
    }
}

/*
 * Reacts to each navigation destination change by switching the toolbar's navigation icon and
 * setting the drawer lock mode, reaching both views through the activity's binding.
 */
package app.nav;

import android.os.Bundle;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.cool.kpop.idol.star.wallpapers.backgrounds.uhd4k.R;
import com.valvobex.wallpaper.ui.main.MainActivity;

public final class DestinationChangeListener implements NavController.OnDestinationChangedListener {
    /**
     * Read on every callback for its app bar configuration and binding, so both must be ready
     * before the first destination change.
     */
    public final MainActivity activity;

    @Override
    public final void onDestinationChanged(NavController controller, NavDestination destination, Bundle bundle) {
        // A destination counts as top-level only if its id is in the configured set; every other
        // destination gets the back icon.
        if (activity.getAppBarConfiguration().getTopLevelDestinations().contains(destination.getId())) {
            activity.getBinding().toolbar.setNavigationIcon(R.drawable.ic_menu);
        } else {
            activity.getBinding().toolbar.setNavigationIcon(R.drawable.ic_wallpaper_detail_back);
        }
        // The drawer is unlocked on the main fragment and locked closed everywhere else.
        activity.getBinding().drawerLayout.setDrawerLockMode(destination.getId() == R.id.main_fragment
                ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public DestinationChangeListener(MainActivity activity) {
        this.activity = activity;
    }
}

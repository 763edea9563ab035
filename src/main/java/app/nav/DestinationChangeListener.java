package app.nav;

import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.ui.AppBarConfiguration;

import com.cool.kpop.idol.star.wallpapers.backgrounds.uhd4k.R;
import com.valvobex.wallpaper.ui.main.MainActivity;

import binding.MainBinding;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

/**
 * Keeps the toolbar navigation icon and drawer lock in step with the current destination.
 */
public final class DestinationChangeListener implements NavController.OnDestinationChangedListener {
    public final MainActivity activity;

    @Override
    public final void onDestinationChanged(NavController controller, NavDestination destination, Bundle bundle) {
        MainActivity activity = this.activity;
        int unused = MainActivity.initMarker;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(controller, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(destination, "destination");
        AppBarConfiguration appBarConfiguration = activity.appBarConfiguration;
        // A missing configuration throws UninitializedPropertyAccessException; the following throw
        // is never reached.
        if (appBarConfiguration == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appBarConfiguration");
            throw null;
        }
        Set<Integer> topLevelDestinations = appBarConfiguration.getTopLevelDestinations();
        Intrinsics.checkNotNullExpressionValue(topLevelDestinations, "appBarConfiguration.topLevelDestinations");
        // Top-level destinations show the menu icon and all others show the back icon.
        if (topLevelDestinations.contains(destination.getId())) {
            ((MainBinding) activity.getBinding()).toolbar.setNavigationIcon(R.drawable.ic_menu);
        } else {
            ((MainBinding) activity.getBinding()).toolbar.setNavigationIcon(R.drawable.ic_wallpaper_detail_back);
        }
        // Held as 1 or 0 so that XOR with 1 flips it: 1^1=0 and 0^1=1.
        int mainFragment = destination.getId() == R.id.main_fragment ? 1 : 0;
        // The drawer is unlocked (0) on the main fragment and locked closed (1) everywhere else.
        ((MainBinding) activity.getBinding()).drawerLayout.setDrawerLockMode(mainFragment ^ 1);
    }

    public DestinationChangeListener(MainActivity activity) {
        this.activity = activity;
    }
}

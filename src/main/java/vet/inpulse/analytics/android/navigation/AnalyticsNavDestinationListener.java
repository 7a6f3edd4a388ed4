/*
 * Adapts navigation callbacks to the analytics layer: each destination change is handed unchanged
 * to AnalyticsViewNavControllerObserverKt.onNavDestinationChanged, with no state kept here.
 */
package vet.inpulse.analytics.android.navigation;

import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

public final class AnalyticsNavDestinationListener implements NavController.OnDestinationChangedListener {
	@Override
	public final void onDestinationChanged(NavController controller, NavDestination destination, Bundle bundle) {
		AnalyticsViewNavControllerObserverKt.onNavDestinationChanged(controller, destination, bundle);
	}
}

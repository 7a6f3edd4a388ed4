/*
 * Lets one MainActivity serve as both the speed-dial action listener and the window-insets
 * listener, so a single object can be registered for both. Each callback only delegates, and
 * whatever the activity returns is passed back unchanged.
 */
package vet.inpulse.incardio;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;

/**
 * Forwards FAB action selection and window insets to one activity. onActionSelected returns exactly what
 * onFabActionSelected returns for the item.
 */
public final class MainWindowInsetsHandler
        implements SpeedDialView.OnActionSelectedListener, OnApplyWindowInsetsListener {

    /**
     * Both callbacks dereference this, so it must be non-null before either listener fires.
     */
    public final MainActivity activity;

    public MainWindowInsetsHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onActionSelected(@NonNull SpeedDialActionItem item) {
        return activity.onFabActionSelected(item);
    }

    @NonNull
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        return activity.onCreateInsets(v, insets);
    }
}

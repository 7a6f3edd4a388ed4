package vet.inpulse.incardio;

import M3.e_2;
import M3.k_2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Forwards FAB action selection and window insets to one activity. g returns exactly what
 * onFabActionSelected returns for the item.
 */
public final class MainWindowInsetsHandler
        implements k_2, OnApplyWindowInsetsListener,
        androidx.swiperefreshlayout.widget.j {

    public final MainActivity activity;

    public MainWindowInsetsHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean g(@NonNull e_2 item) {
        return MainActivity.onFabActionSelected(activity, item);
    }

    @NonNull
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // The activity's result is returned unchanged, so the activity alone decides which insets
        // are consumed.
        return MainActivity.onApplyDrawerInsets(activity, v, insets);
    }
}

/*
 * Routes a view's long-click to one of two activity handlers chosen by kind and returns that
 * handler's result as the consumed flag.
 */
package vet.inpulse.incardio;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import vet.inpulse.incardio.acquisition.AcquisitionActivity;

public final class LongClickHandler
        implements View.OnLongClickListener {

    public final int kind;
    public final AppCompatActivity target;

    public LongClickHandler(AppCompatActivity target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onLongClick(View v) {
        // Kind 0 needs target to be a MainActivity, and any other kind casts it to
        // AcquisitionActivity, so a mismatched pair throws ClassCastException.
        switch (kind) {
            case 0:
                return ((MainActivity) target).onSyncStatusDrawerLongClick(v);
            case 1:
            default:
                return ((AcquisitionActivity) target).toggleStatisticsOnLongClick(v);
        }
    }
}

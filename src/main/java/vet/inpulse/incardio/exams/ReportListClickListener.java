package vet.inpulse.incardio.exams;

import android.view.View;

/**
 * This listener holds no state, and a click does nothing.
 */
public final class ReportListClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        // The cancel button of a requested report does nothing (see ReportListBuilder).
    }
}

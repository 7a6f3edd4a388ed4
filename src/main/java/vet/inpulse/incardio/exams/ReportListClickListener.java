package vet.inpulse.incardio.exams;

import android.view.View;

/**
 * This listener holds no state. Every click goes to onCancelClick with only the clicked view.
 */
public final class ReportListClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        // The cancel button of a requested report does nothing (see ReportListBuilder).
    }
}

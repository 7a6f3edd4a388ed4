package vet.inpulse.incardio.exams;

import android.view.View;

/**
 * This listener holds no state. Every click goes to onCancelClick with only the clicked view.
 */
public final class ReportListClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        ExamEditFragment$updateReportList$1.onCancelClick$lambda0(view);
    }
}

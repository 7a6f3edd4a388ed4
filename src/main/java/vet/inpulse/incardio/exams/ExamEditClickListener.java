/*
 * One click listener class serves two buttons of the exam-edit fragment: lambdaId 0 hands the
 * fragment and the clicked view to onDownloadDataClicked, and any other value hands them to
 * onAcquireClicked.
 */
package vet.inpulse.incardio.exams;

import android.view.View;

public final class ExamEditClickListener implements View.OnClickListener {
    public final int lambdaId;
    public final ExamEditFragment fragment;

    public ExamEditClickListener(ExamEditFragment fragment, int lambdaId) {
        this.lambdaId = lambdaId;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.lambdaId) {
            case 0:
                DownloadStatusCollectorKt.onDownloadDataClicked(this.fragment, view);
                return;
            // Any id other than 0 lands here.
            default:
                DownloadStatusCollectorKt.onAcquireClicked(this.fragment, view);
                return;
        }
    }
}

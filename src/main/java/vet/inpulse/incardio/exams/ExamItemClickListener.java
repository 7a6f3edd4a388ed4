/*
 * One click listener class serves two lists, keeping owner and item as Object and casting them by
 * lambdaId. With 0, the Exam is selected on the ExamListFragment's view model; with any other id,
 * the TelemedicineCenterModel goes to the controller's onItemClicked callback.
 */
package vet.inpulse.incardio.exams;

import android.view.View;

import vet.inpulse.incardio.core.entity.exam.Exam;

public final class ExamItemClickListener implements View.OnClickListener {
    public final int lambdaId;
    public final Object owner;
    public final Object item;

    public ExamItemClickListener(int lambdaId, Object owner, Object item) {
        this.lambdaId = lambdaId;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.lambdaId) {
            // If owner and item don't match the type lambdaId picks, the cast throws
            // ClassCastException.
            case 0:
                ((ExamListFragment) this.owner).getVm().selectItem((Exam) this.item);
                return;
            default:
                ((RequestReportFragment.TelemedicineCentersController) this.owner).getOnItemClicked().invoke((TelemedicineCenterModel) this.item);
                return;
        }
    }
}

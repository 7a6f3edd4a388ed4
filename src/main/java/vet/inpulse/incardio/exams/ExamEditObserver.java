package vet.inpulse.incardio.exams;

import androidx.lifecycle.Observer;

import java.util.UUID;

/**
 * One Observer type serves four handlers, and lambdaId picks which one runs. Any id other than 0,
 * 1 or 2 falls to the default branch.
 */
public final class ExamEditObserver implements Observer {
    public final int lambdaId;
    public final ExamEditFragment fragment;

    public ExamEditObserver(ExamEditFragment examEditFragment, int i) {
        this.lambdaId = i;
        this.fragment = examEditFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Every branch casts the value to UUID, so observing any other value type throws
        // ClassCastException.
        switch (this.lambdaId) {
            case 0:
                ExamEditFragment.onCreate$lambda30$lambda28(this.fragment, (UUID) obj);
                return;
            case 1:
                ExamEditFragment.onCreate$lambda31(this.fragment, (UUID) obj);
                return;
            case 2:
                ExamEditFragment.onCreate$lambda30$lambda29(this.fragment, (UUID) obj);
                return;
            default:
                ExamEditFragment.onCreate$lambda19$lambda15(this.fragment, (UUID) obj);
                return;
        }
    }
}

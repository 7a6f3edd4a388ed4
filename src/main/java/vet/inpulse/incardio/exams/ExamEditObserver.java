package vet.inpulse.incardio.exams;

import androidx.lifecycle.Observer;

import java.util.UUID;

/**
 * One Observer type serves four handlers, and lambdaId picks which one runs: 0 the responsible vet,
 * 1 the establishment, 2 the requestor vet; any other id falls to the default branch, the patient.
 */
public final class ExamEditObserver implements Observer {
    public final int lambdaId;
    public final ExamEditFragment fragment;

    public ExamEditObserver(ExamEditFragment fragment, int lambdaId) {
        this.lambdaId = lambdaId;
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object id) {
        // Every branch casts the value to UUID, so observing any other value type throws
        // ClassCastException.
        switch (this.lambdaId) {
            case 0:
                this.fragment.getVm().selectResponsible((UUID) id);
                return;
            case 1:
                this.fragment.getVm().selectEstablishment((UUID) id);
                return;
            case 2:
                this.fragment.getVm().selectRequestor((UUID) id);
                return;
            default:
                this.fragment.getVm().selectPatient((UUID) id);
                return;
        }
    }
}

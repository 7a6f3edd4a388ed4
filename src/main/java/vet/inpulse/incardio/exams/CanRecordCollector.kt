package vet.inpulse.incardio.exams

import kotlinx.coroutines.flow.FlowCollector

internal fun CanRecordCollector(fragment: ExamEditFragment): FlowCollector<Boolean> = FlowCollector { canRecord ->
    if (canRecord) {
        // An exam that can still record gets the acquire action; otherwise it requests a report.
        fragment.setFabAcquire()
    } else {
        fragment.setFabRequest()
    }
}

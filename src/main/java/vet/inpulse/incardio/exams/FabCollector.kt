package vet.inpulse.incardio.exams

import kotlinx.coroutines.flow.FlowCollector

private fun FabCollector(fragment: ExamEditFragment): FlowCollector<Boolean> = FlowCollector { downloaded ->
    if (downloaded) {
        // Downloaded data makes the button acquire; otherwise it requests.
        fragment.setFabAcquire()
    } else {
        fragment.setFabRequest()
    }
}

/*
 * Models loading telemedicine centres and requesting a report as a closed set of states that a
 * caller can match exhaustively.
 */
package vet.inpulse.incardio.exams

import vet.inpulse.incardio.core.entity.incloud.TelemedicineCenter

sealed class RequestState {
    data object Uninitialized: RequestState()

    data object LoadingTelemedicineCenters: RequestState()
    data class LoadedTelemedicineCenters(val telemedicineCenters: List<TelemedicineCenter>): RequestState()

    data object RequestingReport: RequestState()
    data object SendingExam: RequestState()
    data object ReportRequested: RequestState()

    data object ConfirmingPassword: RequestState()

    /**
     * Keeps the state that failed, so a caller can restore or retry from it.
     */
    data class Error(val previousState: RequestState, val error: Throwable? = null): RequestState()
}

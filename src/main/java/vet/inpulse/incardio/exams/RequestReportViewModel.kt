/*
 * Drives a step-by-step flow that requests a remote report for one exam from a telemedicine
 * center, publishing each step as a RequestState in requestState. Each public step first checks
 * the current state with requireState, may move to a busy state, then launches a coroutine in
 * viewModelScope that ends in a success state or in RequestState.Error. That Error records the
 * step that failed, so the same step can be called again. The order is setExamId (which starts
 * loadTelemedicineCenters), then selectTelemedicineCenter (which starts sendExam), then
 * confirmPassword (which starts sendRequest once authentication succeeds). The exam id and chosen
 * center are kept in the SavedStateHandle, while the center list and the first loaded exam are
 * kept only in memory.
 */
package vet.inpulse.incardio.exams

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import java.util.UUID
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import vet.inpulse.incardio.BaseViewModel
import vet.inpulse.incardio.core.entity.exam.Exam
import vet.inpulse.incardio.core.entity.exam.ExamStatus
import vet.inpulse.incardio.core.entity.exam.RemoteReport
import vet.inpulse.incardio.core.entity.incloud.TelemedicineCenter
import vet.inpulse.incardio.utils.SyncError
import vet.inpulse.incardio.utils.SyncNetworkError
import vet.inpulse.incardio.utils.SyncStatus
import vet.inpulse.incardio.utils.SyncSuccess

@ExperimentalCoroutinesApi
@FlowPreview
class RequestReportViewModel(val state: SavedStateHandle) : BaseViewModel() {
    /**
     * Keys under which the exam id and chosen center id are stored in the SavedStateHandle, so
     * both survive process recreation.
     */
    companion object {
        const val KEY_EXAM_ID = "RequestReportViewModel.examId"
        const val KEY_SELECTED_TC = "RequestReportViewModel.selectedTc"
    }

    /**
     * Starts at Uninitialized, which lets the default argument of requireState read value with !!.
     */
    val requestState = MutableLiveData<RequestState>(RequestState.Uninitialized)

    val examId = state.getLiveData<UUID>(KEY_EXAM_ID)
    /**
     * Holds the centers offered after filtering; sendRequest only checks that this list is not
     * empty.
     */
    private val telemedicineCenters = MutableLiveData<List<TelemedicineCenter>>(emptyList())
    /**
     * Written by selectTelemedicineCenter; sendRequest reads it as the center for the new report.
     */
    private val selectedTelemedicineCenter =
        state.getLiveData<UUID?>(KEY_SELECTED_TC, null)

    /**
     * Set only by setExamId and used only to hide already requested centers; sendExam and
     * sendRequest reload the exam from examDb instead.
     */
    private var loadedExam: Exam? = null

    fun restoreState() {
    }

    /**
     * postValue applies the value later on the main thread, so requestState.value read right after
     * this call may still be the old state, and the logged oldState is the last applied value.
     */
    fun setState(newState: RequestState) {
        val oldState = requestState.value
        logger.v { "Current state is $oldState. New state is $newState" }
        requestState.postValue(newState)
    }

    /**
     * Suspends until the sync result flow emits SyncSuccess, SyncError or SyncNetworkError, and
     * skips any other emission.
     */
    private suspend fun requestSyncAndWaitForResult(): SyncStatus {
        incardioApp.requestSync()
        val result =
            incardioApp.syncResultFlow.filter { it is SyncSuccess || it is SyncError || it is SyncNetworkError }
                .first()
        logger.v { "Got $result at RequestReportViewModel" }
        return result
    }

    /**
     * Returns when state is an instance of one of possibleStates, and otherwise throws
     * IllegalStateException with lazyMessage. If the match is an Error and previousStates is
     * given, Error.previousState must also match, so a step can only be retried after its own
     * failure. Example: sendExam passes for Error(SendingExam) but throws for
     * Error(LoadingTelemedicineCenters).
     */
    private fun <T : RequestState> requireState(
        possibleStates: Set<KClass<out T>>, state: RequestState = requestState.value!!,
        previousStates: Set<KClass<out T>>? = null, lazyMessage: () -> String
    ) {
        logger.v { "Testing if $state is in ${possibleStates.joinToString { it.simpleName.toString() }}" }
        possibleStates.forEach {
            if (it.isInstance(state)) {
                if (state is RequestState.Error && previousStates != null) {
                    requireState(
                        previousStates, state.previousState, lazyMessage = lazyMessage
                    )
                }
                return
            }
        }
        throw IllegalStateException(lazyMessage())
    }

    fun setExamId(examId: UUID) {
        requireState(setOf(RequestState.Uninitialized::class)) { "Must not set examId twice" }
        state[KEY_EXAM_ID] = examId
        viewModelScope.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    // A null result leaves dateEnd null below, so a missing exam ends in the same
                    // Error as an unfinished one.
                    examDb.loadExamStructure(examId)
                }
            }.onSuccess {
                loadedExam = it
                // Only an exam with dateEnd goes on. The state is still Uninitialized here, which
                // loadTelemedicineCenters accepts.
                if (loadedExam?.dateEnd != null) {
                    loadTelemedicineCenters()
                } else {
                    setState(
                        RequestState.Error(
                            RequestState.Uninitialized, IllegalStateException(
                                "exam MUST " + "exist in" + " " + "database AND have data"
                            )
                        )
                    )
                }
            }.onFailure {
                // This Error has Uninitialized as its previous state, which
                // loadTelemedicineCenters rejects.
                setState(RequestState.Error(RequestState.Uninitialized, it))
            }
        }
    }

    fun loadTelemedicineCenters() {
        // Accepts Uninitialized for the first load, and Error only when its previous state is
        // LoadingTelemedicineCenters, so a failed load can be retried.
        requireState(
            setOf(RequestState.Uninitialized::class, RequestState.Error::class),
            previousStates = setOf(RequestState.LoadingTelemedicineCenters::class)
        ) { "Need to be in Idle" }
        setState(RequestState.LoadingTelemedicineCenters)
        viewModelScope.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    communicator.getGroupsFromOrganization()
                }
            }.onSuccess {
                val tel = it
                // Leaves out centers that already have a remote report on the loaded exam.
                // Example: reports exist for group A and the organization returns A and B, so only
                // B is offered. If no exam is loaded, nothing is filtered.
                val ignore = (loadedExam?.remoteReportList?.map { r ->
                    r.idGroup
                } ?: emptyList()).toSet()
                val groups = tel.filterNot { t ->
                    ignore.contains(t.id)
                }
                telemedicineCenters.postValue(groups)
                setState(RequestState.LoadedTelemedicineCenters(groups))
            }.onFailure {
                setState(RequestState.Error(RequestState.LoadingTelemedicineCenters, it))
            }
        }
    }

    fun selectTelemedicineCenter(telemedicineCenter: TelemedicineCenter) {
        // sendExam runs right away and passes its check because the state is still
        // LoadedTelemedicineCenters.
        requireState(setOf(RequestState.LoadedTelemedicineCenters::class)) { "Need to be in " +
                "LoadedTelemedicineCenters" }
        state[KEY_SELECTED_TC] = telemedicineCenter.id
        sendExam()
    }

    fun sendExam() {
        requireState(
            setOf(RequestState.LoadedTelemedicineCenters::class, RequestState.Error::class),
            previousStates = setOf(RequestState.SendingExam::class)
        ) { "Need to be in LoadedTelemedicineCenters or Error.lastState == SendingExam" }
        setState(RequestState.SendingExam)
        viewModelScope.launch {
            runCatching {
                // NonCancellable lets the status write finish even if viewModelScope is cancelled.
                // The local loadedExam shadows the field, which stays unchanged.
                withContext(Dispatchers.IO + NonCancellable) {
                    val examId1 = examId.value!!
                    val loadedExam = examDb.loadExamStructure(examId1)!!
                    loadedExam.status = ExamStatus.SYNCHRONIZING
                    examDb.saveExamHeader(loadedExam)
                }
            }.onFailure {
                setState(RequestState.Error(RequestState.SendingExam, it))
                // A failed status write skips the sync.
                return@launch
            }
            val result = requestSyncAndWaitForResult()
            // The flow filter passes only these three results, so one branch always runs; a
            // network error is recorded without a cause.
            if (result == SyncSuccess) {
                setState(RequestState.ConfirmingPassword)
            } else if (result == SyncNetworkError) {
                setState(RequestState.Error(RequestState.SendingExam))
            } else if (result is SyncError) {
                setState(RequestState.Error(RequestState.SendingExam, result.throwable))
            }
        }
    }

    fun sendRequest() {
        // Accepts ConfirmingPassword, or an Error from ConfirmingPassword or RequestingReport, so
        // a failed password check and a failed request can both be retried.
        requireState(
            setOf(RequestState.ConfirmingPassword::class, RequestState.Error::class),
            previousStates = setOf(
                RequestState.ConfirmingPassword::class, RequestState.RequestingReport::class
            )
        ) { "Need to be in ConfirmingPassword or Error.previousState == RequestingReport" }
        val examId = examId.value
        val tcs = telemedicineCenters.value
        val selectedTc = selectedTelemedicineCenter.value
        // These require calls throw IllegalArgumentException to the caller before any state
        // change.
        require(examId != null) { "Must have set examId" }
        require(!tcs.isNullOrEmpty()) { "Must have loaded TelemedicineCenters" }
        require(selectedTc != null) { "Must have selected TelemedicineCenter" }
        setState(RequestState.RequestingReport)

        viewModelScope.launch {
            runCatching {
                withContext(Dispatchers.IO + NonCancellable) {
                    examDb.loadExamStructure(examId)
                }
            }.mapCatching {
                if (it == null) {
                    setState(
                        RequestState.Error(
                            RequestState.RequestingReport,
                            IllegalStateException("exam does not exist in database")
                        )
                    )
                } else {
                    createRequestAndAddIfNeeded(it, selectedTc)
                    val result = requestSyncAndWaitForResult()
                    if (result == SyncSuccess) {
                        setState(RequestState.ReportRequested)
                    } else if (result == SyncNetworkError) {
                        setState(RequestState.Error(RequestState.RequestingReport))
                    } else if (result is SyncError) {
                        setState(RequestState.Error(RequestState.RequestingReport, result.throwable))
                    }
                }
            }.onFailure {
                setState(RequestState.Error(RequestState.RequestingReport, it))
            }
        }
    }

    private fun addReportAndSave(
        exam: Exam, selectedTelemedicineCenter: UUID
    ) {
        // The report starts as REQUESTED for the chosen center, and the exam is marked
        // SYNCHRONIZING before its header is saved, as sendExam does.
        val rr = RemoteReport().apply {
            idGroup = selectedTelemedicineCenter
            status = RemoteReport.Status.REQUESTED
        }
        // An exam with no reports may have a null list, so the list is created before adding.
        if (exam.remoteReportList == null) {
            exam.remoteReportList = arrayListOf()
        }
        exam.remoteReportList.add(rr)
        exam.status = ExamStatus.SYNCHRONIZING
        examDb.saveExamHeader(exam)
    }

    // Adds a report request only if none exists yet for the selected center
    private suspend fun createRequestAndAddIfNeeded(
        exam: Exam, selectedTelemedicineCenter: UUID
    ) {
        val remoteReportList = exam.remoteReportList
        // Because an existing report is not added again, a retry after a failed sync creates no
        // duplicate, while sendRequest still runs the sync.
        if (remoteReportList.isNullOrEmpty() ||
            !remoteReportList.any { report -> report.idGroup == selectedTelemedicineCenter }
        ) {
            withContext(Dispatchers.IO + NonCancellable) {
                addReportAndSave(exam, selectedTelemedicineCenter)
            }
        }
    }

    fun confirmPassword(password: String) {
        requireState(
            setOf(RequestState.ConfirmingPassword::class, RequestState.Error::class),
            previousStates = setOf(RequestState.ConfirmingPassword::class)
        ) { "Need to be in ConfirmingPassword or Error.previousSate == ConfirmingPassword" }
        // The state is left unchanged while authenticating, so sendRequest's check sees
        // ConfirmingPassword or the accepted Error.
        viewModelScope.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    // A missing session throws through !! inside runCatching and ends in
                    // Error(ConfirmingPassword), like a failed authentication.
                    communicator.authenticate(
                        sessionProvider.currentSession()!!.email, password
                    )
                }
            }.onSuccess {
                sendRequest()
            }.onFailure {
                setState(
                    RequestState.Error(
                        RequestState.ConfirmingPassword, it
                    )
                )
            }
        }
    }
}

/*
 * Drives an exam edit screen: it holds the exam's header fields, the chosen patient, veterinarians
 * and establishment, the report list and the state of the exam's recorded data. User choices and
 * text fields are written to the SavedStateHandle, and ids found there win over the values stored
 * in the exam. loadExam fills every flow from the database, and buildExam folds them back into an
 * Exam that saveExam persists. Waveform data is compared between server and device;
 * downloadExamData then fetches the missing leads and reports its progress through
 * examDataDownloadStatus.
 */
package vet.inpulse.incardio.exams

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import vet.inpulse.core.models.model.KnownSpecies
import vet.inpulse.incardio.BaseViewModel
import vet.inpulse.incardio.core.entity.exam.Exam
import vet.inpulse.incardio.core.entity.exam.ExamStatus
import vet.inpulse.incardio.core.entity.exam.RemoteReport
import vet.inpulse.incardio.core.entity.exam.Waveform
import vet.inpulse.incardio.core.entity.users.Establishment
import vet.inpulse.incardio.core.entity.users.animals.Animal
import vet.inpulse.incardio.core.entity.users.people.Veterinarian
import vet.inpulse.incardio.core.exceptions.database.DatabaseException
import vet.inpulse.incardio.core.exceptions.incloud.InCloudException
import vet.inpulse.incardio.utils.Event
import java.io.IOException
import java.util.Calendar
import java.util.UUID

@ExperimentalCoroutinesApi
@FlowPreview
@DelicateCoroutinesApi
class ExamEditViewModel(val state: SavedStateHandle) : BaseViewModel() {

    /**
     * Keys into the SavedStateHandle. Writing one of the three text keys also updates the matching
     * getStateFlow below. An id stored under one of the four selection keys stops loadExam from
     * replacing that selection with the exam's own value.
     */
    companion object {
        const val KEY_EXAM_ID = "examId"
        const val KEY_PATIENT_ID = "patientId"
        const val KEY_RESPONSIBLE_ID = "responsibleId"
        const val KEY_REQUESTOR_ID = "requestorId"
        const val KEY_ESTABLISHMENT_ID = "establishmentId"
        const val KEY_REF_CODE = "refCode"
        const val KEY_COMMENTS = "comments"
        const val KEY_MEDICATION = "medication"

        /**
         * Species ids for which checkCanRequestReport also requires a breed before a report can be
         * requested.
         */
        private val speciesWithMultipleBreeds = setOf(
            KnownSpecies.DOG.dbId,
            KnownSpecies.CAT.dbId,
            KnownSpecies.HORSE.dbId,
        )
    }

    /**
     * loadExam moves this from Unknown to NoDataAvailable, DownloadAvailable, Completed or Error.
     * downloadExamData then goes from DownloadAvailable through Verifying and Downloading to
     * Completed. If the final check still finds a gap, it stays at Downloading(1f), and any
     * exception ends in Error.
     */
    sealed class ExamDataDownloadStatus {
        data class Downloading(val progress: Float) : ExamDataDownloadStatus()
        data object Completed : ExamDataDownloadStatus()
        data object Unknown : ExamDataDownloadStatus()
        data class Error(val error: Throwable) : ExamDataDownloadStatus()
        data object Verifying : ExamDataDownloadStatus()
        data object DownloadAvailable : ExamDataDownloadStatus()

        data object NoDataAvailable : ExamDataDownloadStatus()
    }

    /**
     * Outcomes of checkCanRequestReport, in the order its checks run. NetworkError carries the
     * exception thrown while fetching the organization's groups.
     */
    sealed class CanRequestReport {
        data object Yes : CanRequestReport()
        data object NoPatient : CanRequestReport()
        data object PatientWithoutSpeciesOrBreed : CanRequestReport()
        data object HasRequestedForAllCentersAlready : CanRequestReport()
        class NetworkError(val error: Throwable) : CanRequestReport()
    }

    private fun loadExam(
        id: UUID,
        showLoading: Boolean = true,
    ) {
        logger.v { "loading internal: $loadingInternal" }

        // A load already in progress makes later calls return at once. They are dropped, not
        // queued, until the finally block clears the flag.
        if (loadingInternal) {
            logger.v { "loadExam: already loading" }
            return
        }
        logger.v { "loadExam $id" }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                loadingInternal = true
                isLoading.value = showLoading
                logger.v { "loadExam body $id, loading internal: $loadingInternal" }
                val exam = examDb.loadExamStructure(id)
                logger.v { "loaded exam $id" }
                if (exam != null) {
                    loadedExam = exam
                    // The download status needs server and database queries, so it runs in its own
                    // coroutine. The form fields below are filled without waiting for it, and a
                    // failure there sets Error without reaching the outer catch.
                    viewModelScope.launch(Dispatchers.IO) {
                        try {
                            examDataDownloadStatus.value = when {
                                exam.waveforms.isEmpty() -> ExamDataDownloadStatus.NoDataAvailable
                                examWaveformsToDownload(exam).isNotEmpty() -> ExamDataDownloadStatus.DownloadAvailable
                                else -> ExamDataDownloadStatus.Completed
                            }
                        } catch (e: Exception) {
                            examDataDownloadStatus.value = ExamDataDownloadStatus.Error(e)
                        }
                    }
                    logger.v { "exam loaded: $exam" }

                    state[KEY_REF_CODE] = exam.refCode
                    state[KEY_COMMENTS] = exam.comment
                    state[KEY_MEDICATION] = exam.drugs
                    // Once any remote report exists, the exam is read-only. For an exam with no
                    // end date and no reports, editing and canRecord are true and canSave is
                    // false.
                    editingEnabled.value = exam.remoteReportList.isEmpty()

                    canRecord.value = exam.dateEnd == null
                    canSave.value = exam.remoteReportList.isEmpty() && exam.dateEnd != null

                    loadReportOrgNames(exam.remoteReportList)

                    // Each selection comes from the exam only if the user has not already stored
                    // an id for it. A choice made before or during the load therefore survives.
                    if (state.get<UUID>(KEY_PATIENT_ID) == null) {
                        selectedPatient.value = exam.animal
                    }
                    if (state.get<UUID>(KEY_RESPONSIBLE_ID) == null) {
                        selectedResponsible.value = exam.veterinarianResponsible
                    }
                    if (state.get<UUID>(KEY_REQUESTOR_ID) == null) {
                        selectedRequestor.value = exam.veterinarianRequestor
                    }
                    if (state.get<UUID>(KEY_ESTABLISHMENT_ID) == null) {
                        selectedEstablishment.value = exam.establishment
                    }
                } else {
                    // The exam id is not in the database yet, so the selections are rebuilt from
                    // the ids held in saved state.
                    loadPatient()
                    loadResponsible()
                    loadRequestor()
                    loadEstablishment()
                }
            } catch (e: Exception) {
                errorEvents.postValue(Event(e))
            } finally {
                // These run on success and on failure alike, so the loading flags are always
                // cleared and the next loadExam call is accepted.
                loadedAtLeastOnce.update { true }
                isLoading.value = false
                loadingInternal = false
                logger.v { "loadExam finished, loading internal: $loadingInternal" }
            }
        }
    }

    private fun downloadExamDataWithStatus(): Flow<ExamDataDownloadStatus> {
        logger.v { "downloadExamDataWithStatus" }
        return flow {
            // The exam is reread from the database by the loaded exam's id, so waveforms added
            // since the last load are included.
            val examId = loadedExam?.id
            if (examId == null) {
                emit(ExamDataDownloadStatus.NoDataAvailable)
                return@flow
            }
            val exam = examDb.loadExamStructure(examId)
            if (exam == null) {
                emit(ExamDataDownloadStatus.NoDataAvailable)
                return@flow
            }
            if (exam.waveforms.isEmpty()) {
                emit(ExamDataDownloadStatus.NoDataAvailable)
                return@flow
            }

            val waveformsToDownload = examWaveformsToDownload(exam)
            // Progress counts samplings (one per lead), not individual samples. With two waveforms
            // of 3 and 1 samplings, the total is 4 and the emitted values are 0, 0, 0.25, 0.5,
            // 0.75 and then 1.
            val totalSamplesToDownload = waveformsToDownload.sumOf {
                it.samplingMap.values.size
            }
            emit(ExamDataDownloadStatus.Downloading(0f))

            var newSamplesDownloadedTotal = 0
            waveformsToDownload.forEach { waveform ->
                waveform.samplingMap.values.forEach { sampling ->
                    val lead = sampling.lead
                    val newSamples = communicator.retrieveSampling(
                        waveform.id!!,
                        lead!!,
                    )
                    val data = newSamples.data.asList()
                    examDb.saveSamplingData(
                        data,
                        newSamples.lead,
                        waveform.id!!,
                        exam.id!!,
                        false,
                    )
                    // Progress reports the samplings stored before this one
                    emit(
                        ExamDataDownloadStatus.Downloading(
                            progress = newSamplesDownloadedTotal.toFloat() / totalSamplesToDownload
                        )
                    )
                    newSamplesDownloadedTotal++
                }
            }
            // If the server still lacks a lead, or a lead is still missing locally after this
            // pass, the flow ends on Downloading(1f) and never emits Completed.
            emit(ExamDataDownloadStatus.Downloading(1f))
            if (!isExamFullySynchronized(exam)) {
                return@flow
            }
            emit(ExamDataDownloadStatus.Completed)
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Collector of the app's exam-recorded flow, started by buildExam. buildExam cancels the
     * previous job first, so at most one collector runs.
     */
    var examWatch: Job? = null
    /**
     * The exam last read or saved. Null means the screen is editing an exam that is not yet in the
     * database.
     */
    var loadedExam: Exam? = null
    var loadingInternal by atomic(false)
    val isLoading = MutableStateFlow(false)
    val isLoadingReportList = MutableStateFlow(false)
    val loadedAtLeastOnce = MutableStateFlow(false)

    // Exam data
    val referenceCode: StateFlow<String> = state.getStateFlow(KEY_REF_CODE, "")
    val comments: StateFlow<String> = state.getStateFlow(KEY_COMMENTS, "")
    val medication: StateFlow<String> = state.getStateFlow(KEY_MEDICATION, "")

    val selectedPatient = MutableStateFlow<Animal?>(null)
    val selectedResponsible = MutableStateFlow<Veterinarian?>(null)
    val selectedRequestor = MutableStateFlow<Veterinarian?>(null)
    val selectedEstablishment = MutableStateFlow<Establishment?>(null)
    val reportList = MutableStateFlow<Map<RemoteReport, String>>(emptyMap())

    // UI States
    val editingEnabled = MutableStateFlow(true)
    val canRecord = MutableStateFlow(true)
    val canSave = MutableStateFlow(false)
    val examDataDownloadStatus = MutableStateFlow<ExamDataDownloadStatus>(ExamDataDownloadStatus.Unknown)

    /**
     * The setter compiles to setExamId(UUID), which would clash with the setExamId function, so it
     * gets a different JVM name. Assigning null is ignored.
     */
    @set:JvmName("assignExamId")
    var examId: UUID?
        get() = state[KEY_EXAM_ID]
        set(id) { id?.let { setExamId(it) } }

    init {
        // The saved exam id is still set after the ViewModel is recreated, so the exam is loaded
        // again on creation.
        val initialExamId: UUID? = state[KEY_EXAM_ID]
        logger.d { "init examId $initialExamId" }
        if (initialExamId != null) {
            loadExam(initialExamId)
        }
    }

    @Throws(IOException::class, DatabaseException::class, InCloudException::class)
    internal fun examWaveformsToDownload(exam: Exam): List<Waveform> {
        logger.v { "examWaveformsToDownload" }
        val serverSamplings = communicator.synchronizeSamplings(exam.id!!)
        val localSamplings = examDb.listCompletedSamplingData(exam)
        val examWaveforms = exam.waveforms
        return examWaveforms.filter { waveform ->
            var needsDownload = false
            waveform.samplingMap.values.forEach { sampling ->
                val lead = sampling.lead
                val serverLeads = serverSamplings[waveform.id]
                val localLeads = localSamplings[waveform.id]
                val leadIsSentToServer = serverLeads?.contains(lead) ?: false
                val leadIsDownloaded = localLeads?.contains(lead) ?: false
                if (leadIsSentToServer && !leadIsDownloaded) {
                    needsDownload = true
                }
            }
            needsDownload
        }
    }

    @Throws(InCloudException::class, DatabaseException::class, IOException::class)
    internal fun isExamFullySynchronized(exam: Exam): Boolean {
        logger.v { "isExamFullySynchronized" }
        val serverSamplings = communicator.synchronizeSamplings(exam.id)
        val localSamplings = examDb.listCompletedSamplingData(exam)
        val examWaveforms = exam.waveforms
        examWaveforms.forEach { waveform ->
            waveform.samplingMap.values.forEach { sampling ->
                val lead = sampling.lead
                val serverLeads = serverSamplings[waveform.id]
                val localLeads = localSamplings[waveform.id]
                val leadIsSentToServer = serverLeads?.contains(lead) ?: false
                val leadIsDownloaded = localLeads?.contains(lead) ?: false
                if (!leadIsSentToServer || !leadIsDownloaded) {
                    return false
                }
            }
        }
        return true
    }

    private fun loadEstablishment() {
        logger.v { "loadEstablishment" }
        val establishmentId: UUID? = state[KEY_ESTABLISHMENT_ID]
        // No stored id means no query is made, and the current selection is left unchanged.
        establishmentId?.let {
            viewModelScope.launch(Dispatchers.IO) {
                selectedEstablishment.value = userDb.loadEstablishment(it)
            }
        }
    }

    private fun loadPatient() {
        logger.v { "loadPatient" }
        val patientIdKey: UUID? = state[KEY_PATIENT_ID]
        patientIdKey?.let {
            logger.v { "loadPatient $patientIdKey" }
            viewModelScope.launch(Dispatchers.IO) {
                selectedPatient.value = userDb.loadAnimal(it)!!
            }
        }
    }

    private fun loadReportOrgNames(reports: List<RemoteReport>) {
        logger.v { "loadReportOrgNames" }
        viewModelScope.launchOnIo({
            isLoadingReportList.value = true
            val orgNames =
                reports.associateWith { report ->
                    if (!incloudDB.incloudSystemExists(report.idGroup)) {
                        val centers = communicator.getGroupsFromOrganization()
                        centers.forEach {
                            if (!incloudDB.incloudSystemExists(it.id)) {
                                incloudDB.saveInCloudSystem(it)
                            }
                        }
                        val inCloudSystem = centers.firstOrNull { it.id == report.idGroup }
                        inCloudSystem?.name ?: "-"
                    } else {
                        val inCloudSystem = incloudDB.loadInCloudSystem(report.idGroup)
                        inCloudSystem?.name ?: "-"
                    }
                }
            // The first block builds the map, and the second block assigns its result to
            // reportList.
            isLoadingReportList.value = false
            orgNames
        }, { orgNames ->
            reportList.value = orgNames
        })
    }

    private fun loadRequestor() {
        logger.v { "loadRequestor" }
        val requestorIdKey: UUID? = state[KEY_REQUESTOR_ID]
        requestorIdKey?.let {
            viewModelScope.launch(Dispatchers.IO) {
                selectedRequestor.value = userDb.loadVeterinarian(it)!!
            }
        }
    }

    private fun loadResponsible() {
        logger.v { "loadResponsible" }
        val responsibleIdKey: UUID? = state[KEY_RESPONSIBLE_ID]
        responsibleIdKey?.let {
            viewModelScope.launch(Dispatchers.IO) {
                selectedResponsible.value = userDb.loadVeterinarian(it)!!
            }
        }
    }

    fun buildExam(
        refCode: String,
        comments: String?,
        medication: String?,
    ): Exam {
        // The form values go into saved state first, so they survive recreation even if the exam
        // is never saved.
        state[KEY_REF_CODE] = refCode
        state[KEY_COMMENTS] = comments
        state[KEY_MEDICATION] = medication

        // An existing exam is updated in place. Otherwise a new exam gets a random id and the
        // current date and time.
        val exam = loadedExam ?: run {
            Exam().apply {
                id = UUID.randomUUID()
                date = Calendar.getInstance()
            }
        }

        // Storing the id lets reloadData and a recreated ViewModel find this exam once it has been
        // saved.
        state[KEY_EXAM_ID] = exam.id
        logger.d { "buildExam" }
        examWatch?.cancel()
        examWatch = viewModelScope.launch {
            logger.d { "examWatch started" }
            incardioApp.examRecordedFlow.collect(ExamRecordedCollector(this@ExamEditViewModel))
        }
        // The exam is only assembled and returned here. Persisting it is left to the caller, as
        // saveExam does.
        exam.status = ExamStatus.SYNCHRONIZING
        exam.refCode = refCode
        exam.animal = selectedPatient.value
        exam.veterinarianResponsible = selectedResponsible.value
        exam.veterinarianRequestor = selectedRequestor.value
        exam.establishment = selectedEstablishment.value
        exam.comment = comments
        exam.drugs = medication

        return exam
    }

    suspend fun checkCanRequestReport(): CanRequestReport {
        logger.v { "checkCanRequestReport" }
        // Patient, species and breed are checked locally before any network call. An exam not yet
        // saved returns Yes without contacting the server.
        val patient = selectedPatient.value ?: return CanRequestReport.NoPatient

        val species = patient.species ?: return CanRequestReport.PatientWithoutSpeciesOrBreed

        if (speciesWithMultipleBreeds.contains(species.id) && patient.breed == null)
            return CanRequestReport.PatientWithoutSpeciesOrBreed

        val exam = loadedExam ?: run {
            return CanRequestReport.Yes
        }

        return withContext(viewModelScope.coroutineContext) {
            try {
                val centers = communicator.getGroupsFromOrganization()
                val requestedGroups = exam.remoteReportList.map { it.idGroup }
                // HasRequestedForAllCentersAlready is returned when every group of the
                // organization already has a report on this exam. An empty group list also gives
                // this result, since all is true on an empty collection.
                if (centers.all { it.id in requestedGroups }) {
                    CanRequestReport.HasRequestedForAllCentersAlready
                } else {
                    CanRequestReport.Yes
                }
            } catch (e: Exception) {
                CanRequestReport.NetworkError(e)
            }
        }
    }

    /**
     * The returned LiveData receives Event(null) directly when no exam is loaded.
     */
    fun deleteExam(): MutableLiveData<Event<Exam?>> {
        logger.v { "deleteExam" }
        val result = MutableLiveData<Event<Exam?>>()
        val exam = loadedExam
        if (exam != null) {
            launchAndPost(result, true) {
                markExamDeleted(exam, this@ExamEditViewModel)
            }
        } else {
            result.postValue(Event(null))
        }
        return result
    }

    fun downloadExamData() {
        logger.v { "downloadExamData" }
        // Only DownloadAvailable starts a download. Verifying is set before the coroutine
        // launches, so a second call made while one is running does nothing.
        if (examDataDownloadStatus.value == ExamDataDownloadStatus.DownloadAvailable) {
            examDataDownloadStatus.value = ExamDataDownloadStatus.Verifying
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    // On failure the status is set to Error.
                    downloadExamDataWithStatus().collect { status ->
                        examDataDownloadStatus.value = status
                    }
                } catch (e: Exception) {
                    examDataDownloadStatus.value = ExamDataDownloadStatus.Error(e)
                }
            }
        }

    }

    public override fun onCleared() {
        super.onCleared()
        logger.v { "onCleared" }
    }

    /**
     * Reloads without the loading indicator. With no exam id, only the selections stored in saved
     * state are reloaded.
     */
    fun reloadData() {
        logger.v { "reloadData" }
        val id = state.get<UUID>(KEY_EXAM_ID)
        if (id != null) {
            loadExam(id, false)
        } else {
            loadPatient()
            loadResponsible()
            loadRequestor()
            loadEstablishment()
        }
    }

    /**
     * Returns false, and starts nothing, when no exam is loaded. Otherwise it returns true as soon
     * as the resend coroutine is launched, before that work finishes.
     */
    fun resendExamData(): Boolean {
        logger.v { "resendExamData" }
        val exam = loadedExam ?: run {
            return false
        }
        viewModelScope.launch(Dispatchers.IO) {
            ResendExamDataCoroutine(exam, this@ExamEditViewModel)()
        }
        return true
    }

    fun saveExam(
        refCode: String,
        comments: String?,
        medication: String?,
    ): MutableLiveData<Event<Exam>> {
        logger.v { "saveExam" }
        val exam = buildExam(refCode, comments, medication)
        // loadedExam points to the exam only after its header is saved. For a new exam, a failed
        // save leaves the screen still treated as unsaved.
        return launchAndPost {
            examDb.saveExamHeader(exam)
            loadedExam = exam
            Event(exam)
        }
    }

    fun selectEstablishment(establishmentId: UUID) {
        logger.v { "selectEstablishment $establishmentId" }
        // The id is stored before the query, so a load of the exam that finishes meanwhile keeps
        // this choice rather than the exam's value.
        state[KEY_ESTABLISHMENT_ID] = establishmentId
        viewModelScope.launch(Dispatchers.IO) {
            selectedEstablishment.value = userDb.loadEstablishment(establishmentId)
        }
    }

    fun selectPatient(patientId: UUID) {
        logger.v { "selectPatient $patientId" }
        state[KEY_PATIENT_ID] = patientId
        viewModelScope.launch(Dispatchers.IO) {
            selectedPatient.value = userDb.loadAnimal(patientId)
        }
    }

    fun selectRequestor(vetId: UUID) {
        logger.v { "selectRequestor $vetId" }
        state[KEY_REQUESTOR_ID] = vetId
        viewModelScope.launch(Dispatchers.IO) {
            selectedRequestor.value = userDb.loadVeterinarian(vetId)
        }
    }

    fun selectResponsible(vetId: UUID) {
        logger.v { "selectResponsible $vetId" }
        state[KEY_RESPONSIBLE_ID] = vetId
        viewModelScope.launch(Dispatchers.IO) {
            selectedResponsible.value = userDb.loadVeterinarian(vetId)
        }
    }

    /**
     * The id is stored before loading. If a load is already in progress, this call is dropped by
     * loadExam's guard, but the id remains for reloadData.
     */
    fun setExamId(id: UUID) {
        logger.d { "setExamId $id" }
        state[KEY_EXAM_ID] = id
        loadExam(id)
    }

}

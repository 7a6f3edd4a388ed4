package vet.inpulse.incardio.core.acquisition

import java.util.Calendar
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlin.time.ExperimentalTime
import kotlin.time.TimeSource
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock
import vet.inpulse.core.acquisition.windowOnSampleGap
import vet.inpulse.incardio.core.entity.device.Device
import vet.inpulse.incardio.core.entity.device.DeviceTypeEntity
import vet.inpulse.incardio.core.entity.exam.Exam
import vet.inpulse.incardio.core.entity.exam.Waveform
import vet.inpulse.incardio.core.exceptions.database.DatabaseException
import vet.inpulse.incardio.core.log.incardioLogModule
import vet.inpulse.incardio.core.persistence.exams.ExamDBService
import vet.inpulse.libcomm.core.device.DeviceType
import vet.inpulse.libcomm.core.device.data.EcgData
import vet.inpulse.libcomm.core.locator.DeviceInfo
import vet.inpulse.shared.all.log.LoggerInterface

/**
 * A handler interface for the methods that are used during the recording
 * time period.
 */
interface InCardioAcquisitionPersistenceHandler {
    /**
     * [StateFlow] emitting [InCardioRecordingState]s to notify UI.
     */
    val recordingState: StateFlow<InCardioRecordingState>

    /**
     * [StateFlow] emitting [Long] values to represent recording time in Milliseconds.
     */
    val displayedTimeRecordedInMilliseconds: StateFlow<Long>

    /**
     * Requests the recording process to start.
     */
    fun startRecording()

    /**
     * Requests the recording process to stop.
     */
    fun stopRecording()

    /**
     * Requests the recording process to finish.
     */
    fun finish()

    /**
     * Requests a save-back of the recording.
     */
    fun saveBack()
}

internal val logger: LoggerInterface =
    incardioLogModule.getLogger(ExamDBService::class.simpleName.orEmpty())

fun ExamDBService.associateDeviceToExam(
    device: DeviceInfo,
    exam: Exam
) {
    val macAddress = device.macAddress
    // A DatabaseException on lookup is treated the same as an unknown device.
    var deviceEntity: Device? = try {
        this.loadDevice(macAddress)
    } catch (e: DatabaseException) {
        null
    }
    if (deviceEntity == null) {
        // The lookup uses the MAC address as given, but new devices are stored with it lowercased.
        deviceEntity = Device(macAddress.lowercase())
    }
    deviceEntity.firmwareVersion = device.firmwareVersion
    // Device types with no mapping get a null deviceType.
    val deviceType: DeviceTypeEntity? = when (device.deviceType) {
        DeviceType.INCARDIO -> DeviceTypeEntity.INCARDIO
        DeviceType.INCARDIO_V3 -> DeviceTypeEntity.INCARDIO
        DeviceType.AGILE -> DeviceTypeEntity.AGILE
        DeviceType.INCARDIO_CS -> DeviceTypeEntity.INCARDIO_CS
        DeviceType.INMONITOR_20 -> DeviceTypeEntity.MONITOR
        DeviceType.INMONITOR_BASIC -> DeviceTypeEntity.MONITOR
        else -> null
    }
    deviceEntity.deviceType = deviceType
    // A failed save is only logged, and the exam is still linked to the device entity.
    try {
        this.saveDevice(deviceEntity)
    } catch (e: DatabaseException) {
        logger.e(e) { "Unable to persist device entity" }
    }
    exam.device = deviceEntity
}

private fun Clock.nowAsJavaCalendar(): Calendar {
    val calendar = Calendar.getInstance()
    // The time comes from the injected clock in the default time zone, so waveform start times
    // follow that clock.
    calendar.timeInMillis = this.now().toEpochMilliseconds()
    return calendar
}

@OptIn(ExperimentalTime::class)
suspend fun setupInCardioAcquisitionPersistence(
    rawDataStream: Flow<EcgData>,
    samplingRate: Float,
    isPadsActive: StateFlow<Boolean>,
    scope: CoroutineScope,
    exam: Exam,
    examDBService: ExamDBService,
    saveBackTime: Duration = 10.seconds,
    saveForwardPeriod: Duration = 2.seconds,
    minimumTimeToSave: Duration = 5.seconds,
    saveForwardInitialDelay: Duration = 6.seconds,
    forwardSaveUpdateDisplayInterval: Duration = 1.seconds,
    timeSource: TimeSource.WithComparableMarks = TimeSource.Monotonic,
    clock: Clock = Clock.System,
    saveDispatcher: CoroutineDispatcher = Dispatchers.IO
): InCardioAcquisitionPersistenceHandler {

    // This keeps the first forward save from coming before enough samples exist. After the initial
    // delay, the buffer should hold enough samples for a new waveform to pass the minimum-size
    // check.
    require(minimumTimeToSave < saveForwardInitialDelay)

    // This truncates toward zero. For example, 250 Hz over 10 s gives 250 * 10000 / 1000 = 2500
    // samples.
    fun inNumberOfSamples(time: Duration, samplingRate: Float) =
        (samplingRate * time.inWholeMilliseconds / 1000f).toInt()

    val minimumSamplesToSave = inNumberOfSamples(minimumTimeToSave, samplingRate)

    // Get how much live waveform time already recorded in db
    val initialRecordedTime = examDBService.calculatePersistedTimeInMillis(exam)

    // Size back buffer
    val replayBufferSize = inNumberOfSamples(saveBackTime, samplingRate)

    // Emitting never suspends. Once 10 commands are pending, newer ones are dropped.
    val recordCommands =
        MutableSharedFlow<RecordCommand>(
            extraBufferCapacity = 10,
            onBufferOverflow = BufferOverflow.DROP_LATEST
        )
    val recordingState = MutableStateFlow(InCardioRecordingState.IDLE)
    val displayedTimeRecordedInMilliseconds = MutableStateFlow(initialRecordedTime)

    logger.v {
        "initialRecordedTime: $initialRecordedTime    " +
                "exam.waveforms size: ${exam.waveforms.size}"
    }

    val stateHandler = InCardioAcquisitionPersistenceHandlerImpl(
        recordingState.asStateFlow(),
        displayedTimeRecordedInMilliseconds.asStateFlow(),
        recordCommands
    )

    // The handler is returned only after the collector has started on recordCommands, because a
    // MutableSharedFlow with no subscriber discards emitted commands.
    var ready by atomic(false)

    scope.launch {
        /**
         * Contains the last seen samples.
         */
        val backwardsTailBuffer = MutableSharedFlow<EcgData>(
            replay = replayBufferSize,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )

        var saverWaveform: Waveform? = null
        var totalMillisecondsRecorded = initialRecordedTime
        // A value of -1 means nothing has been saved yet. The first segment therefore always
        // starts a new waveform.
        var lastSavedSampleId = -1
        var saveBufferJob: Job? = null

        /**
         * Saves the samples as a new or appends to an existing waveform depending on whether the waveform
         * was already saved
         *
         * @return Time in millis duration that was saved
         */
        fun saveSamplesAndUpdateState(data: List<EcgData>): Int {
            var calculateMsSavedFromSamples = 0

            try {
                if (data.isEmpty()) {
                    return 0
                }
                val waveform = saverWaveform ?: return 0
                // A waveform not yet persisted is only created from at least minimumSamplesToSave
                // samples. Shorter segments are discarded, because dataBuffer was already emptied.
                // lastSavedSampleId stays unchanged, so the next segment starts another waveform.
                if (waveform.id == null && data.size < minimumSamplesToSave) {
                    logger.d {
                        "Not enough samples to append to waveform.   dataToSave: ${data.size}" +
                                "     minimumSamplesToSave: $minimumSamplesToSave"
                    }
                    return 0
                }

                // UPDATES LAST MODIFICATION DATE
                exam.dateEnd = Calendar.getInstance()

                // Update exam in db to update its last modification date
                examDBService.saveExamHeader(exam)

                // New waveform > save it and add it to the exam
                if (waveform.id == null) {
                    logger.v { "Saving new waveform.   dataToSave: ${data.size}" }
                    examDBService.saveWaveform(waveform, exam.id)
                    exam.waveforms.add(waveform)
                }

                // Split samples by lead
                val samplingMap = data.toSamplingMap(isPadsActive.value)
                // This relies on saveWaveform having assigned an id to a new waveform.
                samplingMap.forEach { (lead, samples) ->
                    examDBService.saveSamplingData(
                        samples,
                        lead,
                        waveform.id!!,
                        exam.id,
                        true
                    )
                }

                // This is updated only after every lead was written. If a write throws, the next
                // segment starts a new waveform instead of appending.
                lastSavedSampleId = data.last().sampleId

                // For example, 500 samples at 250 Hz give 2000 ms.
                calculateMsSavedFromSamples = (data.size * 1000f / samplingRate).toInt()

                // UPDATE TOTAL SAVED TIME
                totalMillisecondsRecorded += calculateMsSavedFromSamples

                logger.v { "Saved samples.   totalRecorded: $totalMillisecondsRecorded" }
            } finally {
                // This runs on early returns and exceptions too. It replaces the elapsed-time
                // estimate shown before the first save with the persisted total.
                displayedTimeRecordedInMilliseconds.value = totalMillisecondsRecorded
            }
            return calculateMsSavedFromSamples
        }

        /**
         * If the lastSavedSampleId and the currentSampleId represent the previous and the next sample
         * then they can be appended together.
         *
         * @return True if the sampleId and the last saved sampleId represent the previous and next samples.
         */
        fun shouldAppendToPreviousWaveform(currentSampleId: Int): Boolean =
            !(lastSavedSampleId < 0 || currentSampleId - lastSavedSampleId > 1)

        /**
         * Saves each gap-free segment, appending it to the current waveform when it directly
         * follows the last saved sample and starting a new waveform otherwise.
         */
        suspend fun saveSegments(samples: List<EcgData>) {
            for (segment in samples.splitOnGap()) {
                val firstSample = segment.firstOrNull() ?: continue
                if (saverWaveform == null ||
                    !shouldAppendToPreviousWaveform(firstSample.sampleId)
                ) {
                    saverWaveform = Waveform(samplingRate.toInt(), clock.nowAsJavaCalendar(), isPadsActive.value)
                }
                saveSamplesAndUpdateState(segment)
            }
        }

        // Record backwards tail
        val backwardsTailBufferFetcherJob = launch {
            rawDataStream.collect { backwardsTailBuffer.emit(it) }
        }

        // Samples waiting to be saved
        val dataBuffer = mutableListOf<EcgData>()
        try {
            // Finish ends collection and cancels any running recording without the final flush that
            // StopRecording performs.
            recordCommands
                .onSubscription { ready = true }
                .takeWhile { command -> command != RecordCommand.Finish }
                .collect { command ->
                    when (command) {
                        RecordCommand.StartRecording -> {
                            // A start while already recording is ignored.
                            if (saveBufferJob != null) return@collect
                            recordingState.value = InCardioRecordingState.RECORDING_FORWARD
                            // Samples seen before the command are left to SaveBack, so a start
                            // after a save-back saves nothing twice.
                            synchronized(dataBuffer) { dataBuffer.clear() }
                            // This is launched in the outer scope, not as a child of this
                            // collector. StopRecording and the cleanup after the loop must therefore cancel
                            // it explicitly.
                            saveBufferJob = scope.launch(saveDispatcher) {
                                val forwardFetcherJob = launch {
                                    rawDataStream.collect { sample ->
                                        synchronized(dataBuffer) { dataBuffer.add(sample) }
                                    }
                                }
                                try {
                                    // Until the first save only the elapsed time is shown
                                    val startMark = timeSource.markNow()
                                    // No samples are saved during this period. The display adds
                                    // the wall-clock elapsed time to the persisted total.
                                    while (startMark.elapsedNow() < saveForwardInitialDelay) {
                                        displayedTimeRecordedInMilliseconds.value =
                                            totalMillisecondsRecorded + startMark.elapsedNow().inWholeMilliseconds
                                        delay(forwardSaveUpdateDisplayInterval)
                                    }
                                    while (true) {
                                        // The buffer is swapped out under the lock, so the fetcher
                                        // can keep appending while the database writes run.
                                        val samples = synchronized(dataBuffer) {
                                            dataBuffer.toList().also { dataBuffer.clear() }
                                        }
                                        // Each gap yields a separate segment. A segment whose
                                        // first sample does not directly follow the last saved one
                                        // gets a new Waveform.
                                        saveSegments(samples)
                                        delay(saveForwardPeriod)
                                    }
                                } finally {
                                    forwardFetcherJob.cancel()
                                }
                            }
                        }

                        RecordCommand.StopRecording -> {
                            // The forward job is stopped before draining, so the final flush never
                            // runs alongside it on saverWaveform or lastSavedSampleId.
                            saveBufferJob?.cancelAndJoin()
                            saveBufferJob = null
                            val samples = synchronized(dataBuffer) {
                                dataBuffer.toList().also { dataBuffer.clear() }
                            }
                            withContext(saveDispatcher) { saveSegments(samples) }
                            // The next start always begins a fresh waveform, even if sample ids
                            // continue.
                            saverWaveform = null
                            recordingState.value = InCardioRecordingState.IDLE
                        }

                        RecordCommand.SaveBack -> {
                            // A save-back is ignored while a forward recording runs.
                            if (saveBufferJob != null) return@collect
                            recordingState.value = InCardioRecordingState.RECORDING_BACKWARD
                            try {
                                // The last seen samples, less those already saved; the tail is
                                // then reset so a later save-back does not take them again.
                                val samples = backwardsTailBuffer.replayCache.filter { it.sampleId > lastSavedSampleId }
                                backwardsTailBuffer.resetReplayCache()
                                withContext(saveDispatcher) { saveSegments(samples) }
                            } finally {
                                recordingState.value = InCardioRecordingState.IDLE
                            }
                        }

                        else -> Unit
                    }
                }
        } catch (e: Exception) {
            e.printStackTrace()
            // The exception is rethrown so the launched coroutine still fails in its scope.
            throw e
        } finally {
            logger.d {
                "UcardioAcquisitionPersistenceHandler coroutine collector has stopped. " +
                        "Performing cleanup of jobs and stopping acquisition."
            }
        }

        // Stop collecting samples
        saveBufferJob?.cancelAndJoin()
        recordingState.value = InCardioRecordingState.IDLE
        backwardsTailBufferFetcherJob.cancelAndJoin()
    }

    // Suspend until ready
    while (!ready) {
        // This polls until the collector has set ready.
        delay(1)
    }

    return stateHandler
}

/**
 * Split a list on sample gap
 */
suspend fun List<EcgData>.splitOnGap(): List<List<EcgData>> {
    val splitList = mutableListOf<List<EcgData>>()
    // Each window is fully collected into its own list before the next one is read.
    with(this.asFlow().windowOnSampleGap()) {
        this.collect { sequence ->
            splitList.add(sequence.toList())
        }
    }
    return splitList
}

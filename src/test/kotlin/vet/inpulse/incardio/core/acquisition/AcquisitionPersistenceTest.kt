/*
 * Drives the handler from setupInCardioAcquisitionPersistence with a synthetic ECG stream and
 * short save timings, then checks what was stored in the exam. The record helper builds the exam
 * store, the exam, the stream and the handler. It runs the test's commands, finishes the handler
 * and cancels the stream's scope. One test records forward and compares the stored length with the
 * displayed one, and checks that the samples have no gaps. The other test saves back and expects
 * exactly saveBackTime.
 */
package vet.inpulse.incardio.core.acquisition

import java.util.UUID
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import vet.inpulse.incardio.core.entity.exam.Exam
import vet.inpulse.incardio.core.entity.exam.Lead
import vet.inpulse.incardio.core.persistence.NoSession
import vet.inpulse.incardio.core.persistence.TestDatabase
import vet.inpulse.incardio.core.persistence.exams.ExamDBService
import vet.inpulse.libcomm.core.device.data.EcgData
import vet.inpulse.libcomm.core.device.data.EcgLeadOff
import vet.inpulse.shared.all.models.EcgLeadData

class AcquisitionPersistenceTest {
    /**
     * Samples per second, which matches the 10 ms delay between emitted samples.
     */
    private val rate = 100f

    /** Streams 100 samples a second of an 8-channel ECG until the scope ends. */
    private fun CoroutineScope.ecg(): MutableSharedFlow<EcgData> = MutableSharedFlow<EcgData>().also { flow ->
        launch {
            var id = 0
            while (true) {
                // Every channel of sample id carries id as its value and id * 10 ms as its time,
                // so stored samples can be checked for gaps: each one is one more than the one
                // before.
                flow.emit(EcgData(id, EcgLeadData(FloatArray(8) { id.toFloat() }), EcgLeadOff(0), id * 10L))
                id++
                delay(10)
            }
        }
    }

    private fun record(commands: suspend CoroutineScope.(InCardioAcquisitionPersistenceHandler) -> Unit): Pair<ExamDBService, Exam> = runBlocking {
        val exams = ExamDBService(TestDatabase(), NoSession)
        val exam = Exam().apply { id = UUID.randomUUID() }
        exams.saveExamHeader(exam)
        // The scope is separate from runBlocking, so the endless ecg loop runs beside the commands
        // until the scope is cancelled.
        val scope = CoroutineScope(Dispatchers.Default)
        // These timings are short so the tests stay quick; saveBackTime of 500 ms is the exact
        // length that a save-back must store.
        val handler = setupInCardioAcquisitionPersistence(
            scope.ecg(), rate, MutableStateFlow(false), scope, exam, exams,
            saveBackTime = 500.milliseconds, saveForwardPeriod = 100.milliseconds,
            minimumTimeToSave = 200.milliseconds, saveForwardInitialDelay = 300.milliseconds,
            forwardSaveUpdateDisplayInterval = 50.milliseconds, saveDispatcher = Dispatchers.IO
        )
        commands(handler)
        // The handler is finished while the stream is still running, and only then does cancelling
        // the scope end the ecg loop.
        handler.finish()
        scope.cancel()
        exams to exam
    }

    @Test
    fun aForwardRecordingIsSavedIntoTheExam() {
        var displayed = 0L
        val (exams, exam) = record { handler ->
            delay(600)
            handler.startRecording()
            // The first state after IDLE must be RECORDING_FORWARD.
            assertEquals(InCardioRecordingState.RECORDING_FORWARD, handler.recordingState.first { it != InCardioRecordingState.IDLE })
            delay(800)
            handler.stopRecording()
            handler.recordingState.first { it == InCardioRecordingState.IDLE }
            // This is read after IDLE returns, so it is the final displayed length.
            displayed = handler.displayedTimeRecordedInMilliseconds.value
        }
        val stored = exams.loadExamStructure(exam.id)!!
        assertEquals(1, stored.waveforms.size)
        val persisted = exams.calculatePersistedTimeInMillis(stored)
        assertEquals(displayed, persisted)
        // The stored length must lie between 1 ms and the 800 ms recorded.
        assertTrue("persisted $persisted ms", persisted in 1..800)
        exams.populateExamData(stored)
        val d1 = stored.waveforms.single().samplingMap.getValue(Lead.D1).data
        // Each stored D1 value is one more than the value before it, so no sample was dropped or
        // repeated.
        assertTrue(d1.asList().zipWithNext().all { (a, b) -> b == a + 1 })
    }

    @Test
    fun aSaveBackStoresOnlyTheLastSecondsSeen() {
        val (exams, exam) = record { handler ->
            delay(1000)
            // After 1000 ms of streaming, more than 500 ms is available, so the save-back stores
            // exactly 500 ms, which is 50 samples at 100 per second.
            handler.saveBack()
            delay(300)
            // A save-back leaves the recording state unchanged.
            assertEquals(InCardioRecordingState.IDLE, handler.recordingState.value)
        }
        val stored = exams.loadExamStructure(exam.id)!!
        assertEquals(500L, exams.calculatePersistedTimeInMillis(stored))
    }
}

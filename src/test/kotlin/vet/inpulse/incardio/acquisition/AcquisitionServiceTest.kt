/*
 * Runs a simulated acquisition through AcquisitionService under Robolectric, with Koin serving one
 * ExamDBService and an AcquisitionStarter. The test seeds an exam with a recorded three-lead
 * waveform that the simulation replays. It starts the simulation, waits until the service acquires
 * and has a persistence handler, records for about seven seconds and stops. It then reads the exam
 * back and expects the seeded waveform plus a new one.
 */
package vet.inpulse.incardio.acquisition

import android.app.Application
import java.util.Calendar
import java.util.UUID
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import vet.inpulse.core.acquisition.AcquisitionStarter
import vet.inpulse.core.acquisition.modules.implementations.ppg.calibration.ManualTuningPpgParametersProvider
import vet.inpulse.core.signalprocessing.nibp.SimpleNibpCalculator
import vet.inpulse.incardio.core.acquisition.InCardioRecordingState
import vet.inpulse.incardio.core.entity.exam.Exam
import vet.inpulse.incardio.core.entity.exam.Lead
import vet.inpulse.incardio.core.entity.exam.Waveform
import vet.inpulse.incardio.core.persistence.NoSession
import vet.inpulse.incardio.core.persistence.TestDatabase
import vet.inpulse.incardio.core.persistence.exams.ExamDBService

@OptIn(DelicateCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AcquisitionServiceTest {

    /**
     * Koin is started inside the test itself, so its global context is stopped after each test and
     * none remains for the next test.
     */
    @After
    fun stop() = stopKoin()

    @Test
    fun aSimulatedAcquisitionIsRecordedIntoTheExam() = runBlocking {
        val exams = ExamDBService(TestDatabase(), NoSession)
        startKoin {
            modules(module {
                // This is the same instance that the test reads back from at the end.
                single { exams }
                single { AcquisitionStarter(ManualTuningPpgParametersProvider, SimpleNibpCalculator(600)) }
            })
        }
        // The simulation replays the exam's recorded waveform on a virtual monitor (D1, D2, V1)
        val exam = Exam().apply { id = UUID.randomUUID() }
        // The header is saved first because the waveform and its samples below refer to this
        // exam's id.
        exams.saveExamHeader(exam)
        val played = Waveform(500, Calendar.getInstance(), false)
        exams.saveWaveform(played, exam.id)
        for (lead in listOf(Lead.D1, Lead.D2, Lead.V1)) {
            // Each lead gets 1000 samples, a ramp from 0 to 0.99 that repeats every 100 samples.
            // With the 500 given to Waveform, these samples are the 2000 ms in the last check.
            exams.saveSamplingData(List(1000) { (it % 100) / 100f }, lead, played.id!!, exam.id, true)
        }

        val service = Robolectric.setupService(AcquisitionService::class.java)
        // The exam is set before startSimulation, because the simulation replays this exam's
        // waveform.
        service.exam = exam
        try {
            // All of the waits share one 30 s limit, and the finally block stops the acquisition
            // even after a timeout or a failed assertion.
            withTimeout(30.seconds) {
                assertTrue(service.startSimulation())
                service.serviceState.first { it.isAcquiring }
                // Recording is toggled only after the first non-null persistence handler has
                // appeared.
                service.persistenceHandler.filterNotNull().first()
                service.toggleRecording()
                service.recordingState.first { it == InCardioRecordingState.RECORDING_FORWARD }
                // The service records for 7000 ms, but only 5000 ms are required, which leaves
                // room for the start and stop of recording.
                delay(7000)
                service.toggleRecording()
                service.recordingState.first { it == InCardioRecordingState.IDLE }
            }
        } finally {
            service.stopAcquisition()
        }
        val stored = exams.loadExamStructure(exam.id)!!
        // Two waveforms are expected: the seeded one and the one just recorded.
        assertEquals(2, stored.waveforms.size)
        assertTrue(exams.calculatePersistedTimeInMillis(stored) >= 2000 + 5000)
    }
}

/*
 * Starts a full acquisition on a virtual monitor for a dog, requesting ECG and NIBP. It checks
 * that the ECG, NIBP and battery modules each appear exactly once and deliver data. All waits
 * share one 15-second timeout, and stopAcquisition sits in finally so it runs whether the
 * assertions pass or fail.
 */
package vet.inpulse.core.acquisition

import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import vet.inpulse.core.acquisition.modules.BatteryAcquisitionControllerModule
import vet.inpulse.core.acquisition.modules.EcgAcquisitionControllerModule
import vet.inpulse.core.acquisition.modules.NibpAcquisitionControllerModule
import vet.inpulse.core.acquisition.modules.implementations.ppg.calibration.ManualTuningPpgParametersProvider
import vet.inpulse.core.models.model.KnownSpecies
import vet.inpulse.core.signalprocessing.nibp.SimpleNibpCalculator
import vet.inpulse.libcomm.core.device.virtual.VirtualDevices

class AcquisitionStarterTest {

    @Test
    fun acquisitionOnVirtualDeviceDeliversEcgNibpAndBattery() = runBlocking {
        val controller = AcquisitionStarter(ManualTuningPpgParametersProvider, SimpleNibpCalculator(600))
            .startAcquisition(VirtualDevices.inMonitorBasic(), KnownSpecies.DOG, AcquisitionModuleRequest.ecgAndNibp())
            .getOrThrow()
        try {
            // single() fails when the module is missing or present more than once.
            val ecg = controller.modules.filterIsInstance<EcgAcquisitionControllerModule>().single()
            val nibp = controller.modules.filterIsInstance<NibpAcquisitionControllerModule>().single()
            val battery = controller.modules.filterIsInstance<BatteryAcquisitionControllerModule>().single()
            withTimeout(15.seconds) {
                // take(500) ends the stream after 500 filtered samples, so toList returns.
                assertEquals(500, ecg.filteredDataStream.take(500).toList().size)
                // The NIBP procedure is requested before its oscillometry stream is read.
                assertTrue(nibp.requestNibpProcedure().getOrThrow())
                val pressure = nibp.nibpOnlineOscilometryStream.take(100).toList()
                assertEquals(100, pressure.size)
                // Null battery values are skipped until the first reading, whose charge must lie
                // between 0 and 100.
                assertTrue(battery.deviceBatteryStream.filterNotNull().first().charge in 0..100)
            }
        } finally {
            controller.stopAcquisition()
        }
    }
}

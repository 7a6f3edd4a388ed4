package vet.inpulse.incardio.acquisition

import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.device.StandInBluetoothAdapter
import stubs.device.StandInBluetoothDevice
import stubs.device.StandInDevices
import vet.inpulse.incardio.InCardioApp
import vet.inpulse.incardio.sync.TestCloud

/** Acquisition on the stand-in INmonitor 2.0, picked in the device picker. */
@RunWith(RobolectricTestRunner::class)
@Config(application = InCardioApp::class, shadows = [StandInBluetoothAdapter::class, StandInBluetoothDevice::class])
class AcquisitionScreensTest {
    companion object {
        @BeforeClass @JvmStatic fun cloud() { TestCloud.stub }
    }

    @After
    fun stop() = stopKoin()

    @Test
    fun anInMonitorIsRecordedIntoTheExam() = acquireAndRecord(StandInDevices.inMonitor.address)
}

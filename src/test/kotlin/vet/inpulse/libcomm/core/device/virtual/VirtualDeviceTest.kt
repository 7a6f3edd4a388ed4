/*
 * Checks that virtual devices connect, start acquisition and then stream ECG samples whose ids
 * follow each other without gaps, both when a device is built directly and when it is found
 * through the device locator. Each test runs under a twenty-second timeout and hands a device and
 * a start function to one shared helper, which connects, starts, reads samples and disconnects in
 * every case. The located case gives the locator a scanner that yields one virtual InCardio
 * operator, so the locator builds that device, not the test.
 */
package vet.inpulse.libcomm.core.device.virtual

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import vet.inpulse.libcomm.core.device.DeviceType
import vet.inpulse.libcomm.core.device.data.StartAcquisitionResult
import vet.inpulse.libcomm.core.device.module.EcgModule
import vet.inpulse.libcomm.core.device.types.Device
import vet.inpulse.libcomm.core.device.types.InCardio
import vet.inpulse.libcomm.core.device.virtual.operator.VirtualInCardioOperator
import vet.inpulse.libcomm.core.io.IOOperator
import vet.inpulse.libcomm.core.locator.DeviceInterfaceInfo
import vet.inpulse.libcomm.core.locator.DeviceLocatorImpl
import vet.inpulse.libcomm.core.locator.InterfaceScanner
import vet.inpulse.libcomm.core.locator.InterfaceScannerEvent
import vet.inpulse.libcomm.core.locator.ScanResult
import vet.inpulse.libcomm.core.protocol.CodecSpec
import vet.inpulse.libcomm.core.protocol.InCardioProtocol
import vet.inpulse.libcomm.core.protocol.message.EcgGain
import vet.inpulse.libcomm.core.protocol.message.EcgSamplingRate
import vet.inpulse.libcomm.core.protocol.message.ModuleConfig

class VirtualDeviceTest {
    /** Offers one virtual InCardio link, as a USB or Bluetooth scanner offers a real one. */
    private class VirtualScanner : InterfaceScanner {
        /**
         * Nothing in this test emits on this flow.
         */
        override val events: SharedFlow<InterfaceScannerEvent> = MutableSharedFlow()
        override val transport = IOOperator.Interface.VIRTUAL
        /**
         * The validate callback is never called: the flow yields the same single partial result
         * whatever the locator asks for.
         */
        override fun findDeviceCandidates(validate: (DeviceInterfaceInfo) -> Boolean): Flow<ScanResult> =
            flowOf(ScanResult.Partial(VirtualInCardioOperator(InCardioProtocol(2, 8), CodecSpec(1)), DeviceInterfaceInfo.Virtual))
    }

    /**
     * The start lambda lets each device type use its own startAcquisition overload. The cast to
     * EcgModule requires every device passed in to have that module. disconnect sits in finally,
     * so the link is closed even when an assertion fails.
     */
    private suspend fun assertStreamsEcg(device: Device, start: suspend () -> StartAcquisitionResult) {
        try {
            assertTrue(device.connect())
            assertEquals(StartAcquisitionResult.Success, start())
            // Once streaming, sample ids run on without gaps.
            val ids = (device as EcgModule).ecgStream().take(50).toList().map { it.sampleId }.takeLast(30)
            // The first 20 of the 50 samples are dropped, so only later samples are checked; for
            // example, if the kept ids start at 120, they must be exactly 120 through 149.
            assertEquals((ids.first()..ids.first() + 29).toList(), ids)
        } finally {
            device.disconnect()
        }
    }

    @Test
    fun virtualAgileConnectsAndStreamsEcg() = runBlocking {
        val device = VirtualDevices.agile()
        withTimeout(20_000) { assertStreamsEcg(device) { device.startAcquisition() } }
    }

    @Test
    fun virtualInMonitorBasicConnectsAndStreamsEcg() = runBlocking {
        val device = VirtualDevices.inMonitorBasic()
        withTimeout(20_000) { assertStreamsEcg(device) { device.startAcquisition() } }
    }

    @Test
    fun virtualInCardioV3ConnectsAndStreamsEcg() = runBlocking {
        val device = VirtualDevices.incardioV3()
        // The V3 start takes an explicit ECG configuration, given here as a sampling rate and a
        // gain.
        val config = ModuleConfig.Ecg(EcgSamplingRate.Hz500, EcgGain.Gain1)
        withTimeout(20_000) { assertStreamsEcg(device) { device.startAcquisition(config) } }
    }

    @Test
    fun virtualInCardioIsLocatedConnectedAndStreamsEcg() = runBlocking {
        withTimeout(20_000) {
            // first() takes the first device the locator emits and ends the collection, so any
            // later result is never built.
            val device = DeviceLocatorImpl(listOf(VirtualScanner()))
                .locateDevices(listOf(IOOperator.Interface.VIRTUAL), listOf(DeviceType.INCARDIO))
                .first()
            assertEquals(DeviceType.INCARDIO, device.deviceInfo.deviceType)
            assertStreamsEcg(device) { (device as InCardio).startAcquisition() }
        }
    }
}

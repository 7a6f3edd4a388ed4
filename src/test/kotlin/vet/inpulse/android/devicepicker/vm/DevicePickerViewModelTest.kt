package vet.inpulse.android.devicepicker.vm

import android.os.Looper
import java.net.Inet4Address
import java.net.InetAddress
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import vet.inpulse.android.devicepicker.DeviceInterface
import vet.inpulse.android.devicepicker.DevicePickerViewShowing
import vet.inpulse.android.devicepicker.LocatorService
import vet.inpulse.android.devicepicker.WifiPopupState
import vet.inpulse.android.firmware_updater.MockFirmwareGetter
import vet.inpulse.libcomm.core.device.DeviceType
import vet.inpulse.libcomm.core.device.data.AccessPoint
import vet.inpulse.libcomm.core.device.data.WifiAuth
import vet.inpulse.libcomm.core.device.data.Ipv4Info
import vet.inpulse.libcomm.core.device.data.WifiAuthMode
import vet.inpulse.libcomm.core.device.data.WifiConfiguration
import vet.inpulse.libcomm.core.device.data.WifiDisconnectReason
import vet.inpulse.libcomm.core.device.data.WifiEvent
import vet.inpulse.libcomm.core.device.types.Device
import vet.inpulse.libcomm.core.device.types.InMonitorV2
import vet.inpulse.libcomm.core.device.virtual.VirtualDevices
import vet.inpulse.libcomm.core.device.virtual.VirtualEngine
import vet.inpulse.libcomm.core.device.virtual.processors.MessageProcessor
import vet.inpulse.libcomm.core.device.virtual.processors.PingerMessageProcessor
import vet.inpulse.libcomm.core.io.IOOperator
import vet.inpulse.libcomm.core.locator.DeviceInfo
import vet.inpulse.libcomm.core.locator.DeviceInterfaceInfo
import vet.inpulse.libcomm.core.locator.DeviceLocator
import vet.inpulse.libcomm.core.locator.InterfaceScannerEvent
import vet.inpulse.libcomm.core.locator.bluetooth.RemoteAddress
import vet.inpulse.libcomm.core.protocol.message.Ack
import vet.inpulse.libcomm.core.protocol.message.Message
import vet.inpulse.libcomm.core.protocol.message.MessageType
import vet.inpulse.libcomm.core.protocol.message.WifiConfigurationMessage
import vet.inpulse.libcomm.core.protocol.message.WifiConnect
import vet.inpulse.libcomm.core.protocol.message.WifiDisconnect
import vet.inpulse.libcomm.core.protocol.message.WifiEventMessage
import vet.inpulse.libcomm.core.protocol.message.WifiGetConfiguration
import vet.inpulse.libcomm.core.protocol.message.WifiStartScan

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // the part alone, without the app's start (InCardioApp starts Koin)
class DevicePickerViewModelTest {

    /** A locator whose USB scan finds the given virtual devices and then keeps scanning. */
    private class VirtualLocator(private val devices: List<Device>) : DeviceLocator {
        override fun locateDevices(targetInterfaces: List<IOOperator.Interface>, targetDevices: List<DeviceType>): Flow<Device> = flow {
            if (IOOperator.Interface.USB_HID in targetInterfaces) devices.forEach { emit(it) }
            awaitCancellation()
        }
        override suspend fun connectAddress(remoteAddress: RemoteAddress, operatorInterface: IOOperator.Interface) =
            Result.failure<Device>(UnsupportedOperationException())
        override val detectedIssues: Flow<Map<IOOperator.Interface, Set<InterfaceScannerEvent>>> = emptyFlow()
    }

    /** The device's Wi-Fi side: one WPA2 network whose password is "secret". From the message after a join on, each
     *  message brings the join's outcome again, until the next join. */
    private class VirtualWifi : MessageProcessor {
        override val output = MutableSharedFlow<Message>(extraBufferCapacity = 256)
        val ap = AccessPoint("Clinic", RemoteAddress("10:20:30:40:50:60"), WifiAuthMode.Wpa2Psk, -55)
        private var outcome = emptyList<WifiEvent>()
        @Volatile var disconnects = 0

        override fun processMessage(message: Message, scope: CoroutineScope) {
            if (message !is WifiConnect) outcome.forEach { output.tryEmit(WifiEventMessage(it)) }
            when (message) {
                WifiGetConfiguration -> output.tryEmit(WifiConfigurationMessage(WifiConfiguration("", WifiAuthMode.Open)))
                WifiStartScan -> listOf(Ack(MessageType.WifiStartScan), WifiEventMessage(WifiEvent.AccessPointFound(ap)),
                    WifiEventMessage(WifiEvent.ScanFinished)).forEach { output.tryEmit(it) }
                WifiDisconnect -> { disconnects++; output.tryEmit(Ack(MessageType.WifiDisconnect)) }
                is WifiConnect -> {
                    val ip = InetAddress.getByName("192.168.0.20") as Inet4Address
                    outcome = if ((message.connection.wifiAuth as? WifiAuth.PreSharedKey)?.password == "secret")
                        listOf(WifiEvent.GotIpv4(ap, Ipv4Info(ip, ip, ip)))
                    else List(3) { WifiEvent.Disconnected(WifiDisconnectReason.AuthExpire) }
                    output.tryEmit(Ack(MessageType.WifiConnect))
                }
                else -> {}
            }
        }
    }

    private fun viewModel(vararg devices: Device) = DevicePickerViewModel(
        LocatorService(RuntimeEnvironment.getApplication(), VirtualLocator(devices.toList())),
        MockFirmwareGetter(),
        Files.createTempDirectory("firmwares").toFile(),
    )

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    @Test
    fun listsTheVirtualDevicesAndConnectsToThePickedOne() {
        val agile = VirtualDevices.agile()
        val incardio = VirtualDevices.incardioV3()
        val vm = viewModel(agile, incardio)
        vm.startLocating()
        waitFor { vm.deviceList.value.size == 2 }
        assertEquals(listOf("Agile", "INcardio X"), vm.deviceList.value.map { it.deviceType }.sorted())

        val item = vm.deviceList.value.single { it.mac == incardio.deviceInfo.macAddress }
        assertSame(incardio, vm.getDeviceFromListItem(item, DeviceInterface.USB))
        vm.onConfig(item, DeviceInterface.USB)
        waitFor { vm.showing.value is DevicePickerViewShowing.Configuring }
        assertEquals(DevicePickerViewShowing.Configuring(item, DeviceInterface.USB), vm.showing.value)
        assertEquals(incardio.deviceInfo.macAddress, vm.mac.value)
        waitFor { vm.wifiAvailable.value } // set by a task that the connection launches

        vm.onDeviceEndConfig(false)
        assertEquals(DevicePickerViewShowing.Locator, vm.showing.value)
    }

    @Test
    fun configuresWifiOnAVirtualDeviceAfterAWrongPassword() {
        val wifi = VirtualWifi()
        val monitor = InMonitorV2(
            DeviceInfo("00:00:00:00:00:07", 1, 2, DeviceType.INMONITOR_20), null,
            VirtualEngine(listOf(PingerMessageProcessor(), wifi)), DeviceInterfaceInfo.Virtual,
        )
        val vm = viewModel(monitor)
        vm.startLocating()
        waitFor { vm.deviceList.value.isNotEmpty() }
        vm.onConfig(vm.deviceList.value.single(), DeviceInterface.USB)
        waitFor { vm.onWifiClicked.value !== WifiClickNoOp }
        vm.onWifiClicked.value()
        waitFor { vm.networkItems.value.isNotEmpty() }
        val network = vm.networkItems.value.single()
        assertEquals("Clinic", network.name)
        assertTrue(network.locked)

        // Scans run side by side after a failed join and may list nothing for a moment: click until the popup opens.
        fun askPassword() = waitFor { vm.onWifiItemClicked(network); vm.wifiConnectPopupState.value is WifiPopupState.Password }
        askPassword()
        (vm.wifiConnectPopupState.value as WifiPopupState.Password).onConfirm("wrong")
        waitFor { vm.wifiConnectPopupState.value is WifiPopupState.Error }
        assertEquals(WifiPopupState.Error.ErrorType.WrongPassword, (vm.wifiConnectPopupState.value as WifiPopupState.Error).error)
        assertEquals("", vm.wifiText.value)

        waitFor { wifi.disconnects == 1 } // the view model undoes the failed join
        askPassword()
        (vm.wifiConnectPopupState.value as WifiPopupState.Password).onConfirm("secret")
        waitFor { vm.wifiConnectPopupState.value is WifiPopupState.Success }
        assertEquals("Clinic", vm.wifiText.value)
        assertTrue(vm.wifiHasConfiguration.value)
        vm.onDeviceEndConfig(false)
    }
}

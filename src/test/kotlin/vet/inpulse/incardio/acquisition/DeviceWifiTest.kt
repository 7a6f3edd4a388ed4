package vet.inpulse.incardio.acquisition

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.device.StandInBluetoothAdapter
import stubs.device.StandInBluetoothDevice
import stubs.device.StandInDevices
import vet.inpulse.android.devicepicker.WifiPopupState
import vet.inpulse.android.devicepicker.vm.WifiClickNoOp
import vet.inpulse.incardio.InCardioApp
import vet.inpulse.incardio.sync.TestCloud

/** The Wi-Fi configuration of the stand-in INmonitor 2.0 in the device picker. */
@RunWith(RobolectricTestRunner::class)
@Config(application = InCardioApp::class, shadows = [StandInBluetoothAdapter::class, StandInBluetoothDevice::class])
class DeviceWifiTest {
    companion object {
        @BeforeClass @JvmStatic fun cloud() { TestCloud.stub }
    }

    @After
    fun stop() = stopKoin()

    @Test
    fun wifiRefusesAWrongPasswordAndJoinsWithTheRightOne() {
        val vm = configureInMonitor()
        // The configuration screen reads the device's serial number and name
        check(runFrames { vm.serial.value.isNotEmpty() && vm.friendlyName.value.isNotEmpty() && vm.onWifiClicked.value !== WifiClickNoOp }) {
            "serial '${vm.serial.value}', name '${vm.friendlyName.value}'"
        }
        assertEquals(StandInDevices.inMonitorIdentity.serialNumber, vm.serial.value)
        vm.onWifiClicked.value()
        check(runFrames { vm.networkItems.value.isNotEmpty() }) { "no network" }
        val network = vm.networkItems.value.single()

        // Scans run side by side after a failed join and may list nothing for a moment: click until the popup opens.
        fun join(password: String) {
            check(runFrames { vm.onWifiItemClicked(network); vm.wifiConnectPopupState.value is WifiPopupState.Password }) { "no password asked" }
            (vm.wifiConnectPopupState.value as WifiPopupState.Password).onConfirm(password)
        }
        join("wrong")
        check(runFrames { vm.wifiConnectPopupState.value is WifiPopupState.Error }) { "${vm.wifiConnectPopupState.value}" }
        assertEquals(WifiPopupState.Error.ErrorType.WrongPassword, (vm.wifiConnectPopupState.value as WifiPopupState.Error).error)
        runFrames(2_000) { false } // the view model undoes the failed join
        join("secret")
        check(runFrames { vm.wifiConnectPopupState.value is WifiPopupState.Success }) { "${vm.wifiConnectPopupState.value}" }
        assertEquals(network.name, vm.wifiText.value)
    }
}

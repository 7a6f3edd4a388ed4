/*
 * Simulates device discovery, device configuration and Wi-Fi setup for the device picker using
 * timed coroutine updates, without calling any device. Screens observe the MutableStateFlow
 * fields, and the callback methods write those same flows. startLocating grows deviceList from
 * mockedDevices, and onConfig fills in device details and switches showing to Configuring. The
 * Wi-Fi methods move wifiConnectPopupState between Idle, Password, Connecting, Success, Error and
 * Disconnect. The click lambdas in onFriendlyNameClicked and onWifiClicked do nothing until
 * onConfig installs real handlers, and all launched work runs in viewModelScope.
 */
package vet.inpulse.android.devicepicker.fragment

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import vet.inpulse.android.devicepicker.DeviceInterface
import vet.inpulse.android.devicepicker.DeviceListItem
import vet.inpulse.android.devicepicker.DevicePickerViewShowing
import vet.inpulse.android.devicepicker.IDevicePickerViewModel
import vet.inpulse.android.devicepicker.LocatorStatus
import vet.inpulse.android.devicepicker.WifiNetworkItemModel
import vet.inpulse.android.devicepicker.WifiPopupState
import vet.inpulse.android.devicepicker.firmware_updater.IFirmwareUpdateVm
import vet.inpulse.android.firmware_updater.MockFirmwareGetter

/**
 * Holds six sample entries that startLocating publishes one at a time. They mix null and set
 * names, null and percentage batteries, and different interface and update flags, and every entry
 * carries the same MAC string.
 */
val mockedDevices = listOf(
    DeviceListItem(
        name = "Nome A",
        deviceType = "AgileV2",
        firmwareVersion = "1",
        mac = "12:34:56:78:9A:BC",
        battery = null,
        isCharging = true,
        usbAvailable = true,
        btAvailable = false,
        wifiAvailable = false,
        firmwareUpdateAvailable = false,
        firmwareUpdateVersion = ""
    ),
    DeviceListItem(
        name = null,
        deviceType = "Agile",
        firmwareVersion = "6",
        mac = "12:34:56:78:9A:BC",
        battery = null,
        isCharging = true,
        usbAvailable = true,
        btAvailable = false,
        wifiAvailable = false,
        firmwareUpdateAvailable = false,
        firmwareUpdateVersion = ""
    ),
    DeviceListItem(
        name = null,
        deviceType = "INcardio",
        firmwareVersion = "21",
        mac = "12:34:56:78:9A:BC",
        battery = "60%",
        isCharging = true,
        usbAvailable = true,
        btAvailable = true,
        wifiAvailable = false,
        firmwareUpdateAvailable = false,
        firmwareUpdateVersion = ""
    ),
    DeviceListItem(
        name = "Device 2",
        deviceType = "INcardio X",
        firmwareVersion = "1",
        mac = "12:34:56:78:9A:BC",
        battery = "27%",
        isCharging = true,
        usbAvailable = true,
        btAvailable = true,
        wifiAvailable = true,
        firmwareUpdateAvailable = true,
        firmwareUpdateVersion = ""
    ),
    DeviceListItem(
        name = "Device XYZ",
        deviceType = "BPscan X",
        firmwareVersion = "1",
        mac = "12:34:56:78:9A:BC",
        battery = "27%",
        isCharging = true,
        usbAvailable = true,
        btAvailable = true,
        wifiAvailable = true,
        firmwareUpdateAvailable = true,
        firmwareUpdateVersion = ""
    ),
    DeviceListItem(
        name = "Monitor Clínica",
        deviceType = "INmonitor X",
        firmwareVersion = "1",
        mac = "12:34:56:78:9A:BC",
        battery = "27%",
        isCharging = true,
        usbAvailable = true,
        btAvailable = true,
        wifiAvailable = true,
        firmwareUpdateAvailable = true,
        firmwareUpdateVersion = ""
    )
)

/**
 * The networks differ in signal strength, security and connected state. Only "Rede A" is connected.
 */
val mockWifiNetworks = listOf(
    WifiNetworkItemModel(
        name = "Rede A",
        wifiBars = 2,
        locked = false,
        connected = true
    ),
    WifiNetworkItemModel(
        name = "Rede B",
        wifiBars = 2,
        locked = false,
        connected = false
    ),
    WifiNetworkItemModel(
        name = "Rede C AWDA",
        wifiBars = 3,
        locked = true,
        connected = false
    ),
)

/**
 * DeviceType appears only in getDeviceFromListItem, which always returns null, so any type
 * argument works.
 */
@Suppress("UNUSED")
class MockDevicePickerViewModel<DeviceType : Any?> : ViewModel(), IDevicePickerViewModel<DeviceType> {

    // onFirmwareUpdateClose cancels this job and then resets it to null.
    private var fwUpdateJob : Job? = null
    private val firmwareGetter = MockFirmwareGetter()

    // Emits max + 1 progress values from 0 up to max / 100, pausing 100 ms after each one. With
    // the default of 100 that gives 101 values from 0.0 to 1.0 over about ten seconds. A negative
    // max completes the flow without emitting anything.
    private fun installFirmwareMock(max: Int = 100): Flow<Float> = flow {
        if (max < 0) return@flow
        repeat(max + 1) {
            emit( it / 100f )
            delay(100.milliseconds)
        }
    }

    // Starts on the locator screen. onConfig switches it to Configuring and onDeviceEndConfig
    // switches it back.
    override val showing: MutableStateFlow<DevicePickerViewShowing> =
        MutableStateFlow(DevicePickerViewShowing.Locator)
    override val enabledButtons: MutableStateFlow<Boolean> = MutableStateFlow(true)
    override val connectingPopupShowing: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val friendlyNamePopupShowing: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val wifiScannerShowing: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val mac: MutableStateFlow<String> = MutableStateFlow("")
    override val serial: MutableStateFlow<String> = MutableStateFlow("")
    override val firmwareVersion: MutableStateFlow<String> = MutableStateFlow("")
    // Holds a reference to onStartUpdatingFirmware, so invoking the stored lambda runs that
    // method.
    override val onFirmwareUpdateClicked: MutableStateFlow<() -> Unit> =
        MutableStateFlow(::onStartUpdatingFirmware)

    override val hasFirmwareUpdateAvailable: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val friendlyNameAvailable: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val friendlyName: MutableStateFlow<String> = MutableStateFlow("")
    override val onFriendlyNameClicked: MutableStateFlow<() -> Unit> =
        MutableStateFlow {}
    override val networkItems: MutableStateFlow<List<WifiNetworkItemModel>> =
        MutableStateFlow(emptyList())
    override val wifiAvailable: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val wifiHasConfiguration: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val wifiText: MutableStateFlow<String> = MutableStateFlow("")
    override val wifiNetworkName: MutableStateFlow<String> = MutableStateFlow("")
    override val onWifiClicked: MutableStateFlow<() -> Unit> = MutableStateFlow { }
    override val wifiScanning: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val wifiConnectPopupState: MutableStateFlow<WifiPopupState> =
        MutableStateFlow(WifiPopupState.Idle)
    override val wifiConnectPopupOpen: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val deviceList: MutableStateFlow<List<DeviceListItem>> =
        MutableStateFlow(emptyList())
    override val locatorStatus: MutableStateFlow<LocatorStatus> =
        MutableStateFlow(LocatorStatus.off())
    // Created with no replay and no buffer, so a subscriber only receives notifications emitted
    // while it is collecting.
    override val notificationFlow: MutableSharedFlow<IDevicePickerViewModel.Notification> =
        MutableSharedFlow()
    // Backs getState and saveState. Saving to an existing key replaces its value, and reading an
    // unknown key returns null.
    private val customState = mutableMapOf<String, Any>()
    // Runs on viewModelScope, so its simulated check, download and install jobs are cancelled
    // together with this view model.
    override val firmwareUpdateVm: IFirmwareUpdateVm = MockFirmwareUpdateVm(viewModelScope)

    override fun getState(key: String): Any? = customState[key]

    // Shows the connecting popup, waits one second, fills in fixed device details and installs the
    // click handlers. It then hides the popup and switches to Configuring. The fields are set
    // before showing changes, so the configuring screen finds them populated on its first read.
    override fun onConfig(device: DeviceListItem, iface: DeviceInterface) {
        viewModelScope.launch {
            connectingPopupShowing.value = true
            // connect to device
            delay(1000)
            mac.value = "12:34:56:12:34:56"
            serial.value = "fake serial"
            firmwareVersion.value = "31"
            friendlyNameAvailable.value = true
            friendlyName.value = "Monitor Hehehe"
            onFriendlyNameClicked.value = {
                friendlyNamePopupShowing.value = true
            }
            wifiAvailable.value = true
            wifiText.value = "Disconnected"
            // Every click launches a new scan coroutine. Earlier scans keep running and keep
            // writing networkItems.
            onWifiClicked.value = {
                Log.d("vm", "onWifiClicked()")
                wifiScannerShowing.value = true
                wifiScanning.value = true
                viewModelScope.launch {
                    // With three sample networks this loop runs four times, publishing 0, 1, 2 and
                    // then 3 networks one second apart, so the list fills in as the scan goes on.
                    val count = mockWifiNetworks.size + 1
                    repeat(count)
                    {
                        networkItems.value =
                            mockWifiNetworks.subList(
                                0,
                                it
                            )
                        delay(1000)
                    }
                }
            }
            connectingPopupShowing.value = false
            showing.value = DevicePickerViewShowing.Configuring(device, iface)
        }
    }

    // Returns to the locator screen and starts a fresh simulated scan only when restartLocate is
    // true.
    override fun onDeviceEndConfig(restartLocate: Boolean) {
        showing.value = DevicePickerViewShowing.Locator
        if (restartLocate) {
            startLocating()
        }
    }

    override fun onFirmwareUpdateClose() {
        fwUpdateJob?.cancel()
        fwUpdateJob = null
    }

    override fun onFriendlyNameDismiss() {
        friendlyNamePopupShowing.value = false
    }

    override fun onFriendlyNameSave(friendlyName: String) {
        friendlyNamePopupShowing.value = false
        this.friendlyName.value = friendlyName
    }

    // Shows Connecting at once, then Success after one second, then Error with a Timeout after
    // another second, so every attempt ends in the error state. The password is not read. Each
    // state's callback resets the popup to Idle and closes it.
    override fun onWifiConnect(password: String?) {
        wifiConnectPopupState.value = WifiPopupState.Connecting(wifiText.value) {
            wifiConnectPopupState.value = WifiPopupState.Idle
            wifiConnectPopupOpen.value = false
        }
        viewModelScope.launch {
            delay(1000)
            wifiConnectPopupState.value = WifiPopupState.Success(wifiText.value) {
                wifiConnectPopupState.value = WifiPopupState.Idle
                wifiConnectPopupOpen.value = false
            }
            delay(1000)
            wifiConnectPopupState.value = WifiPopupState.Error(wifiText.value, WifiPopupState.Error.ErrorType.Timeout) {
                wifiConnectPopupState.value = WifiPopupState.Idle
                wifiConnectPopupOpen.value = false
            }
        }
    }

    override fun onWifiConnectDismiss() {
        // Dismissal is ignored while a connection is in progress, so a Connecting popup closes
        // only through its own callback.
        if (wifiConnectPopupState.value is WifiPopupState.Connecting) return
        wifiConnectPopupState.value = WifiPopupState.Idle
        wifiConnectPopupOpen.value = false
    }

    // Unlike the other popup callbacks, this callback only closes the popup and leaves the state
    // as Disconnect.
    override fun onWifiDisconnect() {
        wifiConnectPopupState.value = WifiPopupState.Disconnect(wifiText.value) {
            wifiConnectPopupOpen.value = false
        }
    }

    // Picks the popup from the network's flags, checking connected before locked. A connected
    // network gets Disconnect, a locked one gets Password, whose callback passes the entered text
    // to onWifiConnect, and an open one goes straight to Connecting. For example, "Rede C AWDA" is
    // locked and not connected, so it opens the password prompt.
    override fun onWifiItemClicked(wifiNetworkItemModel: WifiNetworkItemModel) {
        if (wifiNetworkItemModel.connected) {
            wifiConnectPopupState.value = WifiPopupState.Disconnect(wifiNetworkItemModel.name) {
                wifiConnectPopupState.value = WifiPopupState.Idle
                wifiConnectPopupOpen.value = false
            }
        } else if (wifiNetworkItemModel.locked) {
            wifiConnectPopupState.value = WifiPopupState.Password(wifiNetworkItemModel.name) {
                onWifiConnect(it)
            }
        } else {
            wifiConnectPopupState.value = WifiPopupState.Connecting(wifiNetworkItemModel.name) {
                wifiConnectPopupState.value = WifiPopupState.Idle
                wifiConnectPopupOpen.value = false
            }
        }
        // These run after every branch has set the state, so the popup opens already holding its
        // content.
        wifiNetworkName.value = wifiNetworkItemModel.name
        wifiConnectPopupOpen.value = true
    }

    // Clears the network list and both scanner flags, and always reports the dismissal as handled.
    override fun onWifiScanDismiss(): Boolean {
        Log.d("vm", "onWifiScanDismiss()")
        networkItems.value = emptyList()
        wifiScanning.value = false
        wifiScannerShowing.value = false
        return true
    }

    override fun saveState(key: String, obj: Any) {
        customState[key] = obj
    }

    // Keeps the buttons disabled for exactly as long as the connecting popup is shown.
    override fun setIsConnecting(isConnecting: Boolean) {
        connectingPopupShowing.value = isConnecting
        enabledButtons.value = !isConnecting
    }

    // Each call launches an independent coroutine, so calling it again during a scan leaves two
    // loops writing deviceList.
    override fun startLocating() {
        viewModelScope.launch {
            // Runs mockedDevices.size + 1 = 7 times, publishing the first 0 through 6 entries one
            // second apart.
            repeat(mockedDevices.size + 1) {
                Log.d("mock", "deviceList: $it of ${mockedDevices.size}")
                deviceList.value = mockedDevices.subList(0, it)
                delay(1000)
            }
        }
    }

    override suspend fun stopLocating() {
    }

    override fun stopLocatingNow() {

    }

    // Always returns null, so callers get no device object for any list item.
    override fun getDeviceFromListItem(
        item: DeviceListItem,
        iface: DeviceInterface
    ): DeviceType? = null

    override fun onStartAcquisition(device: DeviceListItem, iface: DeviceInterface) {

    }

    override fun onStartUpdatingFirmware() {

    }

    override fun onWifiClearConfiguration() {

    }
}

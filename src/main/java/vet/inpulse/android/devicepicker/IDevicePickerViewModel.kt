/*
 * Defines the contract a device picker screen's view model fulfils, parameterised by the device
 * type that list items resolve into. State the UI observes is exposed as StateFlows. These cover
 * the device list, locator status, connection popups, friendly name, Wi-Fi setup and scanning, and
 * firmware updates. User actions come back through plain or suspending methods. Some click
 * handlers are themselves published as StateFlow values, so the UI invokes whichever callback is
 * current. One-shot events such as a device disconnecting travel over a SharedFlow of
 * Notification.
 */
package vet.inpulse.android.devicepicker

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import vet.inpulse.android.devicepicker.firmware_updater.IFirmwareUpdateVm

interface IDevicePickerViewModel<Device> {
    val deviceList: StateFlow<List<DeviceListItem>>
    val showing: StateFlow<DevicePickerViewShowing>
    val locatorStatus: StateFlow<LocatorStatus>
    fun startLocating()
    suspend fun stopLocating()
    fun stopLocatingNow()
    fun setIsConnecting(isConnecting: Boolean)

    val connectingPopupShowing: StateFlow<Boolean>
    val enabledButtons: StateFlow<Boolean>
    val serial: StateFlow<String>
    val mac: StateFlow<String>
    val friendlyName: StateFlow<String>
    val friendlyNameAvailable: StateFlow<Boolean>
    val friendlyNamePopupShowing: StateFlow<Boolean>
    val onFriendlyNameClicked: StateFlow<() -> Unit>
    fun onFriendlyNameDismiss()
    fun onFriendlyNameSave(friendlyName: String)
    val onWifiClicked: StateFlow<() -> Unit>
    fun onWifiConnectDismiss()
    fun onWifiClearConfiguration()

    fun onDeviceEndConfig(restartLocate: Boolean)

    val wifiText: StateFlow<String>
    val wifiAvailable: StateFlow<Boolean>
    val wifiHasConfiguration: StateFlow<Boolean>
    val wifiConnectPopupOpen: StateFlow<Boolean>
    val wifiConnectPopupState: StateFlow<WifiPopupState>
    val wifiScannerShowing: StateFlow<Boolean>
    val networkItems: StateFlow<List<WifiNetworkItemModel>>
    fun onWifiScanDismiss(): Boolean
    fun onWifiConnect(password: String?)
    fun onWifiDisconnect()
    fun getState(key: String): Any?
    fun saveState(key: String, obj: Any)
    val wifiNetworkName: StateFlow<String>
    val wifiScanning: StateFlow<Boolean>

    val firmwareVersion: StateFlow<String>
    val hasFirmwareUpdateAvailable: StateFlow<Boolean>
    /**
     * Nullable, so observers must handle a state in which no firmware update callback is set.
     */
    val onFirmwareUpdateClicked: StateFlow<(() -> Unit)?>
    fun onFirmwareUpdateClose()
    val firmwareUpdateVm: IFirmwareUpdateVm
    fun onStartUpdatingFirmware()
    fun onConfig(device: DeviceListItem, iface: DeviceInterface)

    fun onStartAcquisition(device: DeviceListItem, iface: DeviceInterface)

    /**
     * May return null, so callers must handle the case where no Device is produced for the item
     * and interface pair.
     */
    fun getDeviceFromListItem(item: DeviceListItem, iface: DeviceInterface): Device?

    val notificationFlow: SharedFlow<Notification>

    fun onWifiItemClicked(wifiNetworkItemModel: WifiNetworkItemModel)

    /**
     * Pairs an event Type with an optional callback the receiver may invoke.
     */
    data class Notification(
        val type: Type,
        val action: (() -> Unit)? = null,
    ) {
        // Sealed, so notification kinds must be declared in this module and a when over Type can
        // be exhaustive.
        sealed interface Type

        data class DeviceDisconnected(val deviceName: String) : Type
    }
}

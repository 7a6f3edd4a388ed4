/*
 * Drives a device picker screen: it gathers located devices into a list of display items, connects
 * to the one the user picks, and then exposes that device's Wi-Fi, friendly-name, serial and
 * firmware-update features as state flows for the UI. Locating runs in viewModelScope and feeds
 * mergeInfoFromDeviceIntoList, which stores each found Device in realDevices under its MAC and
 * interface, so a later onConfig can find the real object behind a list item. onConfig connects
 * inside a new supervisor scope, and handleDeviceConnected records connectedDevice and
 * configScope, which every config action needs. onDeviceEndConfig hands both back for disconnect
 * and can restart locating, while cloud firmware info is cached per device-type byte and merged
 * into items once it arrives.
 */
package vet.inpulse.android.devicepicker.vm

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import vet.inpulse.android.devicepicker.DeviceInterface
import vet.inpulse.android.devicepicker.DeviceListItem
import vet.inpulse.android.devicepicker.DevicePickerViewShowing
import vet.inpulse.android.devicepicker.IDevicePickerViewModel
import vet.inpulse.android.devicepicker.LocatorService
import vet.inpulse.android.devicepicker.LocatorStatus
import vet.inpulse.android.devicepicker.WifiNetworkItemModel
import vet.inpulse.android.devicepicker.WifiPopupState
import vet.inpulse.android.devicepicker.firmware_updater.IFirmwareUpdateVm
import vet.inpulse.android.firmware_updater.FirmwareUpdateVm
import vet.inpulse.core.client.shared.cloud.CloudFirmwareInfo
import vet.inpulse.core.client.shared.cloud.FirmwareGetter
import vet.inpulse.libcomm.core.device.DeviceType
import vet.inpulse.libcomm.core.device.friendlyName
import vet.inpulse.libcomm.core.device.data.AccessPoint
import vet.inpulse.libcomm.core.device.data.BatteryInfo
import vet.inpulse.libcomm.core.device.data.WifiAuthMode
import vet.inpulse.libcomm.core.device.module.CustomizationModule
import vet.inpulse.libcomm.core.device.module.OtaModule
import vet.inpulse.libcomm.core.device.module.WifiModule
import vet.inpulse.libcomm.core.device.types.Device
import vet.inpulse.libcomm.core.io.IOOperator
import vet.inpulse.libcomm.core.locator.DeviceInterfaceInfo
import vet.inpulse.libcomm.core.log.libcommLogModule
import vet.inpulse.libcomm.core.util.repeatUntilSuccess
import vet.inpulse.shared.all.log.LoggerInterface

class DevicePickerViewModel(
    val locatorService: LocatorService,
    private val firmwareGetter: FirmwareGetter,
    private val firmwareFolder: File,
) : ViewModel(), IDevicePickerViewModel<Device> {

    private val logger: LoggerInterface = libcommLogModule.getLogger(DevicePickerViewModel::class)


    /**
     * Built eagerly on viewModelScope, so its work ends with this view model.
     * onStartUpdatingFirmware gives it the connected device, and onFirmwareUpdateClose clears it.
     */
    override val firmwareUpdateVm: IFirmwareUpdateVm = FirmwareUpdateVm(firmwareGetter, viewModelScope, firmwareFolder)

    /**
     * Maps MAC plus interface to the live Device object. Each startLocating clears it, so a list
     * item can be configured only if the current locate run has seen it.
     * mergeInfoFromDeviceIntoList writes it and getDeviceFromReal reads it.
     */
    private val realDevices = mutableMapOf<RealDeviceKey, Device>()
    override val locatorStatus: MutableStateFlow<LocatorStatus> = MutableStateFlow(LocatorStatus.off())
    /**
     * There is no replay and one extra buffer slot. A notification emitted while nobody is
     * subscribed is lost, and one value can wait ahead of a slow collector.
     */
    override val notificationFlow: MutableSharedFlow<IDevicePickerViewModel.Notification> =
        MutableSharedFlow(extraBufferCapacity = 1)
    override val showing: MutableStateFlow<DevicePickerViewShowing> = MutableStateFlow(DevicePickerViewShowing.Locator)
    override val deviceList: MutableStateFlow<List<DeviceListItem>> = MutableStateFlow(emptyList())


    /**
     * Set together with connectedDevice in handleDeviceConnected. Config actions check these
     * before launching, and they do nothing while either one is null.
     */
    internal var configScope: CoroutineScope? = null
    internal var connectedDevice: Device? = null
    override val enabledButtons: MutableStateFlow<Boolean> = MutableStateFlow(true)
    override val connectingPopupShowing: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val mac: MutableStateFlow<String> = MutableStateFlow("")
    override val serial: MutableStateFlow<String> = MutableStateFlow("")
    override val firmwareVersion: MutableStateFlow<String> = MutableStateFlow("")
    /**
     * Stays null until an OtaModule device connects, and then starts the firmware updater view.
     */
    override val onFirmwareUpdateClicked: MutableStateFlow<(() -> Unit)?> = MutableStateFlow(null)
    override val hasFirmwareUpdateAvailable: MutableStateFlow<Boolean> = MutableStateFlow(false)

    override val friendlyNameAvailable: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val friendlyName: MutableStateFlow<String> = MutableStateFlow("")
    /**
     * Holds a no-op until a CustomizationModule connects. onDeviceEndConfig replaces it with
     * EndConfigNoOp.
     */
    override val onFriendlyNameClicked: MutableStateFlow<() -> Unit> = MutableStateFlow(FriendlyNameClickNoOp)
    override val friendlyNamePopupShowing: MutableStateFlow<Boolean> = MutableStateFlow(false)

    // WiFi Configuration
    override val wifiAvailable: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val wifiHasConfiguration: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val wifiText: MutableStateFlow<String> = MutableStateFlow("")
    override val wifiNetworkName: MutableStateFlow<String> = MutableStateFlow("")
    /**
     * Display form of realNetworkItems, with one entry per SSID. A tap is matched back to its
     * AccessPoint by SSID.
     */
    override val networkItems: MutableStateFlow<List<WifiNetworkItemModel>> = MutableStateFlow(emptyList())
    override val wifiScanning: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val wifiScannerShowing: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val onWifiClicked: MutableStateFlow<() -> Unit> = MutableStateFlow(WifiClickNoOp)
    override val wifiConnectPopupOpen: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val wifiConnectPopupState: MutableStateFlow<WifiPopupState> = MutableStateFlow(WifiPopupState.Idle)
    /**
     * Raw scan result. onWifiItemClicked looks up the tapped network's AccessPoint here, including
     * its auth mode.
     */
    private val realNetworkItems: MutableStateFlow<List<AccessPoint>> = MutableStateFlow(emptyList())

    /**
     * Concurrent because the fetch coroutine in mergeInfoFromDeviceIntoList writes it on
     * Dispatchers.IO while list merging reads it. It is keyed by device-type byte, so all devices
     * of one type share a single cloud lookup.
     */
    private val firmwareInfo = ConcurrentHashMap<Byte, CloudFirmwareInfo>()

    // ============================================================
    override fun saveState(
        key: String,
        obj: Any,
    ) {
        // A later save under the same key overwrites the earlier value. Values live only as long
        // as this view model.
        customState[key] = obj
    }

    private val customState = mutableMapOf<String, Any>()
    override fun getState(key: String): Any? = customState[key]

    // ============================================================

    private var locatingJob: Job? = null
    /**
     * The access point last tapped in onWifiItemClicked. onWifiConnect needs it to be non-null, so
     * a connect before any tap does nothing.
     */
    private var configuringAp: AccessPoint? = null

    /**
     * Both jobs run in configScope. In the shown paths, the scan job is cancelled before it is
     * replaced, which keeps a second scan loop from starting beside the first.
     */
    internal var wifiScanJob: Job? = null
    internal var wifiConnectJob: Job? = null

    init {
        // combine emits once each of the four locator flows has produced a value, and again on
        // every later change. The collector receives this view model.
        viewModelScope.launch {
            combine(
                locatorService.isLocating,
                locatorService.usbOn,
                locatorService.btOn,
                locatorService.wifiOn,
                ::combineLocatorStatus,
            ).collect(LocatorStatusCollector(this@DevicePickerViewModel))
        }
    }

    /**
     * The disconnect is launched in configScope because viewModelScope is cancelled when the view
     * model is cleared and would not run it.
     */
    override fun onCleared() {
        val real = connectedDevice
        val scope = configScope
        if (real != null && scope != null) {
            scope.launch { DeviceDisconnectAndCancel(real, scope)() }
        }
        super.onCleared()
    }

    // Strongest networks first, one entry per SSID
    private fun processApList(aps: List<AccessPoint>) =
        aps.sortedByDescending { it.rssi }.distinctBy { it.ssid }

    /**
     * Returns the Wi-Fi UI to its defaults. It does not cancel wifiScanJob or wifiConnectJob, and
     * it does not touch wifiText or wifiHasConfiguration.
     */
    internal fun resetConfigState() {
        wifiScannerShowing.value = false
        wifiScanning.value = false
        wifiAvailable.value = false
        wifiConnectPopupOpen.value = false
        wifiConnectPopupState.value = WifiPopupState.Idle
        realNetworkItems.value = emptyList()
    }

    //============================================================

    private fun getWifiBars(rssi: Int): Int {
        // The ranges are half-open. -91 gives 0 bars, -90 gives 1, -70 gives 2 and -60 gives 3.
        // Readings below -1000 or at 1000 and above fall to else and get 0.
        return when (rssi) {
            in -1000 until -90 -> 0
            in -90 until -70 -> 1
            in -70 until -60 -> 2
            in -60 until 1000 -> 3
            else -> 0
        }
    }


    //============================================================

    private fun getDeviceName(deviceType: DeviceType): String {
        return deviceType.friendlyName()
    }

    /**
     * A Normal reading of 57 gives "57 %". A charge of zero or less, Unknown, or a missing
     * snapshot all give null, which merge reads as "keep the previous text".
     */
    private fun getBatteryInfo(device: Device): String? {
        return device.stateSnapshot?.batteryInfo?.let { batteryInfo ->
            when (batteryInfo) {
                BatteryInfo.Unknown -> null
                is BatteryInfo.Normal -> if (batteryInfo.charge > 0) "${batteryInfo.charge} %" else null
            }
        }
    }

    /**
     * Null unless the snapshot holds a Normal battery reading.
     */
    private fun getIsCharging(device: Device): Boolean? {
        return (device.stateSnapshot?.batteryInfo as? BatteryInfo.Normal)?.isCharging
    }

    /**
     * Used for realDevices keys and is based on the locator's interface info. Anything other than
     * Bluetooth or Network, Usb included, maps to USB.
     */
    private fun getDeviceInterface(device: Device): DeviceInterface {
        return when (device.interfaceInfo) {
            is DeviceInterfaceInfo.Bluetooth -> DeviceInterface.BLUETOOTH
            is DeviceInterfaceInfo.Network -> DeviceInterface.WIFI
            else -> DeviceInterface.USB
        }
    }

    /**
     * Scans every 2 seconds until its coroutine is cancelled. A failed scan leaves both lists as
     * they were. The finally block clears the scanning flag however the loop ends, cancellation
     * included.
     */
    internal suspend fun wifiScannerJob(wifiDevice: WifiModule) {
        try {
            wifiScanning.value = true
            // Cancellation is usually seen inside delay. This check also stops the loop when
            // cancellation arrives during the scan call itself.
            while (coroutineContext.isActive) {
                val scan = wifiDevice.scanWifiNetworks()
                if (scan.isSuccess) {
                    val aps = scan.getOrThrow()
                    realNetworkItems.value = aps
                    // networkItems is built from the deduplicated list, but realNetworkItems keeps
                    // the full scan. A tap therefore resolves to the first AccessPoint found with
                    // that SSID.
                    networkItems.value = processApList(aps).map {
                        WifiNetworkItemModel(
                            name = it.ssid,
                            wifiBars = getWifiBars(it.rssi),
                            locked = it.authMode != WifiAuthMode.Open,
                            connected = wifiText.value == it.ssid,
                        )
                    }
                }
                delay(2000)
            }
        } finally {
            wifiScanning.value = false
        }
    }

    /**
     * scope is the connect coroutine started by onConfig, and it is itself a child of newScope.
     * Feature tasks launched in scope are therefore cancelled with the config session. The
     * firmware lookup uses viewModelScope and is not cancelled with it.
     */
    private fun handleDeviceConnected(
        scope: CoroutineScope,
        real: Device,
        newScope: CoroutineScope,
    ) {
        // Set before any feature task starts, so the callbacks installed below can find the device
        // and scope.
        connectedDevice = real
        configScope = newScope
        mac.value = real.deviceInfo.macAddress
        firmwareVersion.value = real.deviceInfo.firmwareVersion.toString()

        // The connection collector starts first in newScope. The feature probes below then run
        // beside it.
        newScope.launch {
            collectDeviceConnection(real, this@DevicePickerViewModel, newScope)
        }.let {
            // wifi call task
            if (real is WifiModule) {
                scope.launch {
                    wifiAvailable.value = true
                    // When the overall result is false, the device is shown as having no Wi-Fi
                    // configuration. The scan click handler is installed either way.
                    repeatUntilSuccess(3) { checkWifiConfiguration(real, this@DevicePickerViewModel, it) }.let {
                        if (!it) {
                            wifiHasConfiguration.value = false
                        }
                    }

                    onWifiClicked.value = { startWifiScan(this@DevicePickerViewModel, real) }
                }
            }


            if (real is CustomizationModule) {
                scope.launch {
                    friendlyNameAvailable.value = true
                    // A failed read leaves the previous friendlyName value in place.
                    real.getFriendlyName().let {
                        if (it.isSuccess) {
                            friendlyName.value = it.getOrThrow()
                        }
                    }

                    onFriendlyNameClicked.value = FriendlyNamePopupAction(this@DevicePickerViewModel)
                }

                scope.launch {
                    // Runs in its own coroutine, so a slow serial fetch does not hold up the name
                    // lookup.
                    DeviceSerialNumberFetcher(real, this@DevicePickerViewModel)()
                }
            }


            if (real is OtaModule) {
                onFirmwareUpdateClicked.value = { this@DevicePickerViewModel.onStartUpdatingFirmware() }

                // runCatching turns a network error into a failed result. A failure or a null info
                // leaves hasFirmwareUpdateAvailable unchanged. An update counts only if the cloud
                // version is strictly newer.
                viewModelScope.launch {
                    runCatching { firmwareGetter.getLatestFirmwareInfo(real.deviceInfo.deviceType.deviceTypeByte) }.let {
                        if (it.isSuccess) {
                            val info = it.getOrThrow()
                            if (info != null) hasFirmwareUpdateAvailable.value = info.version > real.deviceInfo.firmwareVersion
                        }
                    }
                }
            }

            // The shown interface comes from the device's IO interface. A TCP socket is WIFI, both
            // Bluetooth kinds are BLUETOOTH, and anything else is USB.
            showing.value = DevicePickerViewShowing.Configuring(
                device = real.toDeviceListItem(),
                deviceInterface = when (real.`interface`) {
                    IOOperator.Interface.SOCKET_TCP -> DeviceInterface.WIFI
                    IOOperator.Interface.BLUETOOTH_DONGLE -> DeviceInterface.BLUETOOTH
                    IOOperator.Interface.BLUETOOTH_NATIVE -> DeviceInterface.BLUETOOTH
                    else -> DeviceInterface.USB
                }
            )
        }
    }

    /**
     * Clearing the list and realDevices first means devices from an earlier run cannot be
     * configured. Cancelling the previous job keeps one locate collector running at a time.
     */
    override fun startLocating() {
        deviceList.value = emptyList()
        realDevices.clear()

        locatingJob?.cancel()
        // The locator flow runs on Dispatchers.IO, while collection stays on viewModelScope's
        // dispatcher.
        locatingJob = viewModelScope.launch {
            locatorService.locateDevicesIndefinitely()
                .flowOn(Dispatchers.IO).collect(DeviceLocatingCollector<Device>(this@DevicePickerViewModel))
        }
    }

    /**
     * Does not wait. stopLocating suspends until the job has finished, so after it returns no more
     * items are merged.
     */
    override fun stopLocatingNow() {
        locatingJob?.cancel()
    }

    override suspend fun stopLocating() {
        locatingJob?.cancelAndJoin()
    }

    /**
     * Also ends the config session and restarts locating.
     */
    override fun onFirmwareUpdateClose() {
        firmwareUpdateVm.setConnectedDevice(null)
        onDeviceEndConfig(true)
    }

    override fun onFriendlyNameDismiss() {
        friendlyNamePopupShowing.value = false
    }

    /**
     * Needs a connected device and a config scope. A device that is not a CustomizationModule
     * makes the whole function return.
     */
    override fun onFriendlyNameSave(friendlyName: String) {
        connectedDevice?.let { real ->
            configScope?.let { scope ->
                if (real !is CustomizationModule) return
                scope.launch { FriendlyNameSaver(real, friendlyName, this@DevicePickerViewModel)() }
            }
        }
    }

    /**
     * Does nothing unless the connected device supports OTA. Otherwise it hands the device to the
     * updater and switches the screen.
     */
    override fun onStartUpdatingFirmware() {
        val real = connectedDevice ?: return
        if (real !is OtaModule) return
        firmwareUpdateVm.setConnectedDevice(real)
        showing.value = DevicePickerViewShowing.FirmwareUpdater
    }

    /**
     * A device seen over both USB and Bluetooth gets two realDevices entries, one per interface,
     * while the list shows one merged item for it.
     */
    data class RealDeviceKey(
        val mac: String,
        val iface: DeviceInterface,
    )

    override fun onStartAcquisition(device: DeviceListItem, iface: DeviceInterface) {
    }

    private fun getDeviceFromReal(item: DeviceListItem, iface: DeviceInterface): Device? {
        val key = RealDeviceKey(item.mac, iface)
        return realDevices[key]
    }

    override fun getDeviceFromListItem(item: DeviceListItem, iface: DeviceInterface): Device? {
        return getDeviceFromReal(item, iface)
    }

    /**
     * Looks up the real Device for the tapped item and interface. If none exists, for example
     * because locating restarted since the item was shown, nothing happens.
     */
    override fun onConfig(device: DeviceListItem, iface: DeviceInterface) {
        val real = getDeviceFromReal(device, iface)
        Log.d("vm", "onConfig(${device}, ${iface}). found device? $real")

        if (real == null) {
            return
        }

        // Each config session gets a new scope that is not tied to viewModelScope. SupervisorJob
        // keeps one failed feature task from cancelling the others, and the handler only logs
        // uncaught failures.
        val scope = CoroutineScope(SupervisorJob() + CoroutineExceptionHandler { _, e -> Log.e("vm", "config task failed", e) })

        scope.launch {
            var connected = false
            try {
                // Stops locating so the list does not change while connecting. The cancel does not
                // wait for the job to end.
                locatingJob?.cancel()
                connectingPopupShowing.value = true
                real.connect().let {
                    if (it) {
                        connected = true
                        handleDeviceConnected(this, real, scope)
                    }
                }
            } finally {
                connectingPopupShowing.value = false
                // If connect returns false or throws, locating starts again so the picker is not
                // left idle.
                if (!connected) {
                    startLocating()
                }
            }
        }
    }

    /**
     * The disconnect runs in the session's own scope. The screen switches back to the locator at
     * once, without waiting for the disconnect.
     */
    override fun onDeviceEndConfig(restartLocate: Boolean) {
        val real = connectedDevice
        val scope = configScope

        if (real != null && scope != null) {
            scope.launch {
                DeviceDisconnectAndCancel(real, scope)()
            }
        }

        onFriendlyNameClicked.value = EndConfigNoOp
        showing.value = DevicePickerViewShowing.Locator

        if (restartLocate) startLocating()
    }

    /**
     * Only opens the disconnect popup when a Wi-Fi-capable device is connected and reports a
     * stored configuration. Confirming it disconnects and closes the popup.
     */
    override fun onWifiClearConfiguration() {
        val real = connectedDevice
        val hasCfg = wifiHasConfiguration.value

        if (real != null && real is WifiModule && hasCfg) {
            wifiConnectPopupState.value = WifiPopupState.Disconnect(wifiText.value) {
                onWifiDisconnect()
                wifiConnectPopupOpen.value = false
                wifiConnectPopupState.value = WifiPopupState.Idle
            }
            wifiConnectPopupOpen.value = true
        }
    }

    /**
     * Called by the Password popup callback and for open networks. It launches the three-argument
     * onWifiConnect with the last tapped access point.
     */
    override fun onWifiConnect(password: String?) {
        val real = connectedDevice
        val ap = configuringAp
        if (real != null && real is WifiModule && ap != null) {
            wifiConnectJob = configScope?.launch {
                onWifiConnect(password, ap, real)
            }
        }
    }

    /**
     * While the state is Connecting, the popup stays open so the attempt can finish on screen.
     * Scanning restarts only if the scanner view is still showing.
     */
    override fun onWifiConnectDismiss() {
        if (wifiConnectPopupState.value !is WifiPopupState.Connecting) {
            wifiConnectPopupOpen.value = false
            wifiConnectPopupState.value = WifiPopupState.Idle
        }

        // continue wifi scanning
        if (wifiScannerShowing.value) {
            wifiScanJob?.cancel()
            wifiScanJob = configScope?.launch {
                connectedDevice?.let { connectedDevice ->
                    if (connectedDevice is WifiModule) {
                        wifiScannerJob(connectedDevice)
                    }
                }
            }
        }
    }

    /**
     * Stops scanning during the disconnect. wifiText and the configuration flag are cleared only
     * when the disconnect succeeds.
     */
    override fun onWifiDisconnect() {
        connectedDevice?.let { real ->
            if (real is WifiModule) {
                configScope?.launch {
                    wifiScanJob?.cancel()
                    real.wifiDisconnect().let {
                        if (it.isSuccess) {
                            wifiText.value = ""
                            wifiHasConfiguration.value = false
                        }
                    }

                    // Scanning resumes only if the scanner is still on screen.
                    if (wifiScannerShowing.value) {
                        wifiScanJob = configScope?.launch {
                            WifiScanStarter(this@DevicePickerViewModel, real)()
                        }
                    }
                }
            }
        }
    }

    /**
     * There are three outcomes. Tapping the current network opens a Disconnect popup, tapping an
     * open network connects at once with no password, and any other network opens a Password
     * prompt. An SSID missing from the last scan does nothing.
     */
    override fun onWifiItemClicked(wifiNetworkItemModel: WifiNetworkItemModel) {
        realNetworkItems.value.find { it.ssid == wifiNetworkItemModel.name }?.let { ap ->
            configuringAp = ap

            if (ap.ssid == wifiText.value) {
                // configure popup Disconnect
                wifiConnectPopupState.value = WifiPopupState.Disconnect(wifiNetworkItemModel.name) {
                    onWifiDisconnect()
                    wifiConnectPopupOpen.value = false
                    wifiConnectPopupState.value = WifiPopupState.Idle
                }
            } else if (ap.authMode == WifiAuthMode.Open) {
                // configure popup Connecting
                onWifiConnect(null)

                wifiConnectPopupState.value = WifiPopupState.Connecting(wifiNetworkItemModel.name, WifiConnectingCancelNoOp)
            } else {
                // configure popup Password
                wifiConnectPopupState.value = WifiPopupState.Password(wifiNetworkItemModel.name) {
                    onWifiConnect(it)
                }
            }

            wifiConnectPopupOpen.value = true
        }
    }

    /**
     * Always returns true after stopping the scan and hiding the scanner.
     */
    override fun onWifiScanDismiss(): Boolean {
        wifiScanJob?.cancel()
        wifiScannerShowing.value = false
        return true
    }

    /**
     * Buttons are disabled for exactly as long as the connecting popup shows.
     */
    override fun setIsConnecting(isConnecting: Boolean) {
        connectingPopupShowing.value = isConnecting
        enabledButtons.value = !isConnecting
    }

    /**
     * Builds a new item with interface flags taken from interfaceInfo. The update flag is false
     * and the update version empty until merge adds cloud info.
     */
    private fun Device.toDeviceListItem(): DeviceListItem {
        val batteryInfo = getBatteryInfo(this)
        val isCharging = getIsCharging(this)
        return DeviceListItem(
            deviceInfo.friendlyName,
            getDeviceName(deviceInfo.deviceType),
            deviceInfo.firmwareVersion.toString(),
            deviceInfo.macAddress,
            batteryInfo,
            isCharging,
            interfaceInfo is DeviceInterfaceInfo.Usb,
            interfaceInfo is DeviceInterfaceInfo.Bluetooth,
            interfaceInfo is DeviceInterfaceInfo.Network,
            false,
            "",
        )
    }

    /**
     * Availability flags are OR-ed, so an item found over USB and later over Bluetooth shows both.
     * Name, battery and charging fall back to the old values when the device reports none.
     * Example: cloud version 5 against device version 4 gives firmwareUpdateAvailable true and
     * firmwareUpdateVersion "5".
     */
    private fun merge(item: DeviceListItem, found: Device, firmwareUpdateInfo: CloudFirmwareInfo?): DeviceListItem {
        return item.copy(
            name = found.deviceInfo.friendlyName ?: item.name,
            deviceType = getDeviceName(found.deviceInfo.deviceType),
            firmwareVersion = found.deviceInfo.firmwareVersion.toString(),
            mac = found.deviceInfo.macAddress,
            battery = getBatteryInfo(found) ?: item.battery,
            isCharging = getIsCharging(found) ?: item.isCharging,
            usbAvailable = item.usbAvailable || found.interfaceInfo is DeviceInterfaceInfo.Usb,
            btAvailable = item.btAvailable || found.interfaceInfo is DeviceInterfaceInfo.Bluetooth,
            wifiAvailable = item.wifiAvailable || found.interfaceInfo is DeviceInterfaceInfo.Network,
            firmwareUpdateAvailable = firmwareUpdateInfo?.let { info -> info.version > found.deviceInfo.firmwareVersion } ?: false,
            firmwareUpdateVersion = firmwareUpdateInfo?.version?.toString() ?: "",
        )
    }

    /**
     * On a cache miss, the merge goes ahead without firmware info and a fetch is launched. A
     * successful fetch caches the info and calls this again, so the item gets its update fields. A
     * failed or null fetch stores nothing, so the next sighting tries again.
     */
    internal fun mergeInfoFromDeviceIntoList(device: Device) {
        logger.d(DeviceInfoLogMessage(device))
        val currentList = deviceList.value
        logger.d(BatteryInfoLogMessage(device.stateSnapshot?.batteryInfo))

        val devTypeByte = device.deviceInfo.deviceType.deviceTypeByte
        val firmwareUpdateInfo = firmwareInfo[devTypeByte].let { info ->
            if (info == null) {
                logger.d(FirmwareFetchLogMessage)

                // The fetch runs on Dispatchers.IO. The follow-up merge is relaunched on
                // viewModelScope's own dispatcher.
                viewModelScope.launch(Dispatchers.IO) {
                    runCatching { firmwareGetter.getLatestFirmwareInfo(devTypeByte) }.let {
                        val info = it.getOrNull()
                        if (info != null) {
                            logger.d(FirmwareInfoLogMessage(info))
                            firmwareInfo[devTypeByte] = info
                            viewModelScope.launch { mergeInfoFromDeviceIntoList(device) }
                        }
                    }
                }

                return@let null
            }

            return@let info
        }

        val updatedList: List<DeviceListItem>
        // Matched by MAC alone, so the same device over another interface updates its existing
        // item while realDevices keeps separate entries.
        val index = currentList.indexOfFirst { it.mac == device.deviceInfo.macAddress }

        if (index != -1) {
            val merged = merge(currentList[index], device, firmwareUpdateInfo)
            val iface = getDeviceInterface(device)
            realDevices[RealDeviceKey(merged.mac, iface)] = device
            // An unchanged item keeps the current list instance.
            updatedList = if (merged == currentList[index]) {
                deviceList.value
            } else {
                currentList.toMutableList().also { it[index] = merged }
            }
        } else {
            val iface = getDeviceInterface(device)
            realDevices[RealDeviceKey(device.deviceInfo.macAddress, iface)] = device
            updatedList = currentList + device.toDeviceListItem()
        }

        deviceList.value = updatedList
    }
}

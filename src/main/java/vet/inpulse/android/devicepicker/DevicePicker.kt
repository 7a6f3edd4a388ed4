/*
 * Renders a device-picker screen from an IDevicePickerViewModel, whose `showing` state picks one
 * of three modes: the device locator list, configuration of one device, or the firmware updater.
 * The top bar's title and back or close icon follow the same state. View-model flows are collected
 * as Compose state, so each emission recomposes the affected part. User actions go back to the
 * view model as callbacks, except starting an acquisition, which goes to the caller through
 * `onStartAcquisition`. Disconnect notifications arrive on a separate flow and appear as
 * snackbars. The configuration mode places a Wi-Fi network sheet and two popups over the device
 * settings, and view-model flows alone decide when each one shows.
 */
package vet.inpulse.android.devicepicker

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material.AlertDialog
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Bluetooth
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Usb
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties

import vet.inpulse.android.R
import vet.inpulse.android.devicepicker.firmware_updater.FirmwareUpdateView

/**
 * Top-level picker screen. Whether a device may acquire or be configured is decided by the
 * caller's predicates, not by the view model, and `canStartAcquisition` is passed through
 * unchanged to the list view.
 */
@Composable
fun DevicePicker(
    vm: IDevicePickerViewModel<*>,
    consumePadding: Boolean,
    canStartAcquisition: Boolean,
    canDeviceAcquire: (DeviceListItem, DeviceInterface) -> Boolean,
    canDeviceConfigure: (DeviceListItem, DeviceInterface) -> Boolean,
    onStartAcquisition: (DeviceListItem, DeviceInterface) -> Unit,
) {
    // Remembered so the snackbar host survives recomposition; the notification effect below shows
    // its snackbars through this same state.
    val scaffoldState = rememberScaffoldState()

    // Resolved here during composition because stringResource is a composable call and cannot be
    // made inside the LaunchedEffect coroutine.
    val disconnectedString = stringResource(R.string.inp_disconnected)

    val showing by vm.showing.collectAsState()
    val locatorStatus by vm.locatorStatus.collectAsState()
    val enabledButtons by vm.enabledButtons.collectAsState()

    // The constant key starts the collector once when the screen enters composition and keeps it
    // across recompositions. Because showSnackbar suspends until the snackbar goes away, the next
    // notification is not handled until then. For example, a device named A produces the
    // disconnected text followed by " (A)".
    LaunchedEffect("notification") {
        vm.notificationFlow.collect {
            // `when` is used as a statement here, so any other notification type is silently
            // ignored.
            when (val type = it.type) {
                is IDevicePickerViewModel.Notification.DeviceDisconnected ->
                    scaffoldState.snackbarHostState.showSnackbar("$disconnectedString (${type.deviceName})")
            }
        }
    }

    var modifier: Modifier = Modifier
    // System-bar insets are applied only when the caller asks for it. This lets hosts that already
    // pad for the status and navigation bars avoid padding twice.
    if (consumePadding) {
        modifier = modifier.statusBarsPadding().navigationBarsPadding()
    }

    Scaffold(
        modifier = modifier,
        scaffoldState = scaffoldState,
        topBar = {
            TopAppBar(
                title = {
                    val titleText = when (val v = showing) {
                        is DevicePickerViewShowing.Configuring ->
                            stringResource(R.string.inp_configuring) + " " + v.device.deviceType

                        DevicePickerViewShowing.Locator ->
                            stringResource(R.string.inp_locating_devices)

                        DevicePickerViewShowing.FirmwareUpdater ->
                            stringResource(R.string.inp_firmware_updater_popup_title)
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(titleText)
                        // `showing` is a delegated property, so Kotlin cannot smart-cast it.
                        // Copying it into a local value lets `current.deviceInterface` compile.
                        val current = showing
                        if (current is DevicePickerViewShowing.Configuring) {
                            Spacer(Modifier.width(8.dp))
                            Icon(
                                when (current.deviceInterface) {
                                    DeviceInterface.BLUETOOTH -> Icons.Filled.Bluetooth
                                    DeviceInterface.WIFI -> Icons.Filled.Wifi
                                    DeviceInterface.USB -> Icons.Filled.Usb
                                },
                                contentDescription = null,
                            )
                        }
                    }
                },
                navigationIcon = {
                    when (showing) {
                        is DevicePickerViewShowing.Configuring ->
                            IconButton(onClick = { vm.onDeviceEndConfig(true) }) {
                                Icon(Icons.Filled.ArrowBack, contentDescription = null)
                            }

                        // The locator is the root mode, so it shows no navigation icon.
                        DevicePickerViewShowing.Locator -> {}

                        DevicePickerViewShowing.FirmwareUpdater ->
                            IconButton(onClick = { vm.onFirmwareUpdateClose() }) {
                                Icon(Icons.Filled.Close, contentDescription = null)
                            }
                    }
                },
            )
        },
    ) { paddingValues ->
        val deviceList by vm.deviceList.collectAsState()
        val connectingPopupShowing by vm.connectingPopupShowing.collectAsState()
        // The mode switch here mirrors the one in the top bar, so the title, navigation icon and
        // body always reflect the same `showing` value.
        when (showing) {
            is DevicePickerViewShowing.Configuring -> {
                DeviceConfigurationConfiguringView(vm)
            }

            DevicePickerViewShowing.Locator -> {
                Box {
                    // The status card is composed before the list inside the same Box. The list is
                    // therefore drawn above the card wherever the two overlap.
                    if (locatorStatus.locating) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 8.dp),
                            contentAlignment = Alignment.TopCenter,
                        ) {
                            LocatorStatusCard(
                                true,
                                stringResource(R.string.inp_searching_on),
                                locatorStatus.usbOn,
                                locatorStatus.btOn,
                                locatorStatus.wifiOn,
                            )
                        }
                    }

                    // Only the list receives the scaffold's content padding. The status card and
                    // the dialog are positioned independently of it.
                    DevicePickerView(
                        Modifier.padding(paddingValues),
                        deviceList,
                        enabledButtons,
                        stringResource(R.string.inp_configure),
                        stringResource(R.string.inp_start_recording),
                        { d, i -> vm.onConfig(d, i) },
                        canStartAcquisition,
                        canDeviceAcquire,
                        canDeviceConfigure,
                        { d, i -> onStartAcquisition(d, i) },
                    )

                    // The dialog has no title or buttons, only a spinner. It disappears only when
                    // `connectingPopupShowing` emits false, and only the locator mode can show it.
                    if (connectingPopupShowing) {
                        // Not dismissable while a connection is in progress
                        AlertDialog(
                            onDismissRequest = {},
                            confirmButton = {},
                            modifier = Modifier.fillMaxWidth(),
                            title = {},
                            text = {
                                CircularProgressIndicator()
                            },
                            properties = DialogProperties(
                                dismissOnBackPress = false,
                                dismissOnClickOutside = false,
                            ),
                        )
                    }
                }
            }

            DevicePickerViewShowing.FirmwareUpdater -> {
                // These firmware-update flows are collected only while the updater mode is
                // composed, and collection stops when the mode changes.
                val state by vm.firmwareUpdateVm.state.collectAsState()
                val forceInstall by vm.firmwareUpdateVm.forceInstallFlag.collectAsState()
                val useBetaChannel by vm.firmwareUpdateVm.useBetaChannel.collectAsState()
                // Each user action inside the updater is forwarded as a lambda to
                // `firmwareUpdateVm`. Closing the updater goes through the parent view model,
                // which decides the next mode.
                FirmwareUpdateView(
                    state,
                    forceInstall,
                    useBetaChannel,
                    { vm.firmwareUpdateVm.setForceInstall(it) },
                    { vm.firmwareUpdateVm.setUseBetaChannel(it) },
                    { vm.firmwareUpdateVm.onCheckNewFirmware() },
                    { vm.firmwareUpdateVm.onDownloadNewFirmware() },
                    { vm.firmwareUpdateVm.onInstallFirmware() },
                    { vm.onFirmwareUpdateClose() },
                )
            }
        }
    }
}

/**
 * Renders the settings of the device being configured. The type parameter T is used only to match
 * the view model's type.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun <T> DeviceConfigurationConfiguringView(
    vm: IDevicePickerViewModel<T>,
) {
    val mac by vm.mac.collectAsState()
    val serial by vm.serial.collectAsState()
    val firmwareVersion by vm.firmwareVersion.collectAsState()
    val friendlyNameAvailable by vm.friendlyNameAvailable.collectAsState()
    val friendlyName by vm.friendlyName.collectAsState()
    val onFriendlyNameClicked by vm.onFriendlyNameClicked.collectAsState()
    val friendlyNamePopupShowing by vm.friendlyNamePopupShowing.collectAsState()
    val wifiScanning by vm.wifiScanning.collectAsState()
    val networkItems by vm.networkItems.collectAsState()
    val wifiAvailable by vm.wifiAvailable.collectAsState()
    val wifiHasConfiguration by vm.wifiHasConfiguration.collectAsState()
    val wifiText by vm.wifiText.collectAsState()
    val wifiNetworkName by vm.wifiNetworkName.collectAsState()
    val onWifiClicked by vm.onWifiClicked.collectAsState()
    val wifiConnectPopupState by vm.wifiConnectPopupState.collectAsState()
    val wifiConnectPopupOpen by vm.wifiConnectPopupOpen.collectAsState()

    // The sheet ignores user gestures; it only follows wifiScannerShowing
    val wifiSheetState = rememberModalBottomSheetState(
        ModalBottomSheetValue.Hidden,
        confirmValueChange = { false },
    )
    // The visibility flag is read separately from the sheet state. The effect below turns changes
    // in this flag into sheet animations.
    val wifiScannerShowing by vm.wifiScannerShowing.collectAsState()
    // The effect is keyed on the flag, so each change cancels any running show or hide and starts
    // the opposite one. A quick true-then-false sequence therefore ends hidden.
    LaunchedEffect("wifiScanner", wifiScannerShowing) {
        if (wifiScannerShowing) {
            wifiSheetState.show()
        } else {
            wifiSheetState.hide()
        }
    }

    ModalBottomSheetLayout(
        sheetContent = {
            WifiNetworkPickerSheet(
                networkItems,
                wifiScanning,
                {
                    // The tapped network goes to the view model. The sheet closes only if the view
                    // model later sets `wifiScannerShowing` to false.
                    vm.onWifiItemClicked(it)
                },
                {
                    vm.onWifiScanDismiss()
                },
            )
        },
        sheetState = wifiSheetState,
    ) {
        // The Box stacks the settings view and both popups, so a popup can cover the settings
        // while it is open.
        Box {
            val onFirmwareUpdateClicked by vm.onFirmwareUpdateClicked.collectAsState()
            val hasFirmwareUpdateAvailable by vm.hasFirmwareUpdateAvailable.collectAsState()
            // Firmware-update state is collected here, next to its only consumer, rather than at
            // the top with the other flows.
            DeviceConfigurationView(
                mac,
                serial,
                firmwareVersion,
                hasFirmwareUpdateAvailable,
                onFirmwareUpdateClicked,
                friendlyNameAvailable,
                friendlyName,
                onFriendlyNameClicked,
                wifiAvailable,
                wifiText,
                onWifiClicked,
                if (wifiHasConfiguration) {
                    { vm.onWifiClearConfiguration() }
                } else {
                    // Passing null when no Wi-Fi configuration is stored gives
                    // DeviceConfigurationView no clear handler. This makes the clear action depend
                    // on `wifiHasConfiguration`.
                    null
                },
            )

            // The popup is always composed, and its visibility comes from
            // `friendlyNamePopupShowing`. It receives the current friendly name, and a save is
            // sent to the view model with the entered text.
            FriendlyNameConfigurationPopup(
                stringResource(R.string.inp_set_friendly_name),
                friendlyName,
                friendlyNamePopupShowing,
                {
                    vm.onFriendlyNameDismiss()
                },
                {
                    vm.onFriendlyNameSave(it)
                },
                stringResource(R.string.inp_save),
            )

            // Like the name popup, this dialog is always present, shown by `wifiConnectPopupOpen`,
            // and it displays whatever `wifiConnectPopupState` the view model emits.
            WifiConnectPopup(
                wifiConnectPopupState,
                wifiConnectPopupOpen,
                {
                    vm.onWifiConnectDismiss()
                },
            )
        }
    }
}

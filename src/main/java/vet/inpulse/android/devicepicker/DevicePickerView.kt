/*
 * Renders a device picker: a list of devices, each offering USB, Bluetooth and Wi-Fi choices,
 * above a row with a Configure button and an optional Start acquisition button. DevicePickerView
 * owns the selection as a MAC plus an interface and turns the MAC back into a list index on every
 * recomposition. It passes that index to DevicePickerListView, which marks the matching row and
 * reports taps back as an index and interface. A launched effect can pick a default once, and both
 * buttons hand the selected item and interface to caller callbacks only when the caller's
 * predicates allow it.
 */
package vet.inpulse.android.devicepicker

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

/**
 * Stateless list: selection comes in through selectedDevice and selectedInterface, and a tap
 * reports the row's position in deviceList through onDeviceInterfaceSelected, which does nothing
 * by default.
 */
@Suppress("LongParameterList", "LongMethod")
@Composable
private fun DevicePickerListView(
    modifier: Modifier = Modifier,
    deviceList: List<DeviceListItem>,
    selectedDevice: Int,
    selectedInterface: DeviceInterface?,
    onDeviceInterfaceSelected: (Int, DeviceInterface) -> Unit = { _, _ ->
        // no-op
    },
) {
    // With reverseLayout, index 0 is drawn at the bottom, next to the button row below it.
    LazyColumn(
        modifier = modifier,
        reverseLayout = true,
    ) {
        // The index used for matching and for the callback is the position in deviceList, so it
        // stays valid only as long as the caller resolves it against the same list.
        deviceList.forEachIndexed { index, d ->
            item {
                // An interface shows as selected only if it is available, the row is the selected
                // one and the interface matches. For example, selectedDevice 1 with USB on a
                // device whose usbAvailable is false gives usbIsSelected false while selected
                // stays true.
                val usbIsSelected = d.usbAvailable && selectedDevice == index && selectedInterface == DeviceInterface.USB
                val bluetoothIsSelected =
                    d.btAvailable && selectedDevice == index && selectedInterface == DeviceInterface.BLUETOOTH
                val wifiIsSelected = d.wifiAvailable && selectedDevice == index && selectedInterface == DeviceInterface.WIFI
                DevicePickerItem(
                    deviceType = d.deviceType,
                    friendlyName = d.name,
                    battery = d.battery,
                    isCharging = d.isCharging,
                    firmwareVersion = d.firmwareVersion,
                    mac = d.mac,
                    onUsbClicked = if (d.usbAvailable) {
                        { onDeviceInterfaceSelected(index, DeviceInterface.USB) }
                    } else {
                        // An unavailable interface gets a null handler instead of a lambda, so no
                        // selection can be reported for it.
                        null
                    },
                    usbSelected = usbIsSelected,
                    onBtClicked = if (d.btAvailable) {
                        { onDeviceInterfaceSelected(index, DeviceInterface.BLUETOOTH) }
                    } else {
                        null
                    },
                    btSelected = bluetoothIsSelected,
                    onWifiClicked = if (d.wifiAvailable) {
                        { onDeviceInterfaceSelected(index, DeviceInterface.WIFI) }
                    } else {
                        null
                    },
                    wifiSelected = wifiIsSelected,
                    selected = selectedDevice == index,
                    firmwareUpdateAvailable = d.firmwareUpdateAvailable,
                    firmwareUpdateVersion = d.firmwareUpdateVersion,
                )
            }
        }
    }
}

/**
 * Holds the selection as a device MAC address plus an interface and offers Configure and,
 * optionally, Start acquisition for that pair. The selection follows the device if the list is
 * reordered.
 */
@Suppress("LongParameterList", "LongMethod")
@Composable
fun DevicePickerView(
    modifier: Modifier = Modifier,
    deviceList: List<DeviceListItem>,
    enabledButtons: Boolean,
    configureButtonText: String,
    startAcqText: String,
    onConfig: (DeviceListItem, DeviceInterface) -> Unit,
    canStartAcquisition: Boolean,
    canDeviceAcquire: (DeviceListItem, DeviceInterface) -> Boolean,
    canDeviceConfigure: (DeviceListItem, DeviceInterface) -> Boolean,
    onStartAcq: (DeviceListItem, DeviceInterface) -> Unit,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The selected device is found by MAC in the current list; -1 means no device is selected.
        var selectedMac by remember { mutableStateOf<String?>(null) }
        // indexOfFirst gives -1 when selectedMac is null or the device has left the list, and it
        // gives the first match if MACs repeat. The stored MAC is kept, so the selection comes
        // back if that device reappears.
        val selectedDevice = deviceList.indexOfFirst { it.mac == selectedMac }
        // Not cleared when the device vanishes; the button conditions below check the index as
        // well for that reason.
        var selectedInterface by remember { mutableStateOf<DeviceInterface?>(null) }
        // Starts true when the list is already non-empty at first composition. In that case the
        // auto-pick below never runs; it runs only when the list starts empty and later fills.
        var firstOptionAppeared by remember { mutableStateOf(deviceList.isNotEmpty()) }

        // The callback converts the index to a MAC at once, against the deviceList of the same
        // composition that drew the rows.
        DevicePickerListView(
            modifier = Modifier.weight(1f),
            deviceList = deviceList,
            selectedDevice,
            selectedInterface,
            onDeviceInterfaceSelected = { index, interf ->
                selectedMac = deviceList[index].mac
                selectedInterface = interf
            },
        )

        // Restarts whenever deviceList changes. It picks at most once, and only while nothing is
        // selected. The preference is Wi-Fi, then USB, then Bluetooth; a device with none of these
        // gets its MAC selected but a null interface, which keeps both buttons disabled.
        LaunchedEffect("firstOptionPicker", deviceList) {
            if (!firstOptionAppeared && deviceList.isNotEmpty() && selectedDevice == -1 && selectedInterface == null) {
                firstOptionAppeared = true
                selectedMac = deviceList[0].mac
                selectedInterface = when {
                    deviceList[0].wifiAvailable -> DeviceInterface.WIFI
                    deviceList[0].usbAvailable -> DeviceInterface.USB
                    deviceList[0].btAvailable -> DeviceInterface.BLUETOOTH
                    else -> null
                }
            }
        }

        Row(
            modifier = Modifier.padding(all = 4.dp),
        ) {
            // Resolves the index into the item, or null when nothing valid is selected.
            val selectedDeviceListItem = if (selectedDevice != -1 && deviceList.size > selectedDevice) {
                deviceList[selectedDevice]
            } else {
                null
            }
            // Copied to a local val because a delegated var cannot be smart-cast after the null
            // check.
            val selectedDeviceInterface = selectedInterface
            val isSelectedDeviceConfigurable = if (selectedDeviceListItem != null && selectedDeviceInterface != null) {
                canDeviceConfigure(selectedDeviceListItem, selectedDeviceInterface)
            } else {
                false
            }
            // Configure takes the row's full weight only when there is no acquisition button;
            // otherwise the Start button takes the weight and Configure wraps its content. The
            // click checks the index and interface again, so onConfig never gets an index of -1.
            Button(
                onClick = {
                    val (deviceIndex, deviceInterface) = Pair(selectedDevice, selectedInterface)
                    if (deviceIndex >= 0 && deviceInterface != null) {
                        onConfig(deviceList[deviceIndex], deviceInterface)
                    }
                },
                modifier = Modifier
                    .let { if (!canStartAcquisition) it.weight(1f) else it },
                enabled = enabledButtons && selectedDevice != -1 && selectedInterface != null &&
                        isSelectedDeviceConfigurable,
            ) {
                Icon(
                    imageVector = Icons.Filled.Settings,
                    contentDescription = "",
                )
                Text(text = configureButtonText)
            }
            // The spacer, the acquisition predicate and the second button all exist only when
            // canStartAcquisition is true.
            if (canStartAcquisition) {
                Spacer(Modifier.width(8.dp))
                val isSelectedDeviceAcquirable = if (selectedDeviceListItem != null && selectedDeviceInterface != null) {
                    canDeviceAcquire(selectedDeviceListItem, selectedDeviceInterface)
                } else {
                    false
                }
                // The nested lets call onStartAcq only when both the item and the interface are
                // non-null. This repeats the enabled condition at click time.
                Button(
                    onClick = {
                        selectedDeviceListItem?.let { item ->
                            selectedDeviceInterface?.let { interf ->
                                onStartAcq(item, interf)
                            }
                        }
                    },
                    modifier = Modifier.weight(1f),
                    enabled = enabledButtons && selectedDeviceListItem != null && selectedDeviceInterface != null &&
                            isSelectedDeviceAcquirable,
                ) {
                    Icon(
                        imageVector = MMSIcons.Start,
                        contentDescription = "",
                    )
                    Text(text = startAcqText)
                }
            }
        }
    }
}

/**
 * Preview with two devices: one offering all three interfaces and one offering only Wi-Fi. The
 * list is non-empty at first composition, so no default is picked and both buttons start disabled
 * until a row interface is tapped.
 */
@Preview
@Composable
fun DevicePickerViewPreview() {
    MaterialTheme(
        colorScheme = MaterialTheme.colorScheme.copy(primary = Color(0xFF008CD0)),
    ) {
        // The picker sits in the bottom bar of a Scaffold with empty content, which mirrors how it
        // is anchored to the bottom of the screen.
        Scaffold(
            modifier = Modifier
                .background(color = LocalMmsColor.current.background),
            bottomBar = {
                DevicePickerView(
                    deviceList = listOf(
                        DeviceListItem(
                            deviceType = "0",
                            name = "V4070SCM01-2DB",
                            battery = "83",
                            isCharging = true,
                            firmwareVersion = "3.0",
                            mac = "02:00:00:00:00:01",
                            usbAvailable = true,
                            btAvailable = true,
                            wifiAvailable = true,
                            firmwareUpdateAvailable = false,
                            firmwareUpdateVersion = "",
                        ),
                        DeviceListItem(
                            deviceType = "0",
                            name = "V4070SCM01-2DB",
                            battery = "37",
                            isCharging = false,
                            firmwareVersion = "3.0",
                            mac = "02:00:00:00:00:02",
                            usbAvailable = false,
                            btAvailable = false,
                            wifiAvailable = true,
                            firmwareUpdateAvailable = false,
                            firmwareUpdateVersion = "",
                        ),
                    ),
                    enabledButtons = true,
                    configureButtonText = "Configure",
                    startAcqText = "Start acquisition",
                    onConfig = { _, _ ->
                        // no-op
                    },
                    canStartAcquisition = true,
                    canDeviceAcquire = { _, _ -> true },
                    canDeviceConfigure = { _, _ -> true },
                    onStartAcq = { _, _ ->
                        // no-op
                    },
                )
            },
        ) {
            // no content
        }
    }
}

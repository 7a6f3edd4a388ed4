package vet.inpulse.android.devicepicker.fragment

import vet.inpulse.android.devicepicker.DeviceListItem
import vet.inpulse.android.devicepicker.WifiNetworkItemModel

/**
 * Sample entries cover a null versus set name, a missing versus present battery level, and the
 * electrode and Wi-Fi flags. All entries share one address and several share serial number "1", so
 * neither field is unique in this list.
 */
val mockedDevices = listOf(
    DeviceListItem(
        name = "Nome A",
        model = "AgileV2",
        serialNumber = "1",
        address = "12:34:56:78:9A:BC",
        batteryLevel = null,
        enabled = true,
        isPaired = true,
        isElectrodeConnected = false,
        isWifiConnected = false,
        isWifiConfigured = false,
        uploadProgress = ""
    ),
    DeviceListItem(
        name = null,
        model = "Agile",
        serialNumber = "6",
        address = "12:34:56:78:9A:BC",
        batteryLevel = null,
        enabled = true,
        isPaired = true,
        isElectrodeConnected = false,
        isWifiConnected = false,
        isWifiConfigured = false,
        uploadProgress = ""
    ),
    DeviceListItem(
        name = null,
        model = "INcardio",
        serialNumber = "21",
        address = "12:34:56:78:9A:BC",
        batteryLevel = "60%",
        enabled = true,
        isPaired = true,
        isElectrodeConnected = true,
        isWifiConnected = false,
        isWifiConfigured = false,
        uploadProgress = ""
    ),
    DeviceListItem(
        name = "Device 2",
        model = "INcardio X",
        serialNumber = "1",
        address = "12:34:56:78:9A:BC",
        batteryLevel = "27%",
        enabled = true,
        isPaired = true,
        isElectrodeConnected = true,
        isWifiConnected = true,
        isWifiConfigured = true,
        uploadProgress = ""
    ),
    DeviceListItem(
        name = "Device XYZ",
        model = "BPscan X",
        serialNumber = "1",
        address = "12:34:56:78:9A:BC",
        batteryLevel = "27%",
        enabled = true,
        isPaired = true,
        isElectrodeConnected = true,
        isWifiConnected = true,
        isWifiConfigured = true,
        uploadProgress = ""
    ),
    DeviceListItem(
        name = "Monitor Clínica",
        model = "INmonitor X",
        serialNumber = "1",
        address = "12:34:56:78:9A:BC",
        batteryLevel = "27%",
        enabled = true,
        isPaired = true,
        isElectrodeConnected = true,
        isWifiConnected = true,
        isWifiConfigured = true,
        uploadProgress = ""
    )
)

/**
 * The networks differ in signal strength, security and enabled state. Only "Rede A" is enabled.
 */
val mockWifiNetworks = listOf(
    WifiNetworkItemModel(
        ssid = "Rede A",
        signalStrength = 2,
        isSecured = false,
        enabled = true
    ),
    WifiNetworkItemModel(
        ssid = "Rede B",
        signalStrength = 2,
        isSecured = false,
        enabled = false
    ),
    WifiNetworkItemModel(
        ssid = "Rede C AWDA",
        signalStrength = 3,
        isSecured = true,
        enabled = false
    ),
)

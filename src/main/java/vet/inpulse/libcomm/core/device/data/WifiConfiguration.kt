/*
 * Pairs a network SSID with its authentication mode, without any password.
 */
package vet.inpulse.libcomm.core.device.data

data class WifiConfiguration(val ssid: String, val wifiAuthMode: WifiAuthMode)

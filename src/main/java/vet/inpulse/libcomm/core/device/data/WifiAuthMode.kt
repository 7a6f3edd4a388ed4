/*
 * Maps Wi-Fi authentication modes to integer codes and back.
 */
package vet.inpulse.libcomm.core.device.data

enum class WifiAuthMode(val byte: Int) {
    Open(0x01),
    Wep(0x11),
    WpaPsk(0x21),
    Wpa2Psk(0x22),
    WpaWpa2Psk(0x23),
    Wpa3Psk(0x31),
    Wpa2Wpa3Psk(0x33),
    WapiPsk(0xA0),
    Wpa2Enterprise(0x2E),
    Unsupported(0x00);

    companion object {
        fun fromByte(authModeByte: Int): WifiAuthMode {
            // Scans the entries in order; a code matching no entry, such as 0x99, falls back to
            // Unsupported.
            return WifiAuthMode.entries.firstOrNull { it.byte == authModeByte } ?: Unsupported
        }
    }
}

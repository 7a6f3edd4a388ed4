/*
 * Represents the current Wi-Fi state as a sealed hierarchy tagged by a Type byte code; Connected
 * is the only state carrying the access point and IPv4 info.
 */
package vet.inpulse.libcomm.core.device.data

/**
 * Определяет текущий статус Wi-Fi: подключен/сканирует/отключен
 */
sealed class WifiStatus(val type: Type) {
    enum class Type(val byte: Byte){
        Disconnected(0x01),
        Scanning(0x11),
        Connected(0x41),
        Unknown(0x7F);
    }

    data object Disconnected : WifiStatus(Type.Disconnected)
    data class Connected(val ap: AccessPoint, val info: Ipv4Info) : WifiStatus(Type.Connected)
    data object Unknown : WifiStatus(Type.Unknown)
}

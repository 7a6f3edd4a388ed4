/*
 * Models Wi-Fi events as a sealed hierarchy in which every subclass passes a fixed Type to the
 * constructor property named byte. Payload-free events are singletons, while the others carry the
 * access point, the disconnect reason or the IPv4 or IPv6 data.
 */
package vet.inpulse.libcomm.core.device.data

import java.net.Inet6Address

/**
 * Определяет события Wi-Fi: начало и конец сканирования, обнаружение ТД,
 * подключение и отключение, получение или потеря IP.
 */
sealed class WifiEvent(val byte: Type) {
    /**
     * Byte code for each event kind. Related events share a high nibble: for example, GotIpv4 is
     * 0x41 and LostIpv4 is 0x42.
     */
    enum class Type(val byte: Byte) {
        ScanStarted         (0x01),
        ScanFinished        (0x02),
        AccessPointFound    (0x11),
        Connected           (0x21),
        Disconnected        (0x22),
        GotIpv4             (0x41),
        LostIpv4            (0x42),
        GotIpv6             (0x61),
        LostIpv6            (0x62),
        Unknown             (0x7F);
    }

    /**
     * Data objects give payload-free events value equality and a readable toString without fields.
     */
    data object ScanStarted : WifiEvent(Type.ScanStarted)
    data object ScanFinished : WifiEvent(Type.ScanFinished)

    data class AccessPointFound(val ap: AccessPoint) : WifiEvent(Type.AccessPointFound)
    data class Connected(val ap: AccessPoint) : WifiEvent(Type.Connected)
    data class Disconnected(val reason: WifiDisconnectReason) : WifiEvent(Type.Disconnected)
    data class GotIpv4(
        val ap: AccessPoint,
        val info: Ipv4Info
    ) : WifiEvent(Type.GotIpv4)
    data class LostIpv4(val ap: AccessPoint) : WifiEvent(Type.LostIpv4)
    data class GotIpv6(
        val ap: AccessPoint,
        val ipv6: Inet6Address
    ) : WifiEvent(Type.GotIpv6)
    data class LostIpv6(val ap: AccessPoint) : WifiEvent(Type.LostIpv6)
    data object Unknown : WifiEvent(Type.Unknown)
}

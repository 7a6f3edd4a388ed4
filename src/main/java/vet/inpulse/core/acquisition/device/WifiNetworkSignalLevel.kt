/*
 * Ranks signal buckets by number, from UNKNOWN at 0 up to VERY_STRONG at 5.
 */
package vet.inpulse.core.acquisition.device

enum class WifiNetworkSignalLevel(val signalLevel: Int) {
    UNKNOWN(0),
    VERY_WEAK(1),
    WEAK(2),
    MEDIUM(3),
    STRONG(4),
    VERY_STRONG(5),
}

/*
 * Holds a Bluetooth MAC address that must be six uppercase hex pairs joined by colons and not all
 * zeros, and the constructor rejects anything else. The companion factories turn raw bytes or a
 * 12-digit string into that form before the constructor checks it. Instance methods convert it
 * back to bytes or to a string without colons, and equality and hashing use only the string.
 */
package vet.inpulse.libcomm.core.locator.bluetooth

import okio.ByteString.Companion.decodeHex
import java.io.IOException

/**
 * A class to keep track of a mac address that is actually valid
 */
class RemoteAddress(val macAddress: String) {

    init {
        require(isValid()) { "The given address <$macAddress> did not match the expected pattern" }
    }

    private fun isValid() = RemoteAddress.isValid(this.macAddress)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RemoteAddress

        if (macAddress != other.macAddress) return false

        return true
    }

    /**
     * Returns the first three octets with their colons, e.g. "AA:BB:CC" from "AA:BB:CC:DD:EE:FF".
     */
    fun getMacVendor(): String = macAddress.substring(0 until 8)

    override fun hashCode(): Int {
        return macAddress.hashCode()
    }

    override fun toString(): String = macAddress

    @Throws(IOException::class)
    fun toByteArray(): ByteArray {
        // Keeping only letters and digits leaves the 12 hex digits, which decode to 6 bytes.
        return macAddress.filter { it.isLetterOrDigit() }.decodeHex().toByteArray()
    }

    fun toNonSeparatedString(): String {
        return macAddress.replace(":", "")
    }

    companion object {
        private val macAddressRegex = """^([0-9A-F]{2}[:]){5}([0-9A-F]{2})$""".toRegex()

        private val nonSeparatedRegex = """^([0-9A-Fa-f]{12})$""".toRegex()

        private const val formatter = "%02X:%02X:%02X:%02X:%02X:%02X"

        fun fromByteArray(byteArray: ByteArray, offset: Int = 0): RemoteAddress {
            require(byteArray.size - offset >= 6) {
                "byteArray.size - offset < 6. size: ${byteArray.size}, offset: $offset."
            }

            // %02X prints a negative byte as unsigned, so -1 becomes "FF".
            return String.format(formatter,
                byteArray[offset],
                byteArray[offset + 1],
                byteArray[offset + 2],
                byteArray[offset + 3],
                byteArray[offset + 4],
                byteArray[offset + 5]
            ).let { RemoteAddress(it) }
        }

        fun fromNonSeparatedMac(mac: String): RemoteAddress {
            require(nonSeparatedRegex.matches(mac)) { "The given address <$mac> did not match the expected pattern: $nonSeparatedRegex" }

            val builder = StringBuilder()
            for(i in 0..5) {
                builder.append(mac.substring(2 * i, 2 * i + 2))

                if(i < 5) {
                    builder.append(":")
                }
            }

            // Uppercasing is needed because the input may be lowercase, e.g. "aabbccddeeff"
            // becomes "AA:BB:CC:DD:EE:FF", and the constructor accepts only uppercase.
            return RemoteAddress(builder.toString().uppercase());
        }

        fun isValid(macAddress: String): Boolean {
            // The all-zero address matches the pattern but is still rejected.
            return macAddressRegex.matches(macAddress) && macAddress != "00:00:00:00:00:00"
        }
    }
}

/*
 * Tag bytes for ExtendedMyInfo records; fromByte maps any unmatched byte to UNKNOWN, so the
 * deserializer skips unfamiliar fields instead of failing.
 */
package vet.inpulse.libcomm.core.protocol.message

// Enum for the field types
enum class ExtendedMyInfoFields(
    val typeByte: Byte,
) {
    UNKNOWN(0),
    SERIAL_NUMBER(1),
    FRIENDLY_NAME(2),
    BATTERY_INFO_V2(3),
    WIFI_CONFIGURATION_V1(4),
    WIFI_CONNECTION_INFO_V1(5),
    ;

    companion object {
        fun fromByte(typeByte: Byte): ExtendedMyInfoFields =
            entries.find { it.typeByte == typeByte } ?: UNKNOWN
    }
}

/*
 * Maps the numeric key taken from a serial number prefix to a device type, and maps each type to
 * the ECG channel layout it produces.
 */
package vet.inpulse.incardio.core.entity.device

import vet.inpulse.libcomm.core.device.data.EcgDataType

enum class DeviceTypeEntity(val serialNumberKey: Int) {
    INCARDIO(1),
    AGILE(2),
    INCARDIO_CS(3),
    MONITOR(4);

    companion object {
        fun getDeviceTypeFromSerialNumberKey(serialNumberKey: Int): DeviceTypeEntity? {
            // This is a linear scan. An unknown key such as 0 or 5 returns null rather than
            // throwing.
            return values().find { it.serialNumberKey == serialNumberKey }
        }
    }

    fun toEcgDataType(): EcgDataType {
        return when (this) {
            AGILE -> EcgDataType.BIPOLARS_WITH_PAD
            MONITOR -> EcgDataType.BIPOLARS_WITH_1_PRECORDIAL
            INCARDIO, INCARDIO_CS -> EcgDataType.BIPOLARS_WITH_6_PRECORDIALS
        }
    }

}

/*
 * Holds a device record for Gson serialization, keyed by its MAC address, with exposed fields and
 * some JSON names changed. When no device type has been set, reading deviceType derives it from
 * the first two characters of the serial number through the DeviceTypeEntity key lookup. A
 * java.sql.Timestamp can be copied into the lastModified Calendar, which serializes as
 * "timestamp".
 */
package vet.inpulse.incardio.core.entity.device

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.sql.Timestamp
import java.util.Calendar

class Device(
    @Expose val macAddress: String,
) {
    @Expose
    var deviceType: DeviceTypeEntity? = null
        get() {
            // A stored type always wins. Only a null field falls back to parsing the serial
            // number, so the getter can still return null.
            return field ?: extractDeviceTypeFromSerialNumber()
        }

    @Expose
    @JvmField
    var serialNumber: String? = null

    @Expose
    @JvmField
    var firmwareVersion: Int = 0

    @Expose
    var isDeleted: Boolean = false

    @SerializedName(value = "timestamp")
    @Expose
    var lastModified: Calendar? = null

    fun setLastModified(timestamp: Timestamp?) {
        // A null timestamp clears lastModified instead of keeping the old value.
        if (timestamp != null) {
            try {
                lastModified = Calendar.getInstance()
                lastModified!!.timeInMillis = timestamp.time
            } catch (e: NullPointerException) {
                lastModified = null
            }
        } else {
            lastModified = null
        }
    }

    @SerializedName(value = "name")
    @Expose
    @JvmField
    var description: String? = null

    private fun extractDeviceTypeFromSerialNumber(): DeviceTypeEntity? {
        val serialNumberKeyOrNull = serialNumber?.let { getSerialNumberKeyOrNull(it) }
        return serialNumberKeyOrNull?.let { DeviceTypeEntity.getDeviceTypeFromSerialNumberKey(it) }
    }

    // The first two characters of the serial number hold the device type key.
    private fun getSerialNumberKeyOrNull(serialNumber: String): Int? {
        return if (serialNumber.length >= 2) {
            // For example, "03..." gives 3, which maps to INCARDIO_CS. "A1..." gives null because
            // toIntOrNull fails.
            serialNumber.substring(0, 2).toIntOrNull()
        } else {
            null
        }
    }
}

// Stub: the firmware catalogue of the local cloud replacement's object storage (not real firmware).
// spaces/firmwares/latest_firmwares.json and latest_firmwares.beta.json are the lists that the app's
// firmware getter reads; they name one image for each device type of the library's virtual devices
// (libcomm/core/device/virtual/VirtualDevices.kt), one version past the one that device runs (the
// beta list one more). Each image is the plainest ESP32 application image that the app's OTA code
// takes: the image header, one segment holding the application descriptor, and the checksum.
package stubs.server

import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import vet.inpulse.libcomm.core.device.DeviceType

object Firmwares {
    /** The device types that VirtualDevices builds, with the firmware version each reports. */
    private val running = mapOf(
        DeviceType.INCARDIO to 35, DeviceType.AGILE to 6, DeviceType.INCARDIO_CS to 6, DeviceType.INMONITOR_BASIC to 6,
        DeviceType.BPSCAN to 6, DeviceType.INCARDIO_V3 to 1, DeviceType.INMONITOR_20 to 1,
    )

    /** Writes both lists and their images to the storage, unless it holds a release list already. */
    fun ship(stub: CloudStub) {
        if (stub.settings.dataDir.resolve("spaces/firmwares/latest_firmwares.json").isFile) return
        mapOf("latest_firmwares.json" to 1, "latest_firmwares.beta.json" to 2).forEach { (list, ahead) ->
            val entries = running.map { (type, version) ->
                val device = type.name.lowercase()
                val path = "${device}_${version + ahead}.bin"
                stub.hosts.write("spaces", "firmwares/$path", image(device, version + ahead))
                buildJsonObject { put("device", device); put("hardware", type.deviceTypeByte.toInt()); put("version", version + ahead); put("path", path) }
            }
            stub.hosts.write("spaces", "firmwares/$list", JsonArray(entries).toString().encodeToByteArray())
        }
    }

    /** An ESP32 (chip id 0) application image whose descriptor names [project] and [version]. */
    fun image(project: String, version: Int): ByteArray {
        fun text(s: String, size: Int) = s.encodeToByteArray().copyOf(size)
        // esp_app_desc_t: magic word, secure version and reserved words (0), then the NUL-padded texts.
        val descriptor = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(0xABCD5432.toInt()).position(16)
            .put(text(version.toString(), 32)).put(text(project, 32)).array()
        // esp_image_header_t (magic, one segment, chip id 0 at byte 12), then the segment's load address and length.
        val header = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN)
            .put(0xE9.toByte()).put(1.toByte()).position(24)
            .putInt(0x3F400020).putInt(descriptor.size).array()
        // The segments are padded so that the checksum (0xEF xor their bytes) ends the image on 16 bytes.
        val checksum = descriptor.fold(0xEF) { sum, b -> sum xor (b.toInt() and 0xFF) }
        return (header + descriptor).let { it.copyOf(it.size / 16 * 16 + 15) } + checksum.toByte()
    }
}

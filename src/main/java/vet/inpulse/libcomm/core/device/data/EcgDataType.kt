/*
 * ECG data layouts, each giving how many channels a sample carries.
 */
package vet.inpulse.libcomm.core.device.data

enum class EcgDataType(val numChannels: Int) {
    BIPOLARS_WITH_6_PRECORDIALS(8),
    BIPOLARS_WITH_1_PRECORDIAL(3),
    BIPOLARS_WITH_PAD(3)
}

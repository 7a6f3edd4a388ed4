/*
 * One ECG sample, holding its id, lead values, lead-off flags and timestamp.
 */
package vet.inpulse.libcomm.core.device.data

import vet.inpulse.shared.all.models.EcgLeadData

data class EcgData(
    val sampleId: Int,
    val leads: EcgLeadData,
    val leadOffs: EcgLeadOff,
    val timestamp: Long
) {

    /**
     * Compares the same four properties field by field, so two samples are equal only when all
     * four match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EcgData) return false

        if (sampleId != other.sampleId) return false
        if (leads != other.leads) return false
        if (leadOffs != other.leadOffs) return false
        if (timestamp != other.timestamp) return false

        return true
    }

    /**
     * Starts from sampleId and folds in each other field with factor 31, so equal samples always
     * get equal hashes.
     */
    override fun hashCode(): Int {
        var result = sampleId
        result = 31 * result + leads.hashCode()
        result = 31 * result + leadOffs.hashCode()
        result = 31 * result + timestamp.hashCode()
        return result
    }

}

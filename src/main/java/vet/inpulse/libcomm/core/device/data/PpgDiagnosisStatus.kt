/*
 * The three outcomes PpgDiagnosis.status derives from its fault flags.
 */
package vet.inpulse.libcomm.core.device.data

enum class PpgDiagnosisStatus {
    NORMAL,
    CABLE_DISCONNECTED,
    MALFUNCTION,
}

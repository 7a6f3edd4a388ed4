/*
 * Reduces thirteen fault flags to one PpgDiagnosisStatus, recomputed on every read of status.
 */
package vet.inpulse.libcomm.core.device.data

data class PpgDiagnosis(
    val PD_ALM: Boolean,
    val LED_ALM: Boolean,
    val LED1OPEN: Boolean,
    val LED2OPEN: Boolean,
    val LEDSC: Boolean,
    val OUTPSHGND: Boolean,
    val OUTNSHGND: Boolean,
    val PDOC: Boolean,
    val PDSC: Boolean,
    val INNSCGND: Boolean,
    val INPSCGND: Boolean,
    val INNSCLED: Boolean,
    val INPSCLED: Boolean,
) {

    val status: PpgDiagnosisStatus
        get() {
            // Open-circuit flags take precedence, so LED1OPEN and PD_ALM both true yields
            // CABLE_DISCONNECTED; the eight short-circuit flags such as LEDSC never change the
            // result.
            return if (LED1OPEN || LED2OPEN || PDOC) {
                PpgDiagnosisStatus.CABLE_DISCONNECTED
            } else if (PD_ALM || LED_ALM) {
                PpgDiagnosisStatus.MALFUNCTION
            } else {
                PpgDiagnosisStatus.NORMAL
            }
        }
}

/*
 * Models a PPG sample as a sealed class with two variants, so a `when` over it must handle both V1
 * and V2.
 */
package vet.inpulse.libcomm.core.protocol.message

import vet.inpulse.libcomm.core.device.data.PpgSampleStatus
import vet.inpulse.libcomm.core.device.data.PpgState

sealed class MonitorPpgSample {
    /**
     * V1 carries a sample status, and its state may be null.
     */
    data class V1(
        val status: PpgSampleStatus,
        val red: Int,
        val infraRed: Int,
        val state: PpgState?,
    ) : MonitorPpgSample()

    /**
     * V2 has no status, adds both light readings, and its state is never null.
     */
    data class V2(
        val red: Int,
        val infraRed: Int,
        val redLight: Int,
        val infraRedLight: Int,
        val state: PpgState,
    ) : MonitorPpgSample()
}

/*
 * Lazily formats the arguments of a start-acquisition request. The device appears through its
 * deviceInfo rather than the whole object, and the exam id reads null when no exam is given.
 */
package vet.inpulse.incardio.acquisition

import vet.inpulse.core.models.model.KnownSpecies
import vet.inpulse.incardio.core.entity.exam.Exam
import vet.inpulse.libcomm.core.device.types.Device

@Suppress("UNUSED")
data class StartAcquisitionMessage(
    private val device: Device,
    private val exam: Exam?,
    private val speciesType: KnownSpecies,
    private val wasRecording: Boolean,
) : () -> String {
    override fun invoke() = "startAcquisition(): device: ${device.deviceInfo}, examId: ${exam?.id}, speciesType: $speciesType, wasRecording: $wasRecording"
}

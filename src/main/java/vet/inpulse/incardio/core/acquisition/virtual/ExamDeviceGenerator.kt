/*
 * Builds virtual devices that replay a stored exam's waveforms through ExamEcgGenerator, so
 * acquisition code can run without hardware. Each factory passes a lead list, and its order
 * becomes the channel order of the emitted data. Every call creates a fresh generator, so devices
 * never share a playback position. generateDeviceBasedOnInCardioExam picks the factory from the
 * exam's detected device type.
 */
package vet.inpulse.incardio.core.acquisition.virtual

import vet.inpulse.incardio.core.acquisition.detectDeviceTypeEntity
import vet.inpulse.incardio.core.entity.device.DeviceTypeEntity
import vet.inpulse.incardio.core.entity.exam.Exam
import vet.inpulse.incardio.core.entity.exam.Lead
import vet.inpulse.libcomm.core.device.types.Agile
import vet.inpulse.libcomm.core.device.types.Device
import vet.inpulse.libcomm.core.device.types.InCardio
import vet.inpulse.libcomm.core.device.types.InMonitorBasic
import vet.inpulse.libcomm.core.device.virtual.VirtualDevices
import vet.inpulse.libcomm.core.log.LogConfiguration

class ExamDeviceGenerator(private val fullExam: Exam) {

    /**
     * Agile replays V6 as its third channel, the lead that toSamplingMap stores in place of V1
     * when pads are active.
     */
    fun generateAgile(): Agile = VirtualDevices.agile(
        logConfiguration = LogConfiguration(true, true),
        dataGenerator = ExamEcgGenerator(fullExam, listOf(
            Lead.D1,
            Lead.D2,
            Lead.V6
        ))
    )

    /**
     * Both InCardio variants get the eight-lead generator; a failed detection propagates as
     * IllegalStateException.
     */
    fun generateDeviceBasedOnInCardioExam(): Device = when (fullExam.detectDeviceTypeEntity()) {
        DeviceTypeEntity.INCARDIO, DeviceTypeEntity.INCARDIO_CS -> generateInCardio()
        DeviceTypeEntity.AGILE -> generateAgile()
        DeviceTypeEntity.MONITOR -> generateInMonitor()
    }

    fun generateInCardio(): InCardio = VirtualDevices.incardio(
        dataGenerator = ExamEcgGenerator(
            fullExam,
            listOf(
                Lead.D1,
                Lead.D2,
                Lead.V1,
                Lead.V2,
                Lead.V3,
                Lead.V4,
                Lead.V5,
                Lead.V6
            )
        )
    )

    fun generateInMonitor(): InMonitorBasic = VirtualDevices.inMonitorBasic(
        dataGenerator = ExamEcgGenerator(
            fullExam,
            listOf(
                Lead.D1,
                Lead.D2,
                Lead.V1
            )
        )
    )
}

/*
 * Copies NIBP start parameters field by field between the StartNibp protocol message and the
 * device-side NibpProcedureRequest. The three control gains pass through unchanged.
 */
package vet.inpulse.libcomm.core.device.data.converters

import vet.inpulse.libcomm.core.device.data.NibpProcedureRequest
import vet.inpulse.libcomm.core.protocol.message.StartNibp

internal fun StartNibp.toDeviceData() = NibpProcedureRequest(
    maxPressure = maxPressure.toInt(),
    slope = slope.toInt(),
    finalCuffPressure = finalCuffPressure.toInt(),
    minimumCurrent = minimumCurrent.toInt(),
    noCuffTime = noCuffTime.toInt(),
    controlP = controlP,
    controlI = controlI,
    controlD = controlD,
)

/**
 * Narrowing keeps only the low 16 or 8 bits, so out-of-range values wrap. For example, a
 * finalCuffPressure of 200 becomes the byte -56.
 */
internal fun NibpProcedureRequest.toMessage() = StartNibp(
    maxPressure = maxPressure.toShort(),
    slope = slope.toShort(),
    finalCuffPressure = finalCuffPressure.toByte(),
    minimumCurrent = minimumCurrent.toByte(),
    noCuffTime = noCuffTime.toByte(),
    controlP = controlP,
    controlI = controlI,
    controlD = controlD,
)

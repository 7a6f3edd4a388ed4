/*
 * Converts NIBP protocol messages to and from their little-endian byte layout using okio sinks and
 * sources. Each write method has a matching read method that must take the fields in the same
 * order and width, or values shift into the wrong fields. Float fields travel as the four bytes of
 * their IEEE 754 bit pattern. The read methods wrap their result in Result.success, so a source
 * that runs out of bytes throws from okio rather than returning a failed Result.
 */
package vet.inpulse.libcomm.core.protocol.nibp

import okio.BufferedSink
import okio.BufferedSource
import vet.inpulse.libcomm.core.protocol.message.NibpCalibrationParameters
import vet.inpulse.libcomm.core.protocol.message.SetNibpCalibrationParameters
import vet.inpulse.libcomm.core.protocol.message.SetNibpCalibrationPressure
import vet.inpulse.libcomm.core.protocol.message.StartNibp

class NibpMessageSerializer {
    companion object {
        //region Write methods

        fun writeStartNibp(sink: BufferedSink, message: StartNibp) {
            // The layout is 19 bytes: two 2-byte shorts, three single bytes, then three 4-byte
            // floats, all little-endian.
            sink.writeShortLe(message.maxPressure.toInt())
            sink.writeShortLe(message.slope.toInt())
            // writeByte keeps only the low 8 bits of the Int, so each of these three fields
            // occupies exactly one byte.
            sink.writeByte(message.finalCuffPressure.toInt())
            sink.writeByte(message.minimumCurrent.toInt())
            sink.writeByte(message.noCuffTime.toInt())
            // The gains are sent as raw float bits, so the receiver must rebuild them with
            // Float.fromBits rather than reading an integer value.
            sink.writeIntLe(message.controlP.toRawBits())
            sink.writeIntLe(message.controlI.toRawBits())
            sink.writeIntLe(message.controlD.toRawBits())
        }

        fun writeSetNibpCalibrationPressure(sink: BufferedSink, pressure: Short) {
            sink.writeShortLe(pressure.toInt())
        }

        /**
         * This uses the same 4-byte layout as writeNibpCalibrationParameters, so either reader
         * decodes the other's output.
         */
        fun writeSetNibpCalibrationParameters(sink: BufferedSink, calibrationGain: Float) {
            sink.writeIntLe(calibrationGain.toRawBits())
        }

        fun writeNibpCalibrationParameters(sink: BufferedSink, calibrationGain: Float) {
            sink.writeIntLe(calibrationGain.toRawBits())
        }

        //endregion

        //region Read methods

        fun readSetNibpCalibrationParameters(source: BufferedSource): Result<SetNibpCalibrationParameters> {
            // Reverses the toRawBits encoding: the four little-endian bytes become the identical
            // float value.
            val calibrationGain = Float.fromBits(source.readIntLe())
            return Result.success(
                SetNibpCalibrationParameters(
                    calibrationGain = calibrationGain
                )
            )
        }

        fun readSetNibpCalibrationPressure(source: BufferedSource): Result<SetNibpCalibrationPressure> {
            val pressure = source.readShortLe()
            return Result.success(
                SetNibpCalibrationPressure(
                    pressure = pressure
                )
            )
        }

        fun readNibpCalibrationParameters(source: BufferedSource): Result<NibpCalibrationParameters> {
            val calibrationGain = Float.fromBits(source.readIntLe())
            return Result.success(
                NibpCalibrationParameters(
                    calibrationGain = calibrationGain
                )
            )
        }

        /**
         * The order here must match writeStartNibp exactly; for example, swapping the two short
         * reads would put the slope into maxPressure.
         */
        fun readStartNibp(source: BufferedSource): Result<StartNibp> {
            val maxPressure = source.readShortLe()
            val slope = source.readShortLe( )
            val finalCuffPressure = source.readByte()
            val minimumCurrent = source.readByte()
            val noCuffTime = source.readByte()
            val controlP = Float.fromBits(source.readIntLe())
            val controlI = Float.fromBits(source.readIntLe())
            val controlD = Float.fromBits(source.readIntLe())
            return Result.success(
                StartNibp(
                    maxPressure = maxPressure,
                    slope = slope,
                    finalCuffPressure = finalCuffPressure,
                    minimumCurrent = minimumCurrent,
                    noCuffTime = noCuffTime,
                    controlP = controlP,
                    controlI = controlI,
                    controlD = controlD
                )
            )
        }

        //endregion
    }
}

/*
 * Reads and writes PPG calibration parameters, device states and diagnosis flags to and from okio
 * buffers in a fixed binary layout. A V2 calibration record is two 5-byte states, then one
 * controlWindow byte, then 36-byte control phase configs until the data runs out. Each read method
 * consumes bytes in the same order its write counterpart emits them, so a change on one side needs
 * the same change on the other. Half-byte fields are packed with assembleBitField on write and
 * split with shifts and masks on read.
 */
package vet.inpulse.libcomm.core.protocol.ppg

import kotlin.experimental.and
import kotlin.experimental.inv

import okio.BufferedSink
import okio.BufferedSource

import vet.inpulse.libcomm.core.device.data.PpgCalibrationParameters
import vet.inpulse.libcomm.core.device.data.PpgDiagnosis
import vet.inpulse.libcomm.core.device.data.PpgSampleStatus
import vet.inpulse.libcomm.core.device.data.PpgState

internal object PpgCommonSerializer {
    // Places [upper] in the bits outside [maskLower] and [lower] in the bits covered by it.
    private fun assembleBitField(upper: Byte, lower: Byte, maskLower: Byte): Int {
        val maskUpper = maskLower.inv()
        // A maskLower of 0x0F gives a maskUpper of 0xF0, whose Int form has 4 trailing zeros, so
        // upper is shifted left by 4. For example, upper 1 and lower 2 yield 0x12. Bits of upper
        // shifted past the low byte stay in the Int, but writeByte keeps only the low 8 bits.
        return (upper.toInt() shl maskUpper.toInt().countTrailingZeroBits()) and maskUpper.toInt() or (lower and maskLower).toInt()
    }

    fun readPpgCalibrationParametersV2(source: BufferedSource): PpgCalibrationParameters.V2 {
        val leadOffEvaluationState = readPpgStateV2(source)
        val initialCalibrationState = readPpgStateV2(source)
        val controlWindow = source.readByte().toUByte().toInt()
        // Control phase configs fill the rest of the payload.
        buildList {
            // Each config is 4 single bytes plus 8 little-endian ints, 36 bytes in all. The loop
            // ends once fewer than 36 bytes can be buffered, which leaves any shorter tail unread.
            // If no config follows, the list is empty.
            while (source.request(36L)) {
                add(readPpgControlPhaseConfig(source))
            }
        }.let { controlPhaseConfigOrder ->
            return PpgCalibrationParameters.V2(
                leadOffEvaluationState = leadOffEvaluationState,
                initialCalibrationState = initialCalibrationState,
                controlWindow = controlWindow,
                controlPhaseConfigOrder = controlPhaseConfigOrder
            )
        }
    }

    fun writePpgCalibrationParametersV2(sink: BufferedSink, params: PpgCalibrationParameters.V2) {
        writePpgStateV2(sink, params.leadOffEvaluationState)
        writePpgStateV2(sink, params.initialCalibrationState)
        sink.writeByte(params.controlWindow)
        // Configs are written in list order with no count prefix, because the reader takes configs
        // until the payload ends.
        params.controlPhaseConfigOrder.forEach { writePpgControlPhaseConfig(sink, it) }
    }

    fun readPpgControlPhaseConfig(source: BufferedSource): PpgCalibrationParameters.ControlPhaseConfig {
        val controlPhase = PpgCalibrationParameters.ControlPhase.fromByte(source.readByte())
        // minValue, maxValue and step are read as unsigned, so a byte 0xFF reads as 255 rather
        // than -1.
        val minValue = source.readByte().toUByte().toInt()
        val maxValue = source.readByte().toUByte().toInt()
        val step = source.readByte().toUByte().toInt()
        val redMin = source.readIntLe()
        val redMax = source.readIntLe()
        val aRedMin = source.readIntLe()
        val aRedMax = source.readIntLe()
        val irMin = source.readIntLe()
        val irMax = source.readIntLe()
        val aIrMin = source.readIntLe()
        val aIrMax = source.readIntLe()
        return PpgCalibrationParameters.ControlPhaseConfig(
            controlPhase = controlPhase,
            minValue = minValue,
            maxValue = maxValue,
            step = step,
            redMin = redMin,
            redMax = redMax,
            aRedMin = aRedMin,
            aRedMax = aRedMax,
            irMin = irMin,
            irMax = irMax,
            aIrMin = aIrMin,
            aIrMax = aIrMax
        )
    }

    fun writePpgControlPhaseConfig(sink: BufferedSink, config: PpgCalibrationParameters.ControlPhaseConfig) {
        sink.writeByte(config.controlPhase.hwByte.toInt())
        sink.writeByte(config.minValue)
        sink.writeByte(config.maxValue)
        sink.writeByte(config.step)
        sink.writeIntLe(config.redMin)
        sink.writeIntLe(config.redMax)
        sink.writeIntLe(config.aRedMin)
        sink.writeIntLe(config.aRedMax)
        sink.writeIntLe(config.irMin)
        sink.writeIntLe(config.irMax)
        sink.writeIntLe(config.aIrMin)
        sink.writeIntLe(config.aIrMax)
    }

    fun readPpgStateV2(source: BufferedSource): PpgState {
        // The gain bytes are read signed, but the shifts and 0x0F masks below isolate each nibble,
        // so the sign has no effect. For example, 0x10 splits into gain 1 and gain 0.
        val g1 = source.readByte().toInt()
        val g2 = source.readByte().toInt()
        val ledR = source.readByte().toUByte().toInt()
        val ledIR = source.readByte().toUByte().toInt()
        val ambdacStatus = source.readByte().toInt()
        // The upper nibble of this byte feeds PpgSampleStatus and the lower nibble becomes ambdac.
        // This mirrors writePpgStateV2, which puts status.byte high and ambdac low.
        val ambdac = ambdacStatus shr 4 and 0xF
        val status = PpgSampleStatus.fromByte(ambdac.toByte())
        return PpgState(
            gainRed1 = g1 shr 4 and 0x0F,
            gainRed2 = g1 and 0x0F,
            ledRed = ledR,
            gainIR1 = g2 shr 4 and 0x0F,
            gainIR2 = g2 and 0x0F,
            ledIR = ledIR,
            ambdac = ambdacStatus and 0x0F,
            status = status
        )
    }

    fun writePpgStateV2(
        sink: BufferedSink,
        state: PpgState
    ) {
        val g1 = assembleBitField(
            upper = state.gainRed1.toByte(),
            lower = state.gainRed2.toByte(),
            maskLower = 0x0F
        )
        val g2 = assembleBitField(
            upper = state.gainIR1.toByte(),
            lower = state.gainIR2.toByte(),
            maskLower = 0x0F
        )
        val ambdacStatus = assembleBitField(
            upper = state.status.byte,
            lower = state.ambdac.toByte(),
            maskLower = 0x0F
        )
        sink.writeByte(g1)
        sink.writeByte(g2)
        sink.writeByte(state.ledRed)
        sink.writeByte(state.ledIR)
        sink.writeByte(ambdacStatus)
    }

    /**
     * The first byte supplies five flags from its bits 0x10 down to 0x01, and the second byte
     * eight flags from 0x80 down to 0x01. writePpgDiagnosis uses the same masks, so the two
     * methods round-trip.
     */
    fun readPpgDiagnosis(source: BufferedSource): PpgDiagnosis {
        val temperature = source.readByte().toInt()
        val temperatureStatus = source.readByte().toInt()
        return PpgDiagnosis(
            PD_ALM = temperature and 0x10 > 0,
            LED_ALM = temperature and 0x08 > 0,
            LED1OPEN = temperature and 0x04 > 0,
            LED2OPEN = temperature and 0x02 > 0,
            LEDSC = temperature and 0x01 > 0,
            OUTPSHGND = temperatureStatus and 0x80 > 0,
            OUTNSHGND = temperatureStatus and 0x40 > 0,
            PDOC = temperatureStatus and 0x20 > 0,
            PDSC = temperatureStatus and 0x10 > 0,
            INNSCGND = temperatureStatus and 0x08 > 0,
            INPSCGND = temperatureStatus and 0x04 > 0,
            INNSCLED = temperatureStatus and 0x02 > 0,
            INPSCLED = temperatureStatus and 0x01 > 0
        )
    }

    fun writePpgDiagnosis(sink: BufferedSink, diagnosis: PpgDiagnosis) {
        fun Int.maskIfTrue(mask: Int, condition: Boolean): Int = this or (if (condition) mask else 0)

        // Bits 0x20 to 0x80 of the first byte are never set here, and readPpgDiagnosis ignores
        // them.
        val byte1 = 0b000000
            .maskIfTrue(0x10, diagnosis.PD_ALM)
            .maskIfTrue(0x08, diagnosis.LED_ALM)
            .maskIfTrue(0x04, diagnosis.LED1OPEN)
            .maskIfTrue(0x02, diagnosis.LED2OPEN)
            .maskIfTrue(0x01, diagnosis.LEDSC)
        val byte2 = 0b00000000
            .maskIfTrue(0x80, diagnosis.OUTPSHGND)
            .maskIfTrue(0x40, diagnosis.OUTNSHGND)
            .maskIfTrue(0x20, diagnosis.PDOC)
            .maskIfTrue(0x10, diagnosis.PDSC)
            .maskIfTrue(0x08, diagnosis.INNSCGND)
            .maskIfTrue(0x04, diagnosis.INPSCGND)
            .maskIfTrue(0x02, diagnosis.INNSCLED)
            .maskIfTrue(0x01, diagnosis.INPSCLED)
        sink.writeByte(byte1)
        sink.writeByte(byte2)
    }
}

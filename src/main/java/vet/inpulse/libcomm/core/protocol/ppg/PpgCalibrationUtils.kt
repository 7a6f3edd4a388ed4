/*
 * Default version-2 PPG calibration parameters. They hold two PpgState presets: a lead-off
 * evaluation state with both LED values at 127, and an initial calibration state with both at 255.
 * They also hold an ordered list of four control phase configs: G1, AMBDAC, G2, then LEDS. Each
 * phase config gives a value range with a step, plus min/max windows for the red, aRed, IR and aIr
 * readings. The values must fit the binary layout used by PpgCommonSerializer.
 */
package vet.inpulse.libcomm.core.protocol.ppg

import vet.inpulse.libcomm.core.device.data.PpgCalibrationParameters
import vet.inpulse.libcomm.core.device.data.PpgState

/**
 * The serializer packs each gain into a 4-bit half byte, so gains must stay within 0..15 to read
 * back the same. It writes LED values, controlWindow, minValue, maxValue and step as single bytes,
 * so those must stay within 0..255. The window bounds are written as 32-bit little-endian ints.
 */
internal val ppgDefaultCalibrationConfig = PpgCalibrationParameters.V2(
    leadOffEvaluationState = PpgState(
        gainRed1 = 1,
        gainRed2 = 0,
        ledRed = 127,
        gainIR1 = 1,
        gainIR2 = 0,
        ledIR = 127,
        ambdac = 0
    ),
    initialCalibrationState = PpgState(
        gainRed1 = 1,
        gainRed2 = 0,
        ledRed = 255,
        gainIR1 = 1,
        gainIR2 = 0,
        ledIR = 255,
        ambdac = 0
    ),
    controlWindow = 6,
    controlPhaseConfigOrder = listOf(
        PpgCalibrationParameters.ControlPhaseConfig(
            controlPhase = PpgCalibrationParameters.ControlPhase.G1,
            minValue = 1,
            maxValue = 7,
            step = 1,
            redMin = 800000,
            redMax = 1200000,
            aRedMin = -2000000,
            aRedMax = 2000000,
            irMin = 800000,
            irMax = 1200000,
            aIrMin = -2000000,
            aIrMax = 2000000
        ),
        PpgCalibrationParameters.ControlPhaseConfig(
            controlPhase = PpgCalibrationParameters.ControlPhase.AMBDAC,
            minValue = 0,
            maxValue = 10,
            step = 1,
            redMin = 0,
            redMax = 2000000,
            aRedMin = -800000,
            aRedMax = -400000,
            irMin = 0,
            irMax = 2000000,
            aIrMin = -80000,
            aIrMax = -40000
        ),
        PpgCalibrationParameters.ControlPhaseConfig(
            controlPhase = PpgCalibrationParameters.ControlPhase.G2,
            minValue = 0,
            maxValue = 4,
            step = 1,
            redMin = 1000000,
            redMax = 1400000,
            aRedMin = -2000000,
            aRedMax = 2000000,
            irMin = 1000000,
            irMax = 1400000,
            aIrMin = -2000000,
            aIrMax = 2000000
        ),
        PpgCalibrationParameters.ControlPhaseConfig(
            controlPhase = PpgCalibrationParameters.ControlPhase.LEDS,
            minValue = 128,
            maxValue = 255,
            step = 10,
            redMin = -1700000,
            redMax = 1700000,
            aRedMin = -1700000,
            aRedMax = 1700000,
            irMin = -1700000,
            irMax = 1700000,
            aIrMin = -1700000,
            aIrMax = 1700000
        )
    )
)

package vet.inpulse.libcomm.core.device.data

/**
 * A class responsible for holding the procedure request buffer for NIBP readings
 *
 * @param maxPressure the max pressure that the device needs to attain
 * @param slope the inflation / deflation speed
 * @param finalCuffPressure the final pressure of the cuff
 * @param minimumCurrent The minimum current for detection in the implemented algorithm
 * @param noCuffTime The no-cuff time setting
 * @param controlP The proportional for the controller
 * @param controlI The integral for the controller
 * @param controlD The derivative for the controller
 *
 */
data class NibpProcedureRequest(
    val maxPressure: Int,
    val slope: Int,
    val finalCuffPressure: Int,
    val minimumCurrent: Int,
    val noCuffTime: Int,
    val controlP: Float,
    val controlI: Float,
    val controlD: Float
) {
    companion object {
        /**
         * All ranges include both ends, so a max pressure of 0 or 320 is accepted.
         */
        val VALID_MAX_PRESSURE_RANGE = IntRange(start = 0, endInclusive = 320)
        val VALID_SLOPE = IntRange(start = 3, endInclusive = 20)
        val VALID_FINAL_CUFF_PRESSURE = IntRange(start = 0, endInclusive = 100)
        val VALID_MINIMUM_CURRENT = IntRange(start = 5, endInclusive = 15)
        val VALID_NO_CUFF_TIME = IntRange(start = 0, endInclusive = 20)

        /**
         * Does not check the values; call valid() before use. The deflation slope argument becomes
         * the slope field.
         */
        fun create(
            maxPressure: Int,
            deflationSlope: Int,
            finalCuffPressure: Int = 30,
            minimumCurrent: Int = 10,
            noCuffTime: Int = 4,
            controlP: Float = 0.15f,
            controlI: Float = 0.25f,
            controlD: Float = 0.13f
        ): NibpProcedureRequest {
            return NibpProcedureRequest(
                maxPressure = maxPressure,
                slope = deflationSlope,
                finalCuffPressure = finalCuffPressure,
                minimumCurrent = minimumCurrent,
                noCuffTime = noCuffTime,
                controlP = controlP,
                controlI = controlI,
                controlD = controlD
            )
        }
    }

    /**
     * Determines if this procedure request object is valid
     */
    fun valid(): Boolean {
        // The controller gains are never range-checked, so any float, NaN included, still passes.
        return maxPressure in VALID_MAX_PRESSURE_RANGE
                && slope in VALID_SLOPE
                && finalCuffPressure in VALID_FINAL_CUFF_PRESSURE
                && minimumCurrent in VALID_MINIMUM_CURRENT
                && noCuffTime in VALID_NO_CUFF_TIME
    }
}

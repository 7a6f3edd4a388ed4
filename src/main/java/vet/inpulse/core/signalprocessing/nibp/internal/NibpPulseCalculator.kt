package vet.inpulse.core.signalprocessing.nibp.internal

/*
Calculates a list of found peaks on the oscillometry data.

The signal is lowpassed at fc = 1.6Hz
 */
internal interface NibpPulseCalculator {
    /**
     * Only samples offset until offset+length are searched; the default length runs to the end of
     * the array.
     */
    fun calculatePulsePeaks(
        oscillometryData: FloatArray,
        offset: Int = 0,
        length: Int = oscillometryData.size - offset
    ): NibpPulseInfo
}

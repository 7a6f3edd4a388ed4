package vet.inpulse.core.signalprocessing.nibp.internal;

public abstract class NibpPulseCalculatorKt {
    /**
     * Bit 2 defaults the start to 0 and bit 4 defaults the length to the rest of fArr after the
     * start. Mask 6 on 100 samples scans 0 to 100.
     */
    public static NibpPulseInfo calculatePulsePeaks$default(NibpPulseCalculator example, float[] fArr, int i, int i2, int i3, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: calculatePulsePeaks");
        }
        if ((i3 & 2) != 0) {
            i = 0;
        }
        if ((i3 & 4) != 0) {
            i2 = fArr.length - i;
        }
        return example.calculatePulsePeaks(fArr, i, i2);
    }
}

/*
 * Supplies the default-argument bridge for PpgParametersProvider.synchronize. When bit 1 of the
 * mask is set, the URL argument is replaced by a fixed calibration-parameters JSON address. The
 * call is then forwarded with the continuation.
 */
package vet.inpulse.core.acquisition.modules.implementations.ppg.calibration;

import kotlin.coroutines.Continuation;

public abstract class PpgCalibrationKt {
    static {
        // Loads PpgParametersProvider's companion.
        PpgParametersProvider.Companion companion = PpgParametersProvider.Companion;
    }

    public static Object synchronize$default(PpgParametersProvider example, String str, Continuation continuation, int i, Object obj) {
        // A non-null marker signals a super call, which this bridge refuses.
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: synchronize");
        }
        // Mask 1 swaps str for the built-in address, while mask 0 passes str through unchanged.
        if ((i & 1) != 0) {
            str = "https://spaces.calibration.example/monitor-parameters/ppg/v2/ppgCalibrationParameters.json";
        }
        return example.synchronize(str, continuation);
    }
}

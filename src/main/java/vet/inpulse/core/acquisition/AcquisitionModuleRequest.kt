/*
 * Holds one on/off flag per acquisition module in an immutable data class. Companion factories
 * build the common combinations, so callers need not spell out all five flags.
 */
package vet.inpulse.core.acquisition

/**
 * Describes which acquisition modules are requested.
 */
data class AcquisitionModuleRequest(
    val ecg: Boolean,
    val ppg: Boolean,
    val temperature: Boolean,
    val nibp: Boolean,
    val capno: Boolean,
) {
    companion object {
        /**
         * Turns on all five modules.
         */
        fun all(): AcquisitionModuleRequest {
            return AcquisitionModuleRequest(
                ecg = true,
                ppg = true,
                temperature = true,
                nibp = true,
                capno = true,
            )
        }

        /**
         * Turns on ECG and NIBP only, leaving ppg, temperature and capno off.
         */
        fun ecgAndNibp(): AcquisitionModuleRequest {
            return AcquisitionModuleRequest(
                ecg = true,
                ppg = false,
                temperature = false,
                nibp = true,
                capno = false,
            )
        }

        /**
         * Turns on NIBP alone, the smallest of the three presets.
         */
        fun onlyNibp(): AcquisitionModuleRequest {
            return AcquisitionModuleRequest(
                ecg = false,
                ppg = false,
                temperature = false,
                nibp = true,
                capno = false,
            )
        }
    }
}

/*
 * Holds one snapshot of alarm flags for the acquisition channels, all false by default, and folds
 * them into per-channel and overall summaries. Each summary is an OR of flags, so any single
 * raised flag makes it true.
 */
package vet.inpulse.core.acquisition.modules.implementations.alerts

data class AcquisitionAlertState(
    val ecgPeakNotFound: Boolean = false,
    val ecgFrequencyTooLow: Boolean = false,
    val ecgFrequencyTooHigh: Boolean = false,

    val ppgPulseNotFound: Boolean = false,
    val ppgPulseTooLow: Boolean = false,
    val ppgPulseTooHigh: Boolean = false,

    val spo2TooLow: Boolean = false,
    val spo2TooHigh: Boolean = false,

    val nibpSystolicTooLow: Boolean = false,
    val nibpSystolicTooHigh: Boolean = false,
    val nibpDiastolicTooLow: Boolean = false,
    val nibpDiastolicTooHigh: Boolean = false,

    val temperature1Disconnected: Boolean = false,
    val temperature1TooLow: Boolean = false,
    val temperature1TooHigh: Boolean = false,

    val temperature2Disconnected: Boolean = false,
    val temperature2TooLow: Boolean = false,
    val temperature2TooHigh: Boolean = false,

    val temperatureDeltaTooHigh: Boolean = false,
) {
    /**
     * Derived flags are body properties, so each is computed once per instance, recomputed by
     * copy() because it runs the constructor, and left out of equals, hashCode and toString.
     */
    val anyIssuesWithEcg = ecgPeakNotFound ||
            ecgFrequencyTooLow ||
            ecgFrequencyTooHigh

    val anyIssuesWithSpo2 = spo2TooLow ||
            spo2TooHigh

    val anyIssuesWithPpg = ppgPulseNotFound ||
            ppgPulseTooLow ||
            ppgPulseTooHigh

    val anyIssuesWithNibp = nibpSystolicTooLow ||
            nibpSystolicTooHigh ||
            nibpDiastolicTooLow ||
            nibpDiastolicTooHigh

    val anyIssuesWithTemperature1 = temperature1Disconnected ||
            temperature1TooLow ||
            temperature1TooHigh

    val anyIssuesWithTemperature2 = temperature2Disconnected ||
            temperature2TooLow ||
            temperature2TooHigh

    /**
     * The delta flag belongs to neither sensor group, so it is counted only here.
     */
    val anyIssuesWithTemperature = anyIssuesWithTemperature1 ||
            anyIssuesWithTemperature2 ||
            temperatureDeltaTooHigh

    /**
     * This must stay below the group values it reads, because initializers run in declaration
     * order and a group read before its own initializer would still be false.
     */
    val anyIssues = anyIssuesWithEcg ||
            anyIssuesWithSpo2 ||
            anyIssuesWithPpg ||
            anyIssuesWithNibp ||
            anyIssuesWithTemperature
}

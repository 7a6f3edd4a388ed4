/*
 * Models the alert flags for each monitored vital sign as immutable data objects, and each one
 * reduces its own flags to a single hasIssues answer. CompositeAlertState groups any mix of these
 * states, including other composites, so callers can ask one question of the whole set.
 */
package vet.inpulse.core.acquisition.modules.implementations.alerts

sealed interface AlertState {
    val hasIssues: Boolean

    data class CompositeAlertState(
        val states: List<AlertState>
    ): AlertState {
        /**
         * Computed once at construction from each child's own value, so nested composites are
         * covered. An empty list yields false.
         */
        override val hasIssues: Boolean = states.any { state -> state.hasIssues }
    }

    data class EcgAlertState(
        val ecgPeakNotFound: Boolean = false,
        val ecgFrequencyTooLow: Boolean = false,
        val ecgFrequencyTooHigh: Boolean = false
    ) : AlertState {
        /**
         * Declared in the class body, so it is left out of equals and hashCode. A copy builds a
         * new instance, which recomputes it from the new flags.
         */
        override val hasIssues: Boolean =
            ecgPeakNotFound || ecgFrequencyTooLow || ecgFrequencyTooHigh
    }

    data class PpgAlertState(
        val ppgPulseNotFound: Boolean = false,
        val ppgPulseTooLow: Boolean = false,
        val ppgPulseTooHigh: Boolean = false
    ) : AlertState {
        override val hasIssues: Boolean =
            ppgPulseNotFound || ppgPulseTooLow || ppgPulseTooHigh
    }

    data class Spo2AlertState(
        val spo2TooLow: Boolean = false,
        val spo2TooHigh: Boolean = false
    ) : AlertState {
        override val hasIssues: Boolean = spo2TooLow || spo2TooHigh
    }

    data class NibpAlertState(
        val nibpSystolicTooLow: Boolean = false,
        val nibpSystolicTooHigh: Boolean = false,
        val nibpDiastolicTooLow: Boolean = false,
        val nibpDiastolicTooHigh: Boolean = false
    ) : AlertState {
        override val hasIssues: Boolean =
            nibpSystolicTooLow || nibpSystolicTooHigh || nibpDiastolicTooLow || nibpDiastolicTooHigh
    }

    data class TemperatureAlertState(
        val temperature1Disconnected: Boolean = false,
        val temperature1TooLow: Boolean = false,
        val temperature1TooHigh: Boolean = false,
        val temperature2Disconnected: Boolean = false,
        val temperature2TooLow: Boolean = false,
        val temperature2TooHigh: Boolean = false,
        val temperatureDeltaTooHigh: Boolean = false,
    ) : AlertState {
        /**
         * The per-probe summaries show which sensor raised the alert. The delta flag belongs to
         * neither probe, so only hasIssues counts it.
         */
        val anyIssuesWithTemperature1 = temperature1Disconnected || temperature1TooLow || temperature1TooHigh
        val anyIssuesWithTemperature2 = temperature2Disconnected || temperature2TooLow || temperature2TooHigh

        override val hasIssues: Boolean = anyIssuesWithTemperature1
                || anyIssuesWithTemperature2
                || temperatureDeltaTooHigh
    }
}

package vet.inpulse.core.client.utils

import java.util.Locale

import vet.inpulse.core.client.shared.utils.coreLogModule
import vet.inpulse.core.models.utils.CountryUtilityFrequency
import vet.inpulse.core.models.utils.UtilityFrequency

/**
 * Identifies the appropriate electrical utility frequency based on the user's location.
 * Uses the geolocation service to determine the country and maps it to the standard frequency.
 */
internal class UtilityFrequencyIdentifier(
    private val geolocationService: GeolocationService,
) {
    private val logger = coreLogModule.getLogger(UtilityFrequencyIdentifier::class)

    /**
     * Identifies the utility frequency for the user's current location.
     *
     * @return Result containing the detected UtilityFrequency or failure with error information
     */
    suspend fun identifyUtilityFrequency(): Result<UtilityFrequency> {
        val countryCodeResult = geolocationService.getCountryCode()

        // Runs only when the lookup succeeded; a geolocation failure stays a failure.
        val result = countryCodeResult.map { isoCode ->
            val upperIsoCode = isoCode.uppercase(Locale.US)
            // Matching uses an upper-cased code with a fixed locale, so "gb" finds the "GB" entry
            // whatever the device language.
            val country = CountryUtilityFrequency.entries.find { it.isoCode == upperIsoCode }
            logger.d{
                "Detected country: ${country?.countryName}, isoCode: ${country?.isoCode}, frequency: ${country?.frequency}."
            }
            // An unmatched country is a success holding UNKNOWN, not a failure, so callers must
            // check for it.
            country?.frequency ?: UtilityFrequency.UNKNOWN
        }

        // Only lookup failures are logged here; UNKNOWN results are not.
        result.exceptionOrNull()?.let {
            logger.e(it){
                "Could not identify electrical standard frequency."
            }
        }

        return result
    }
}

/*
 * Converts an instant to local date-time in the configured zone, which is the system default
 * unless one is given. It takes that value's ISO-8601 string and passes it with numMsDigits to the
 * millisecond-digits helper.
 */
package vet.inpulse.shared.all.log

import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

public class DefaultInstantFormatter(
    private val timeZone: TimeZone = TimeZone.currentSystemDefault(),
    private val numMsDigits: Int = 3,
) : InstantFormatter {
    override fun format(instant: Instant): String {
        return LocalDateTimeAsISO8601(
            instant.toLocalDateTime(timeZone)
                .toString()
        ).value
            .withSameNumberOfDigitsForMs(numMsDigits)
    }
}

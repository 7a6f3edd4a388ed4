/*
 * Produces a log line that shows the MAC-match, possible-dongle and overall validity flags.
 */
package vet.inpulse.libcomm.core.locator

internal class GetValidatorLog(
    private val macMatches: Boolean,
    private val mightBeDongle: Boolean,
    private val valid: Boolean
    ) : (() -> String) {
    override fun invoke(): String = "macMatches: $macMatches, mightBeDongle: $mightBeDongle, valid: $valid"
}

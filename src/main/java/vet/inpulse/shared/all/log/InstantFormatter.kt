/*
 * Single-method interface turning an Instant into text; lambdas can implement it.
 */
package vet.inpulse.shared.all.log

import kotlinx.datetime.Instant

fun interface InstantFormatter {

    fun format(instant : Instant): String

}

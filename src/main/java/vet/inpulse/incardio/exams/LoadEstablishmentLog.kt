/*
 * Supplies, as a String-returning function, the fixed log message naming loadEstablishment().
 */
package vet.inpulse.incardio.exams

internal object LoadEstablishmentLog : () -> String {
    override fun invoke() = "loadEstablishment()"
}

/*
 * Constant log message noting that the service already held an exam.
 */
package vet.inpulse.incardio.acquisition

internal object ServiceAlreadyExamLog: () -> String {
    override operator fun invoke() = "service already had exam!"
}

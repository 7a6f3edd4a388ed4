/*
 * Formats the loading flag into a log line when invoked, for example isLoading: true.
 */
package vet.inpulse.incardio.exams

internal class LoadingLogMessage(private val isLoading: Boolean) : () -> String {
    override fun invoke(): String = "isLoading: $isLoading"
}

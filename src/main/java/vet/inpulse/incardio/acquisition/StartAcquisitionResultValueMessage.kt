/*
 * Lazily formats the full Result of starting acquisition, whether it holds a value or an
 * exception.
 */
package vet.inpulse.incardio.acquisition

@Suppress("UNUSED")
data class StartAcquisitionResultValueMessage(
    private val startAcquisitionResult: Result<Any?>
) : () -> String {
    override fun invoke() = "startAcquisitionResult: $startAcquisitionResult"
}

/*
 * Lazily formats the boolean outcome of starting acquisition, followed by a visual arrow marker.
 */
package vet.inpulse.incardio.acquisition

@Suppress("UNUSED")
data class StartAcquisitionResultMessage(
    private val result: Boolean
) : () -> String {
    override fun invoke() = "startAcquisitionResult: returning $result <<<<<<<<"
}

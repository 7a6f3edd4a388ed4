package vet.inpulse.incardio.acquisition

internal class ServiceStateLog(val state: ServiceState) : () -> String {
    /**
     * The text is the state's toString(), computed each time this is invoked.
     */
    override operator fun invoke(): String = "$state"
}

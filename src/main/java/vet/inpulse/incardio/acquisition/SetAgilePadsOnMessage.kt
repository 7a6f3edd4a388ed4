/*
 * Lazily formats text naming the setAgilePadsOn call and its on or off flag.
 */
package vet.inpulse.incardio.acquisition

@Suppress("UNUSED")
data class SetAgilePadsOnMessage(private val isOn: Boolean) : () -> String {
    override fun invoke(): String {
        return "setAgilePadsOn(): isOn: $isOn"
    }

}

/*
 * A singleton lambda that yields the fixed text naming the toggleBeep call.
 */
package vet.inpulse.incardio.acquisition

data object ToggleBeepMessage : () -> String {
    override fun invoke() = "toggleBeep()"
}

/*
 * A singleton lambda that yields the fixed text naming the saveBack call.
 */
package vet.inpulse.incardio.acquisition

data object SaveBackMessage : () -> String {
    override fun invoke(): String {
        return "saveBack()"
    }
}

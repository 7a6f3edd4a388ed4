/*
 * Function object returning false every time it is invoked.
 */
package vet.inpulse.incardio

object AppBarConfigurationDefaultFalse : () -> Boolean {
    override fun invoke(): Boolean {
        return false
    }
}

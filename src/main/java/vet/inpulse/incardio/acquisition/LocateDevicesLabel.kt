/*
 * Supplies the fixed label "locateDevices()" each time it is invoked.
 */
package vet.inpulse.incardio.acquisition

private object LocateDevicesLabel: Function0<String> {
    override fun invoke(): String = "locateDevices()"
}

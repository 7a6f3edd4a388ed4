/*
 * Produces a log line that names the interface info being built and the interface of the IO
 * operator it runs on.
 */
package vet.inpulse.libcomm.core.locator

import vet.inpulse.libcomm.core.io.IOOperator

internal class TryToBuildDeviceLog(
    private val info: DeviceInterfaceInfo,
    private val ioOperator: IOOperator
    ) : (() -> String) {
    override fun invoke(): String {
        return "trying to build device $info - on interface ${ioOperator.`interface`}"
    }
}

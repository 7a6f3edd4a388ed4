/*
 * Forwards the controller's connection status changes to the status collector; a null controller
 * returns at once.
 */
package vet.inpulse.incardio.acquisition

import vet.inpulse.core.acquisition.AcquisitionController

internal suspend fun AcquisitionService.monitorConnectionStatus(controller: AcquisitionController?) {
  controller?.connectionStatus?.collect(ConnectionStatusCollector(this))
}

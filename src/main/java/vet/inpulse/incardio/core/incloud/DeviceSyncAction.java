/*
 * RxJava Action that runs one device synchronization step: it picks download or upload by kind and
 * passes the manager and the shared InCloudSyncAnswer to the matching static helper.
 */
package vet.inpulse.incardio.core.incloud;

import io.reactivex.rxjava3.functions.Action;

import java.io.IOException;

import vet.inpulse.incardio.core.exceptions.database.DatabaseException;
import vet.inpulse.incardio.core.exceptions.incloud.InCloudException;

public final class DeviceSyncAction implements Action {

  // 0 downloads the devices, any other value uploads them
  public final int kind;

  /**
   * Manager and answer are handed unchanged to the helper on each run, so repeated runs target the
   * same objects.
   */
  public final InCloudSynchronizationManager $receiver;

  public final InCloudSyncAnswer $answer;

  public DeviceSyncAction(InCloudSynchronizationManager $receiver, InCloudSyncAnswer $answer, int kind) {
    this.kind = kind;
    this.$receiver = $receiver;
    this.$answer = $answer;
  }

  @Override
  public final void run() throws IOException, DatabaseException, InCloudException {
    // Only 0 selects download; 1, -1 or any other value falls to the upload branch.
    switch (kind) {
      case 0:
        InCloudSynchronizationManager$synchronizeDevices$download$1.retrieveDevice($receiver, $answer);
        break;
      default:
        InCloudSynchronizationManager$synchronizeDevices$upload$1.sendDevice($receiver, $answer);
    }
  }
}

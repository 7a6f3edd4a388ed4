/*
 * RxJava Supplier that yields the value returned by the download or upload helper's identity
 * method for the shared SynchronizationElement.Builder; kind 0 picks download, any other value
 * upload.
 */
package vet.inpulse.incardio.core.incloud;

import io.reactivex.rxjava3.functions.Supplier;

public final class DeviceSyncSupplier implements Supplier {
  // 0 downloads the devices, any other value uploads them
  public final int kind;

  public final SynchronizationElement.Builder $syncElementBuilder;

  public DeviceSyncSupplier(SynchronizationElement.Builder $syncElementBuilder, int kind) {
    this.kind = kind;
    this.$syncElementBuilder = $syncElementBuilder;
  }

  @Override
  public final Object get() {
    // Same kind rule as DeviceSyncAction and DeviceSyncErrorHandler: only 0 means download.
    switch (kind) {
      case 0:
        return InCloudSynchronizationManager$synchronizeDevices$download$1.identity($syncElementBuilder);
      default:
        return InCloudSynchronizationManager$synchronizeDevices$upload$1.identity($syncElementBuilder);
    }
  }
}

/*
 * RxJava Function that turns a device synchronization error into the value the download or upload
 * helper's withError builds from the shared SynchronizationElement.Builder.
 */
package vet.inpulse.incardio.core.incloud;

import io.reactivex.rxjava3.functions.Function;

public final class DeviceSyncErrorHandler implements Function {
  // 0 downloads the devices, any other value uploads them
  public final int kind;

  public final SynchronizationElement.Builder $syncElementBuilder;

  public DeviceSyncErrorHandler(SynchronizationElement.Builder $syncElementBuilder, int kind) {
    this.kind = kind;
    this.$syncElementBuilder = $syncElementBuilder;
  }

  @Override
  public final Object apply(Object o) {
    switch (kind) {
      case 0:
        // The raw input is cast to Throwable; anything else fails with ClassCastException before
        // the helper runs.
        return InCloudSynchronizationManager$synchronizeDevices$download$1.withError($syncElementBuilder, (Throwable) o);
      default:
        return InCloudSynchronizationManager$synchronizeDevices$upload$1.withError($syncElementBuilder, (Throwable) o);
    }
  }
}

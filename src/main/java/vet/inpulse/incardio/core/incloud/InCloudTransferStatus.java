/*
 * Immutable progress snapshot of a transfer, created only through Builder, which fixes the total
 * once and makes a new status per update.
 */
package vet.inpulse.incardio.core.incloud;

public class InCloudTransferStatus {
  public final long bytesTransfered, totalBytes;
  public final float percentTransfered;

  private InCloudTransferStatus(long bytesTransfered, long totalBytes, float percentTransfered) {
    this.bytesTransfered = bytesTransfered;
    this.totalBytes = totalBytes;
    this.percentTransfered = percentTransfered;
  }

  public static class Builder {
    private final long totalBytes;

    public Builder(long totalBytes) {
      this.totalBytes = totalBytes;
    }

    public InCloudTransferStatus updateStatus(long bytesTransfered) {
      // Percent of the total as a float, e.g. 250 of 1000 bytes gives 25.0; a total of 0 yields
      // infinity or NaN rather than an exception.
      final float percentTransfered = bytesTransfered * 100f / totalBytes;
      return new InCloudTransferStatus(bytesTransfered, totalBytes, percentTransfered);
    }
  }
}

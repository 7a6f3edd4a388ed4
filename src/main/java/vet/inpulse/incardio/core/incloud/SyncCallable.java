/*
 * Callable that runs one synchronization task chosen by kind: 0 syncs species and 1 syncs breeds
 * through SyncManagerHelper with a StaticDataVersionComparator, while any other value syncs one
 * exam's data through InCloudSynchronizationManager.
 */
package vet.inpulse.incardio.core.incloud;

import java.io.IOException;
import java.util.concurrent.Callable;

import vet.inpulse.incardio.core.entity.exam.Exam;
import vet.inpulse.incardio.core.exceptions.database.DatabaseException;
import vet.inpulse.incardio.core.exceptions.incloud.InCloudException;

public final class SyncCallable implements Callable {

  // 0 and 1 sync static data, any other value syncs the data of an exam
  public final int kind;

  /**
   * Typed as Object so one class serves both task shapes; call casts receiver and argument to the
   * types the kind needs.
   */
  public final Object $receiver;

  public final Object $fileDataVersions;

  public SyncCallable(int kind, Object receiver, Object $fileDataVersions) {
    this.kind = kind;
    this.$receiver = receiver;
    this.$fileDataVersions = $fileDataVersions;
  }

  @Override
  public final Object call() throws IOException, DatabaseException, InCloudException {
    // A receiver or argument of the wrong type for its kind throws ClassCastException only when
    // call runs, not at construction.
    switch (kind) {
      case 0:
        return SyncManagerHelper$syncStaticData$2.syncSpecies((SyncManagerHelper) $receiver,
         (StaticDataVersionComparator) $fileDataVersions);
      case 1:
        return SyncManagerHelper$syncStaticData$2.syncBreeds((SyncManagerHelper) $receiver,
         (StaticDataVersionComparator) $fileDataVersions);
      default:
        return InCloudSynchronizationManager$synchronizeAllExamData$1.syncExamData((InCloudSynchronizationManager) $receiver,
         (Exam) $fileDataVersions);
    }
  }
}

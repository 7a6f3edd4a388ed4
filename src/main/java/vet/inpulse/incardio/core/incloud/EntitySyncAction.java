/*
 * RxJava Action that synchronizes one entity class: kind 0 downloads through the download helper,
 * any other kind uploads through the upload helper, and both get the manager, the entity class and
 * the shared InCloudSyncAnswer.
 */
package vet.inpulse.incardio.core.incloud;

import io.reactivex.rxjava3.functions.Action;

import java.io.IOException;

import vet.inpulse.incardio.core.exceptions.database.DatabaseException;
import vet.inpulse.incardio.core.exceptions.incloud.InCloudException;

public final class EntitySyncAction implements Action {

  // 0 downloads the entities, any other value uploads them
  public final int kind;

  public final InCloudSynchronizationManager $receiver;

  /**
   * Raw Class, so nothing at compile time limits it to BaseEntity subtypes; the helpers receive it
   * as is.
   */
  public final Class $entityClass;

  public final InCloudSyncAnswer $entitySyncAnswer;

  public EntitySyncAction(InCloudSynchronizationManager $receiver, Class $entityClass, InCloudSyncAnswer $entitySyncAnswer, int kind) {
    this.kind = kind;
    this.$receiver = $receiver;
    this.$entityClass = $entityClass;
    this.$entitySyncAnswer = $entitySyncAnswer;
  }

  @Override
  public final void run() throws IOException, DatabaseException, InCloudException {
    // Checked IOException, DatabaseException and InCloudException from the helpers propagate out
    // of run, which Action allows because its run declares Throwable.
    switch (kind) {
      case 0:
        InCloudSynchronizationManager$syncEntities$download$1.downloadEntity(
         $receiver, $entityClass, $entitySyncAnswer);
        break;
      default:
        InCloudSynchronizationManager$syncEntities$upload$1.sendEntity(
         $receiver, $entityClass, $entitySyncAnswer);
        break;

    }
  }

}

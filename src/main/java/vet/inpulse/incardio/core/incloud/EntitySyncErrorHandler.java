/*
 * RxJava Function mapping a synchronization error for one entity class to the value built by
 * toRetrieveError for kind 0 or toSendError for any other kind, from the entity class, the shared
 * answer and the error.
 */
package vet.inpulse.incardio.core.incloud;

import io.reactivex.rxjava3.functions.Function;

public final class EntitySyncErrorHandler implements Function {
  // 0 downloads the entities, any other value uploads them
  public final int kind;

  public final Class $entityClass;

  public final InCloudSyncAnswer $entitySyncAnswer;

  public EntitySyncErrorHandler(Class $entityClass, InCloudSyncAnswer $entitySyncAnswer, int kind) {
    this.kind = kind;
    this.$entityClass = $entityClass;
    this.$entitySyncAnswer = $entitySyncAnswer;
  }

  @Override
  public final Object apply(Object o) {
    // The input is cast to Throwable, so a non-Throwable argument throws ClassCastException.
    switch (kind) {
      case 0:
        return InCloudSynchronizationManager$syncEntities$download$1.toRetrieveError($entityClass, $entitySyncAnswer, (Throwable) o);
      default:
        return InCloudSynchronizationManager$syncEntities$upload$1.toSendError($entityClass, $entitySyncAnswer, (Throwable) o);
    }
  }
}

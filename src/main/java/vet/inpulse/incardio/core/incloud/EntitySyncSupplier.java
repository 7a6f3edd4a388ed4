/*
 * RxJava Supplier producing the success value for one entity class: toRetrieveSuccess when kind is
 * 0, toSendSuccess otherwise, each fed the entity class and shared InCloudSyncAnswer;
 * EntitySyncErrorHandler builds the failure counterpart under the same kind rule.
 */
package vet.inpulse.incardio.core.incloud;

import io.reactivex.rxjava3.functions.Supplier;

public final class EntitySyncSupplier implements Supplier {
  // 0 downloads the entities, any other value uploads them
  public final int kind;

  public final Class $entityClass;

  public final InCloudSyncAnswer $entitySyncAnswer;

  public EntitySyncSupplier(Class $entityClass, InCloudSyncAnswer $entitySyncAnswer, int kind) {
    this.kind = kind;
    this.$entityClass = $entityClass;
    this.$entitySyncAnswer = $entitySyncAnswer;
  }

  @Override
  public final Object get() {
    switch (kind) {
      case 0:
        return InCloudSynchronizationManager$syncEntities$download$1.toRetrieveSuccess($entityClass, $entitySyncAnswer);
      default:
        return InCloudSynchronizationManager$syncEntities$upload$1.toSendSuccess($entityClass, $entitySyncAnswer);
    }
  }
}

/*
 * Kinds of entity that synchronization elements report on.
 */
package vet.inpulse.incardio.core.incloud;

import java.util.Locale;
import vet.inpulse.incardio.core.entity.BaseEntity;

public enum EntityType {
  ESTABLISHMENT,
  VETERINARIAN,
  OWNER,
  ANIMAL,
  EXAM,
  REPORT,
  EXAM_DATA,
  DEVICE,
  STATIC_DATA;

  /**
   * Upper-cases the simple class name with Locale.ROOT so the default locale cannot alter letters,
   * e.g. class Exam gives EXAM; a name matching no constant throws IllegalArgumentException.
   */
  public static EntityType getEntityTypeFromClass(Class<? extends BaseEntity> type) {
    return EntityType.valueOf(type.getSimpleName().toUpperCase(Locale.ROOT));
  }

}

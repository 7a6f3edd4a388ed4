/*
 * Gson serializer for BaseEntity values; it passes the entity, its declared type and the
 * serialization context unchanged to InCloudCommunicator.serializeBaseEntity and returns that
 * element.
 */
package vet.inpulse.incardio.core.incloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import vet.inpulse.incardio.core.entity.BaseEntity;

public final class EntitySerializer implements JsonSerializer<BaseEntity> {
  @Override
  public final JsonElement serialize(BaseEntity baseEntity,
                                     Type typeOfSrc,
                                     JsonSerializationContext context) {
    return InCloudCommunicator.serializeBaseEntity(baseEntity,typeOfSrc, context);
  }
}

package vet.inpulse.incardio.core.incloud.serializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

import vet.inpulse.incardio.core.persistence.users.UserDBService;

/**
 * JsonDeserializer that holds a target object and delegates, by kind, to the
 * matching CustomSerializer method. The target is a UserDBService for kinds 0
 * and 1, and a String otherwise.
 */
public final class UserDBServiceDeserializer implements JsonDeserializer {
    public final int kind;
    /**
     * Runtime type must match kind: UserDBService for 0 and 1, String for any other value.
     * Otherwise the cast in deserialize throws ClassCastException.
     */
    public final Object target;

    public UserDBServiceDeserializer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override public Object deserialize(JsonElement json, Type type, JsonDeserializationContext ctx) {
        switch (kind) {
            case 0: return CustomSerializer.deserializeAnimalBreed((UserDBService) target, json, type, ctx);
            case 1: return CustomSerializer.deserializeAnimalSpecies((UserDBService) target, json, type, ctx);
            // Every kind except 0 and 1 reaches this branch.
            default: return CustomSerializer.deserializeFile((String) target, json, type, ctx);
        }
    }
}

/*
 * Adapts Gson deserialization to calls that also need an ExamDBService: the service and a kind
 * code fixed at construction pick which CustomSerializer method handles every element.
 */
package vet.inpulse.incardio.core.incloud.serializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * JsonDeserializer that holds an ExamDBService and delegates, by kind, to the
 * matching CustomSerializer method.
 */
public final class ExamDBServiceDeserializer implements JsonDeserializer {
    public final int kind;
    public final vet.inpulse.incardio.core.persistence.exams.ExamDBService service;

    public ExamDBServiceDeserializer(vet.inpulse.incardio.core.persistence.exams.ExamDBService service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    @Override public Object deserialize(JsonElement json, Type type, JsonDeserializationContext ctx) {
        // Kind 0 resolves exam IDs; every other value, including negatives, falls through to
        // device-ID resolution.
        switch (kind) {
            case 0:  return CustomSerializer.deserializeExamId(service, json, type, ctx);
            default: return CustomSerializer.deserializeDeviceId(service, json, type, ctx);
        }
    }
}

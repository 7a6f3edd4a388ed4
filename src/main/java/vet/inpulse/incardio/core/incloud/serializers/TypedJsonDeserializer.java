/*
 * Lets one Gson deserializer class stand in for many. The kind code chosen at construction fixes
 * which static method every deserialize call forwards to, passing the element, target type and
 * context through unchanged. Codes 0 to 2 go to the sync-answer, system and
 * morphology-parameter-type methods on the builder-side classes, code 3 goes to exam, and codes 4
 * to 11 go to CustomSerializer methods.
 */
package vet.inpulse.incardio.core.incloud.serializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * JsonDeserializer that routes, by kind, to the matching static deserializer method.
 */
public final class TypedJsonDeserializer implements JsonDeserializer {
    public final int kind;
    public TypedJsonDeserializer(int kind) { this.kind = kind; }

    @Override public Object deserialize(JsonElement json, Type type, JsonDeserializationContext ctx) {
        // Any code not listed, whether negative or above 11, is handled as sampling bytes by the
        // default branch.
        switch (kind) {
            case 0:  return CommunicatorGsonBuilder$deviceSyncAnswerGson$2.deserializeSyncAnswer(json, type, ctx);
            case 1:  return CommunicatorGsonBuilder$incloudSystemGson$2.deserializeSystem(json, type, ctx);
            case 2:  return CommunicatorGsonBuilder$partialReportRetrieveGsonBuilder$2.deserializeMorphologyParameterType(json, type, ctx);
            case 3:  return CommunicatorGsonBuilder.deserializeExam(json, type, ctx);
            case 4:  return CustomSerializer.deserializeRemoteReportStatus(json, type, ctx);
            case 5:  return CustomSerializer.deserializeReportChartPage(json, type, ctx);
            case 6:  return CustomSerializer.deserializeMorphologyAnalysisParameterType(json, type, ctx);
            case 7:  return CustomSerializer.deserializeCancelReason(json, type, ctx);
            case 8:  return CustomSerializer.deserializeCalendar(json, type, ctx);
            case 9:  return CustomSerializer.deserializeFloatArray(json, type, ctx);
            case 10: return CustomSerializer.deserializeEcgComplex(json, type, ctx);
            case 11: return CustomSerializer.deserializePhoto(json, type, ctx);
            default: return CustomSerializer.deserializeSamplingAsBytes(json, type, ctx);
        }
    }
}

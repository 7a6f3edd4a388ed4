/*
 * Mirrors the typed deserializer on the writing side. A kind code fixed at construction selects
 * one static serializer, and each serialize call casts the source object to that method's
 * parameter type before forwarding it with the type and context. The kind must therefore match the
 * type the adapter is registered for, or the cast throws ClassCastException. Codes 0 and 1 are
 * both Device serializers, taken from two different builder-side classes.
 */
package vet.inpulse.incardio.core.incloud.serializers;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Calendar;

import vet.inpulse.incardio.core.entity.BaseEntity;
import vet.inpulse.incardio.core.entity.device.Device;
import vet.inpulse.incardio.core.entity.exam.CancelReason;
import vet.inpulse.incardio.core.entity.exam.RemoteReport;
import vet.inpulse.incardio.core.entity.exam.Sampling;
import vet.inpulse.incardio.core.entity.report.EcgComplex;
import vet.inpulse.incardio.core.entity.report.parameters.Parameter;
import vet.inpulse.incardio.core.entity.users.Photo;
import vet.inpulse.incardio.core.entity.users.animals.AnimalSpecies;

/**
 * JsonSerializer that routes, by kind, to the matching static serializer method.
 */
public final class TypedJsonSerializer implements JsonSerializer {
    public final int kind;
    public TypedJsonSerializer(int kind) { this.kind = kind; }

    @Override public JsonElement serialize(Object src, Type type, JsonSerializationContext ctx) {
        // Kind 2 accepts any BaseEntity and writes its ID. Kinds 3 to 11 cover report status,
        // photo, parameter, species, sampling, ECG complex, float array, file and cancel reason.
        switch (kind) {
            case 0:  return CommunicatorGsonBuilder$deviceGson$2.serializeDevice((Device) src, type, ctx);
            case 1:  return CommunicatorGsonBuilder$examSendGson$2.serializeDevice((Device) src, type, ctx);
            case 2:  return CustomSerializer.serializeId((BaseEntity) src, type, ctx);
            case 3:  return CustomSerializer.serializeRemoteReportStatus((RemoteReport.Status) src, type, ctx);
            case 4:  return CustomSerializer.serializePhoto((Photo) src, type, ctx);
            case 5:  return CustomSerializer.serializeParameter((Parameter) src, type, ctx);
            case 6:  return CustomSerializer.serializeAnimalSpecies((AnimalSpecies) src, type, ctx);
            case 7:  return CustomSerializer.serializeSampling((Sampling) src, type, ctx);
            case 8:  return CustomSerializer.serializeEcgComplex((EcgComplex) src, type, ctx);
            case 9:  return CustomSerializer.serializeFloatArray((float[]) src, type, ctx);
            case 10: return CustomSerializer.serializeFile((File) src, type, ctx);
            case 11: return CustomSerializer.serializeCancelReason((CancelReason) src, type, ctx);
            // Every code outside 0 to 11 is treated as a Calendar.
            default: return CustomSerializer.serializeCalendar((Calendar) src, type, ctx);
        }
    }
}

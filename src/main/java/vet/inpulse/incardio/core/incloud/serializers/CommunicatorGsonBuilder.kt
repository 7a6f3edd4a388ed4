/*
 * Builds the Gson instances used to exchange entities with the cloud service as JSON, one per kind
 * of payload and direction. Most of them start from one of two base builders:
 * createDefaultGsonBuilderForSerializers for sending and createDefaultGsonBuildersForDeserializers
 * for receiving. Both use snake_case field names and keep only @Expose fields. Type adapters from
 * CustomSerializer, or lambdas in this file, are then layered on per entity; receiving adapters
 * are given UserDBService or ExamDBService. Lazy properties are built on first read and then
 * reused, while reportRetrieveGson builds a new Gson on every call.
 */
package vet.inpulse.incardio.core.incloud.serializers

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.io.File
import java.lang.reflect.Type
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.UUID
import vet.inpulse.core.client.shared.utils.coreLogModule
import vet.inpulse.incardio.core.entity.device.Device
import vet.inpulse.incardio.core.entity.exam.CancelReason
import vet.inpulse.incardio.core.entity.exam.Exam
import vet.inpulse.incardio.core.entity.exam.RemoteReport
import vet.inpulse.incardio.core.entity.exam.Sampling
import vet.inpulse.incardio.core.entity.incloud.InCloudSystem
import vet.inpulse.incardio.core.entity.incloud.Organization
import vet.inpulse.incardio.core.entity.incloud.TelemedicineCenter
import vet.inpulse.incardio.core.entity.report.EcgComplex
import vet.inpulse.incardio.core.entity.report.chartpage.ReportChartPage
import vet.inpulse.incardio.core.entity.report.parameters.MorphologyAnalysisParameterType
import vet.inpulse.incardio.core.entity.report.parameters.ParameterType
import vet.inpulse.incardio.core.entity.users.Establishment
import vet.inpulse.incardio.core.entity.users.Photo
import vet.inpulse.incardio.core.entity.users.animals.Animal
import vet.inpulse.incardio.core.entity.users.animals.AnimalBreed
import vet.inpulse.incardio.core.entity.users.animals.AnimalSpecies
import vet.inpulse.incardio.core.entity.users.people.Owner
import vet.inpulse.incardio.core.entity.users.people.Veterinarian
import vet.inpulse.incardio.core.incloud.InCloudSyncAnswer
import vet.inpulse.incardio.core.persistence.exams.ExamDBService
import vet.inpulse.incardio.core.persistence.users.UserDBService
import vet.inpulse.shared.all.log.LoggerInterface

/**
 * The two database services are only handed to CustomSerializer deserializer factories. reportPath
 * is joined directly with a report id and ".pdf" with no separator added, so a directory prefix
 * must carry its own trailing separator.
 */
internal class CommunicatorGsonBuilder(
        val userService: UserDBService,
        val examService: ExamDBService,
        private val reportPath: String) {

    private val logger: LoggerInterface = coreLogModule.getLogger(CommunicatorGsonBuilder::class.simpleName ?: "")

    val samplingSendGson: Gson by lazy {
        GsonBuilder()
                .registerTypeAdapter(Sampling::class.java, CustomSerializer.samplingSerializer)
                .registerTypeAdapter(FloatArray::class.java, CustomSerializer.floatArraySerializer)
                .create()
    }

    /**
     * Reads with the deserializer base; AnimalSpecies values are turned into objects by a
     * deserializer built with userService.
     */
    val pendingExamsGson: Gson by lazy {
        createDefaultGsonBuildersForDeserializers()
                .registerTypeAdapter(AnimalSpecies::class.java, CustomSerializer.getAnimalSpeciesDeserializer(userService))
                .create()
    }

    /**
     * Same configuration as allSpeciesGson, but each property builds and keeps its own instance.
     */
    val allBreedsGson: Gson by lazy {
        createDefaultGsonBuildersForDeserializers().create()
    }

    val allSpeciesGson: Gson by lazy {
        createDefaultGsonBuildersForDeserializers().create()
    }

    val staticDataGson: Gson by lazy {
        GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create()
    }

    val establishmentSendGson: Gson by lazy {
        createDefaultGsonBuilderForSerializers()
                .create()
    }

    /**
     * Differs from the plain serializer base only by passing Establishment values through
     * idSerializer.
     */
    val vetSendGson: Gson by lazy {
        createDefaultGsonBuilderForSerializers()
                .registerTypeAdapter(Establishment::class.java, CustomSerializer.idSerializer)
                .create()
    }

    val ownerSendGson: Gson by lazy {
        createDefaultGsonBuilderForSerializers()
                .create()
    }

    /**
     * Owner goes through idSerializer and AnimalSpecies through animalSpeciesSerializer; other
     * exposed fields use the serializer base.
     */
    val animalSendGson: Gson by lazy {
        createDefaultGsonBuilderForSerializers()
                .registerTypeAdapter(Owner::class.java, CustomSerializer.idSerializer)
                .registerTypeAdapter(AnimalSpecies::class.java, CustomSerializer.animalSpeciesSerializer)
                .create()
    }

    val deviceSendGson: Gson by lazy {
        createDefaultGsonBuilderForSerializers()
                .create()
    }

    /**
     * Device values go through serializeDevice, so an exam carries its device as the bare MAC
     * address string. Animal, Veterinarian and Establishment go through idSerializer, and the two
     * remote report enums have their own serializers.
     */
    val examSendGson: Gson by lazy {
        createDefaultGsonBuilderForSerializers()
                .registerTypeAdapter(Animal::class.java, CustomSerializer.idSerializer)
                .registerTypeAdapter(Device::class.java, JsonSerializer<Device> { device, type, context -> serializeDevice(device, type, context) })
                .registerTypeAdapter(Veterinarian::class.java, CustomSerializer.idSerializer)
                .registerTypeAdapter(CancelReason::class.java, CustomSerializer.remoteReportCancelReasonSerializer)
                .registerTypeAdapter(RemoteReport.Status::class.java, CustomSerializer.remoteReportStatusSerializer)
                .registerTypeAdapter(Establishment::class.java, CustomSerializer.idSerializer)
                .create()
    }

    /**
     * File fields go through fileSerializer here, and ReportChartPage is handled by an adapter
     * factory, which can match by type at lookup time.
     */
    val reportSendGson: Gson by lazy {
        createDefaultGsonBuilderForSerializers()
                .registerTypeAdapter(Exam::class.java, CustomSerializer.idSerializer)
                .registerTypeAdapter(Veterinarian::class.java, CustomSerializer.idSerializer)
                .registerTypeAdapter(File::class.java, CustomSerializer.fileSerializer)
                .registerTypeAdapter(EcgComplex::class.java, CustomSerializer.ecgComplexSerializer)
                .registerTypeAdapterFactory(CustomSerializer.newReportChartPageAdapterFactory)
                .create()
    }

    /**
     * Like reportSendGson but with no File adapter: the exclusion strategy below drops File fields
     * entirely.
     */
    val partialReportSendGson: Gson by lazy {
        createDefaultGsonBuilderForSerializers()
                // files are not sent with a partial report
                .addSerializationExclusionStrategy(object : ExclusionStrategy {
                    // Never skips by field; exclusion is decided only by the field's class below.
                    override fun shouldSkipField(f: FieldAttributes): Boolean {
                        return false
                    }

                    override fun shouldSkipClass(clazz: Class<*>): Boolean {
                        // Uses equality, so only fields whose class is exactly File are skipped; a
                        // subclass of File would not match.
                        return clazz == File::class.java
                    }
                })
                .registerTypeAdapter(Exam::class.java, CustomSerializer.idSerializer)
                .registerTypeAdapter(Veterinarian::class.java, CustomSerializer.idSerializer)
                .registerTypeAdapter(EcgComplex::class.java, CustomSerializer.ecgComplexSerializer)
                .registerTypeAdapterFactory(CustomSerializer.newReportChartPageAdapterFactory)
                .create()
    }

    /**
     * Left as a GsonBuilder so callers can add more adapters before calling create(). Veterinarian
     * and File fields always read as null. A ParameterType must be a JSON string naming a
     * MorphologyAnalysisParameterType constant, since valueOf throws IllegalArgumentException for
     * any other name.
     */
    val partialReportRetrieveGsonBuilder: GsonBuilder by lazy {
        createDefaultGsonBuildersForDeserializers()
                .nullifyType(Veterinarian::class.java)
                .nullifyType(File::class.java)
                .registerTypeAdapter(EcgComplex::class.java, CustomSerializer.ecgComplexDeserializer)
                .registerTypeAdapter(FloatArray::class.java, CustomSerializer.floatArrayDeserializer)
                .registerTypeAdapter(ParameterType::class.java, JsonDeserializer<ParameterType> { parameter, type, context ->
                    MorphologyAnalysisParameterType.valueOf(parameter.asString)
                })
                .registerTypeAdapter(ReportChartPage::class.java, CustomSerializer.reportChartPageDeserializer)
    }

    val establishmentRetrieveGson: Gson by lazy {
        createDefaultGsonBuildersForDeserializers()
                .create()
    }

    /**
     * An Establishment in a veterinarian payload is resolved through getIdDeserializer with
     * userService.
     */
    val vetRetrieveGson: Gson by lazy {
        createDefaultGsonBuildersForDeserializers()
                .registerTypeAdapter(Establishment::class.java, CustomSerializer.getIdDeserializer(Establishment::class.java, userService))
                .create()
    }

    val ownerRetrieveGson: Gson by lazy {
        createDefaultGsonBuildersForDeserializers()
                .create()
    }

    /**
     * Owner, species and breed are each resolved through userService by their own deserializers.
     */
    val animalRetrieveGson: Gson by lazy {
        createDefaultGsonBuildersForDeserializers()
                .registerTypeAdapter(Owner::class.java, CustomSerializer.getIdDeserializer(Owner::class.java, userService))
                .registerTypeAdapter(AnimalSpecies::class.java, CustomSerializer.getAnimalSpeciesDeserializer(userService))
                .registerTypeAdapter(AnimalBreed::class.java, CustomSerializer.getAnimalBreedDeserializer(userService))
                .create()
    }

    val generalGson: Gson by lazy {
        Gson()
    }

    /**
     * Animal, Veterinarian and Establishment are resolved through userService, while Device is
     * resolved through examService. The remote report status and cancel reason use their own
     * deserializers.
     */
    val examRetrieveGson: Gson by lazy {
        createDefaultGsonBuildersForDeserializers()
                .registerTypeAdapter(Animal::class.java, CustomSerializer.getIdDeserializer(Animal::class.java, userService))
                .registerTypeAdapter(Veterinarian::class.java, CustomSerializer.getIdDeserializer(Veterinarian::class.java, userService))
                .registerTypeAdapter(Establishment::class.java, CustomSerializer.getIdDeserializer(Establishment::class.java, userService))
                .registerTypeAdapter(Device::class.java, CustomSerializer.getDeviceIdDeserializer(examService))
                .registerTypeAdapter(RemoteReport.Status::class.java, CustomSerializer.remoteReportStatusDeserializer)
                .registerTypeAdapter(CancelReason::class.java, CustomSerializer.remoteReportCancelReasonDeserializer)
                .create()
    }

    /**
     * Adds adapters onto CustomSerializer.baseReportRetrieveGson and creates a Gson for one
     * report. The exam is read from its UUID string by deserializeExam, and any File field is
     * bound to the path reportPath + id + ".pdf".
     */
    fun reportRetrieveGson(id: UUID): Gson = CustomSerializer.baseReportRetrieveGson
        .registerTypeAdapter(Exam::class.java, JsonDeserializer<Exam> { parameter, type, context ->
            deserializeExam(parameter, type, context)
        })
        .registerTypeAdapter(Veterinarian::class.java, CustomSerializer.getIdDeserializer(Veterinarian::class.java, userService))
        .registerTypeAdapter(File::class.java, CustomSerializer.getFileDeserializer("$reportPath$id.pdf"))
        .create()

    /**
     * Returns a fresh builder on each call, so adapters one property adds do not leak into
     * another. serializeNulls writes null exposed fields as JSON null instead of dropping them.
     */
    fun createDefaultGsonBuilderForSerializers(): GsonBuilder =
        GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .excludeFieldsWithoutExposeAnnotation()
            .registerTypeAdapter(GregorianCalendar::class.java, CustomSerializer.calendarSerializer)
            .registerTypeAdapter(Photo::class.java, CustomSerializer.photoSerializer)
            .setPrettyPrinting()
            .serializeNulls()

    /**
     * Writes a Device as exactly two keys: mac_address and timestamp. For example, a device with
     * no lastModified becomes {"mac_address": <mac>, "timestamp": 0}.
     */
    val deviceGson: Gson by lazy {
        val deviceSerializer: (Device, Type, JsonSerializationContext) -> JsonElement? = { device, _, context ->
            val ret = JsonObject()
            ret.addProperty("mac_address", device.macAddress)
            device.lastModified?.let {
                // let returns Unit, which is non-null, so the elvis branch below runs only when
                // lastModified is null. A present value is serialized through the context, so a
                // GregorianCalendar uses calendarSerializer.
                ret.add("timestamp", context.serialize(it))
            }
                    ?: ret.addProperty("timestamp", 0)
            ret
        }
        GsonBuilder()
                .registerTypeAdapter(GregorianCalendar::class.java, CustomSerializer.calendarSerializer)
                .registerTypeAdapter(Device::class.java, JsonSerializer<Device> { device, type, context -> deviceSerializer(device, type, context) })
                .create()
    }

    /**
     * Like the deserializer base but without the Photo adapter, and with pretty printing, which
     * only shapes output this Gson writes.
     */
    val deviceRetrieveGson: Gson by lazy {
        GsonBuilder()
                .registerTypeAdapter(Calendar::class.java, CustomSerializer.calendarDeserializer)
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .excludeFieldsWithoutExposeAnnotation()
                .setPrettyPrinting()
                .create()
    }

    private fun GsonBuilder.excludeClasses(vararg excludedClasses: Class<*>): GsonBuilder = addSerializationExclusionStrategy(
        object : ExclusionStrategy {
            override fun shouldSkipField(f: FieldAttributes): Boolean {
                return false
            }

            override fun shouldSkipClass(clazz: Class<*>): Boolean {
                return excludedClasses.contains(clazz)
            }
        })

    // Registers a deserializer that always yields null for the given type
    private fun <T> GsonBuilder.nullifyType(classType: Class<T>): GsonBuilder =
        this.registerTypeAdapter(classType, JsonDeserializer<T> { _, _, _ -> null })

    /**
     * Returns a new builder each call. The calendar adapter is registered for Calendar itself, the
     * declared type that fields must use to reach it, unlike the serializer base, which registers
     * GregorianCalendar.
     */
    fun createDefaultGsonBuildersForDeserializers(): GsonBuilder {
        return GsonBuilder()
                .registerTypeAdapter(Calendar::class.java, CustomSerializer.calendarDeserializer)
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(Photo::class.java, CustomSerializer.photoDeserializer)
                .excludeFieldsWithoutExposeAnnotation()
    }

    /**
     * A non-object JSON value yields null. An object is read as its mac_address and action
     * strings, in that order, for the InCloudSyncAnswer constructor.
     */
    val deviceSyncAnswerGson: Gson by lazy {
        GsonBuilder()
                .registerTypeAdapter(Calendar::class.java, CustomSerializer.calendarDeserializer)
                .registerTypeAdapter(InCloudSyncAnswer::class.java, JsonDeserializer<InCloudSyncAnswer> { json, typeOfT, context ->
                    if (json.isJsonObject) {
                        val jsonObject = json.asJsonObject
                        InCloudSyncAnswer(
                                jsonObject.get("mac_address").asString,
                                jsonObject.get("action").asString)
                    } else null
                })
                .create()
    }

    /**
     * An object lacking name, type or uuid yields null. A type of "group" gives a
     * TelemedicineCenter, and any other type value gives an Organization. For example,
     * {"type":"clinic","name":"A","uuid":<uuid>} becomes an Organization with didactic false.
     */
    val incloudSystemGson: Gson by lazy {
        GsonBuilder()
                .registerTypeAdapter(InCloudSystem::class.java, JsonDeserializer<InCloudSystem> { json, typeOfT, context ->
                    val jsonObject = json.asJsonObject
                    if (jsonObject == null || !jsonObject.has("name") || !jsonObject.has("type") || !jsonObject.has("uuid"))
                        null
                    else {
                        val name = jsonObject.get("name").asString
                        // UUID.fromString throws IllegalArgumentException for text that is not in
                        // UUID form.
                        val uuid = UUID.fromString(jsonObject.get("uuid").asString)
                        when (jsonObject.get("type").asString) {
                            "group" -> TelemedicineCenter(uuid, name)
                            else -> {
                                // is_didactic is optional and defaults to false when absent.
                                val didactic: Boolean = if (jsonObject.has("is_didactic")) jsonObject.get("is_didactic").asBoolean else false
                                Organization(uuid, name, didactic)
                            }
                        }
                    }
                })
                .create()
    }

    /**
     * Kept in the companion, so deserializeExam does not depend on any builder instance.
     */
    companion object {
        // The report refers to its exam by a bare UUID string
        private fun deserializeExam(parameter: JsonElement, type: Type, context: JsonDeserializationContext): Exam? =
                try {
                    // asString throws for non-primitive JSON, which the catch below turns into a
                    // logged null.
                    val uuidString = parameter.asString
                    // An empty string gives null without logging, while malformed text such as
                    // "abc" makes UUID.fromString throw and is logged before null is returned.
                    if (uuidString != null && uuidString.isNotEmpty())
                        // The returned Exam holds only its id; every other field keeps the default
                        // from Exam().
                        Exam().apply {
                            id = UUID.fromString(uuidString)
                        }
                    else null
                } catch (e: Exception) {
                    CustomSerializer.logger.e(e) { "Failed to deserialize Exam from Report: $parameter" }
                    null
                }
    }

    /**
     * Used by examSendGson: a device is written as its MAC address as a JSON string primitive, and
     * a null device gives null.
     */
    private fun serializeDevice(device: Device?, paramType: Type, context: JsonSerializationContext): JsonElement? {
        val ret: JsonElement? = if (device != null) JsonPrimitive(device.macAddress) else null

        return ret
    }
}

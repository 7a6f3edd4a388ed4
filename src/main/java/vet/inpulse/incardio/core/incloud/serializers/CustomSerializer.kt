/*
 * Converts the exam, report and user entities to and from JSON with Gson. Calendars become epoch
 * seconds. Float arrays, files and photos become Base64 text. ECG complexes are rebuilt from
 * enum-keyed maps. Entity references travel as bare ids that the factory methods resolve back
 * through UserDBService or ExamDBService. Calling registerTypeAdapter returns the same
 * GsonBuilder, so defaultGsonBuilderForDeserializers and baseReportRetrieveGson are one shared
 * builder carrying all their adapters. Most adapters are getters that build a new lambda on each
 * access, which is why the builders can use getters declared further down during object
 * initialisation.
 */
package vet.inpulse.incardio.core.incloud.serializers

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.Type
import java.util.Calendar
import java.util.HashMap
import java.util.UUID

import vet.inpulse.core.client.shared.utils.coreLogModule
import org.apache.commons.codec.binary.Base64
import vet.inpulse.incardio.core.entity.BaseEntity
import vet.inpulse.incardio.core.entity.device.Device
import vet.inpulse.incardio.core.entity.exam.CancelReason
import vet.inpulse.incardio.core.entity.exam.Exam
import vet.inpulse.incardio.core.entity.exam.Lead
import vet.inpulse.incardio.core.entity.exam.RemoteReport
import vet.inpulse.incardio.core.entity.exam.Sampling
import vet.inpulse.incardio.core.entity.report.EcgComplex
import vet.inpulse.incardio.core.entity.report.chartpage.ReportChartPage
import vet.inpulse.incardio.core.entity.report.parameters.ComplexMarkerType
import vet.inpulse.incardio.core.entity.report.parameters.ComplexParameterType
import vet.inpulse.incardio.core.entity.report.parameters.MorphologyAnalysisParameterType
import vet.inpulse.incardio.core.entity.report.parameters.Parameter
import vet.inpulse.incardio.core.entity.report.parameters.ParameterType
import vet.inpulse.incardio.core.entity.users.Establishment
import vet.inpulse.incardio.core.entity.users.Photo
import vet.inpulse.incardio.core.entity.users.animals.Animal
import vet.inpulse.incardio.core.entity.users.animals.AnimalBreed
import vet.inpulse.incardio.core.entity.users.animals.AnimalSpecies
import vet.inpulse.incardio.core.entity.users.people.Owner
import vet.inpulse.incardio.core.entity.users.people.Veterinarian
import vet.inpulse.incardio.core.exceptions.database.DatabaseException
import vet.inpulse.incardio.core.persistence.exams.ExamDBService
import vet.inpulse.incardio.core.persistence.users.UserDBService
import vet.inpulse.incardio.core.utils.ArrayOperator
import vet.inpulse.shared.all.log.LoggerInterface

/**
 * Custom serializer for Gson
 */
object CustomSerializer {
    /**
     * Used by reportChartPageDeserializer to record chart pages it could not read.
     */
    val logger: LoggerInterface = coreLogModule.getLogger(CustomSerializer::class.simpleName ?: "")

    /**
     * The factory labels each registered subtype with its simple class name, "EcgWaveform" or
     * "Hrv", under its "type" field, the same strings reportChartPageDeserializer switches on.
     */
    val newReportChartPageAdapterFactory: RuntimeTypeAdapterFactory<ReportChartPage> = RuntimeTypeAdapterFactory
        .of(ReportChartPage::class.java)
        .registerSubtype(ReportChartPage.EcgWaveform::class.java)
        .registerSubtype(ReportChartPage.Hrv::class.java)

    /**
     * Picks the concrete ReportChartPage subclass from the "type" field. Any exception inside,
     * such as an unknown type or a non-object element, is logged and turns that page into null
     * rather than failing the whole document.
     */
    val reportChartPageDeserializer: JsonDeserializer<ReportChartPage> =
        JsonDeserializer { element, type, context ->
            try {
                // When "type" is absent, ?.asString is skipped and the page is read as
                // EcgWaveform. A JSON null value there is not an absent key and would throw,
                // ending in the catch below.
                val chartType =
                    element.asJsonObject["type"]
                        ?.asString
                        ?: "EcgWaveform" // entities that have not type stored has type as Ecg

                when (chartType) {
                    "EcgWaveform" -> {
                        // Deserialising to the concrete subclass does not reach this adapter
                        // again, because registerTypeAdapter matches only the exact
                        // ReportChartPage type.
                        val ecgWaveform = context.deserialize<ReportChartPage.EcgWaveform>(
                            element,
                            ReportChartPage.EcgWaveform::class.java,
                        )
                        // An EcgWaveform whose chartType came out null is dropped as a null page.
                        if (ecgWaveform.chartType == null) return@JsonDeserializer null
                        ecgWaveform
                    }
                    "Hrv" -> context.deserialize<ReportChartPage.Hrv>(element, ReportChartPage.Hrv::class.java)
                    else -> error("unknown type: $chartType")
                }
            } catch (e: Exception) {
                logger.e(e) { "Failed to deserialize chartPage: $element" }
                null
            }
        }

    @Suppress("MemberVisibilityCanBePrivate")
    val defaultGsonBuilderForDeserializers: GsonBuilder =
        GsonBuilder()
            .registerTypeAdapter(Calendar::class.java, calendarDeserializer)
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(Photo::class.java, photoDeserializer)
            .excludeFieldsWithoutExposeAnnotation()

    /**
     * Adds report adapters on top of the base builder, which is the same instance, not a copy.
     * Every ParameterType in report JSON is read as a MorphologyAnalysisParameterType constant by
     * name, and valueOf throws on a name it does not know.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    val baseReportRetrieveGson: GsonBuilder =
        defaultGsonBuilderForDeserializers
            .registerTypeAdapter(EcgComplex::class.java, ecgComplexDeserializer)
            .registerTypeAdapter(FloatArray::class.java, floatArrayDeserializer)
            .registerTypeAdapter(
                ParameterType::class.java,
                JsonDeserializer { element, _, _ -> MorphologyAnalysisParameterType.valueOf(element.asString) },
            )
            .registerTypeAdapter(ReportChartPage::class.java, reportChartPageDeserializer)

    // Deserializers
    val remoteReportStatusDeserializer: JsonDeserializer<RemoteReport.Status>
        get() = JsonDeserializer { je, _, _ -> RemoteReport.Status.getStatusFromValue(je.asInt) }

    /**
     * The returned deserializer decodes a Base64 string into filePath, overwriting it, then hands
     * back that path as a File. Every call writes to the same fixed path. A null filePath always
     * gives null.
     */
    fun getFileDeserializer(filePath: String?): JsonDeserializer<File> =
        JsonDeserializer { je, type, context ->
            if (filePath != null) {
                val file = File(filePath)

                // Only a primitive, such as the Base64 string written by fileSerializer, is
                // written to disk. Other JSON shapes skip the write but can still return a file
                // already there.
                if (je != null && je.isJsonPrimitive) {
                    // A failed write is ignored, so the result below depends on what exists on
                    // disk, not on whether this write worked.
                    try {
                        // try to rebuild the file
                        FileOutputStream(filePath).use { out -> out.write(Base64.decodeBase64(je.asString)) }
                    } catch (ioe: IOException) {
                        /* Nothing to do */
                    }
                }

                // Returns the File only if the path exists afterwards. Otherwise the field is left
                // null.
                if (file.exists()) {
                    file
                } else {
                    null
                }
            } else {
                null
            }
        }

    /**
     * Reads the whole file and writes it as one Base64 string, the form getFileDeserializer
     * decodes. A read failure gives null instead of throwing.
     */
    val fileSerializer: JsonSerializer<File>
        get() = JsonSerializer { src: File?, typeOfSrc: Type?, context: JsonSerializationContext? ->
            if (src != null) {
                val data =
                    try {
                        FileInputStream(src).use { stream ->
                            Base64.encodeBase64String(ArrayOperator.inputStreamToByteArray(stream))
                        }
                    } catch (e: IOException) {
                        null
                    }

                if (data != null) {
                    JsonPrimitive(data)
                } else {
                    null
                }
            } else {
                null
            }
        }

    // Serializers
    val remoteReportStatusSerializer: JsonSerializer<RemoteReport.Status>
        get() = JsonSerializer { t, _, _ -> JsonPrimitive(t.value) }

    /**
     * Flattens a Parameter to its bare float value, dropping its type.
     */
    val parameterSerializer: JsonSerializer<Parameter>
        get() = JsonSerializer { t: Parameter?, type: Type?, jsc: JsonSerializationContext? ->
            if (t == null) {
                null
            } else {
                JsonPrimitive(t.floatValue())
            }
        }

    /**
     * Writes a photo as {uuid, data, avatar}, the shape photoDeserializer reads back. A photo with
     * no photoData is written as null even if it has an avatar.
     */
    val photoSerializer: JsonSerializer<Photo>
        get() = JsonSerializer { src: Photo, typeOfSrc: Type?, context: JsonSerializationContext? ->
            if (src.photoData == null) {
                return@JsonSerializer null
            }

            JsonObject().apply {
                addProperty("uuid", src.id.toString())
                // Example: photoData bytes 0x01 0x02 are written as "AQI=".
                addProperty("data", Base64.encodeBase64String(src.photoData))

                // avatar is added only when present, so the key is missing, not null, for photos
                // without one.
                src.avatarData?.let {
                    addProperty("avatar", Base64.encodeBase64String(it))
                }
            }
        }

    /**
     * Keeps only the sampling's data, serialised through the caller's context, so adapters
     * registered for its type apply. A null Sampling throws at t!!.
     */
    val samplingSerializer: JsonSerializer<Sampling>
        get() = JsonSerializer { t: Sampling?, type: Type?, jsc: JsonSerializationContext ->
            val jsonSampling = JsonObject()
            if (t!!.data != null) {
                jsonSampling.add("data", jsc.serialize(t.data))
            }
            jsonSampling
        }

    /**
     * Expects an object holding a Base64 "data" string and returns the raw bytes. A missing "data"
     * key throws.
     */
    val samplingAsBytesDeserializer: JsonDeserializer<ByteArray>
        get() = JsonDeserializer { je: JsonElement, type: Type?, jdc: JsonDeserializationContext? ->
            with(je.asJsonObject) {
                Base64.decodeBase64(get("data").asString)
            }
        }

    /**
     * Example: a Calendar at 1500 ms is written as 1. Milliseconds are truncated by integer
     * division.
     */
    val calendarSerializer: JsonSerializer<Calendar>
        get() = JsonSerializer { t, _, _ -> if (t != null) JsonPrimitive(t.timeInMillis / 1000) else null }

    val calendarDeserializer: JsonDeserializer<Calendar>
        get() = JsonDeserializer { je: JsonElement, type: Type?, jdc: JsonDeserializationContext? ->
            Calendar.getInstance().apply {
                // Seconds back to milliseconds: 1 becomes 1000 ms, so sub-second precision does
                // not survive a round trip through calendarSerializer.
                timeInMillis = je.asLong * 1000
            }
        }

    val remoteReportCancelReasonSerializer: JsonSerializer<CancelReason>
        get() = JsonSerializer { t, _, _ -> JsonPrimitive(t.value) }

    /**
     * Reads the integer code written by remoteReportCancelReasonSerializer and maps it back
     * through CancelReason.getReasonFromValue.
     */
    val remoteReportCancelReasonDeserializer: JsonDeserializer<CancelReason>
        get() = JsonDeserializer { je, type, jdc -> CancelReason.getReasonFromValue(je.asInt) }

    /**
     * Converts the floats to bytes with ArrayOperator and writes them as a single Base64 string.
     * floatArrayDeserializer reads this form back.
     */
    val floatArraySerializer: JsonSerializer<FloatArray>
        get() = JsonSerializer { t: FloatArray?, type: Type?, jsc: JsonSerializationContext? ->
            if (t == null) {
                null
            } else {
                val data = ArrayOperator.floatsToBytes(t)
                JsonPrimitive(Base64.encodeBase64String(data))
            }
        }

    /**
     * Accepts two encodings: a plain JSON array, for example [1.0, 2.5] becomes floatArrayOf(1.0f,
     * 2.5f), or the Base64 string written by floatArraySerializer. Objects yield null.
     */
    val floatArrayDeserializer: JsonDeserializer<FloatArray>
        get() = JsonDeserializer { json: JsonElement, type: Type?, context: JsonDeserializationContext? ->
            if (json.isJsonArray) {
                val asJsonArray = json.asJsonArray
                FloatArray(asJsonArray.size()) { i -> asJsonArray[i].asFloat }
            } else if (json.isJsonPrimitive) {
                val jsonData = json.asString
                val data = Base64.decodeBase64(jsonData)
                ArrayOperator.bytesToFloats(data)
            } else {
                null
            }
        }

    /**
     * Builds a fresh Gson on every call, independent of the caller's context. Only the float-array
     * and Parameter serializers registered here apply, so complex data becomes Base64 and
     * parameters become bare floats.
     */
    val ecgComplexSerializer: JsonSerializer<EcgComplex>
        get() = JsonSerializer { t: EcgComplex?, type: Type?, jsc: JsonSerializationContext? ->
            if (t == null) {
                null
            } else {
                val builder =
                    GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .excludeFieldsWithoutExposeAnnotation()
                        .registerTypeAdapter(FloatArray::class.java, floatArraySerializer)
                        .registerTypeAdapter(Parameter::class.java, parameterSerializer)
                // Creating a Gson each time is repeated for every complex serialised.
                val gson = builder.create()
                gson.toJsonTree(t)
            }
        }

    /**
     * Rebuilds an EcgComplex field by field, reading the snake_case keys written by
     * ecgComplexSerializer.
     */
    val ecgComplexDeserializer: JsonDeserializer<EcgComplex>
        get() = JsonDeserializer { je: JsonElement, type: Type?, jdc: JsonDeserializationContext ->
            val jsonComplex = je.asJsonObject

            // LEAD
            val jsonLead = jsonComplex.getAsJsonPrimitive("lead").asString
            // Lead.valueOf throws IllegalArgumentException for a name that is not a Lead constant,
            // which fails the whole complex.
            val lead = Lead.valueOf(jsonLead)

            // COMPLEX DATA
            val complexData =
                if (jsonComplex.has("complex_data") && jsonComplex.get("complex_data") != null) {
                    // Goes through the context, so the FloatArray adapter registered on the same
                    // Gson decides the format, as floatArrayDeserializer does in
                    // baseReportRetrieveGson.
                    jdc.deserialize<FloatArray>(
                        jsonComplex.get("complex_data"),
                        FloatArray::class.java,
                    )
                } else {
                    null
                }

            // MARKERS
            val markers = HashMap<ComplexMarkerType, Parameter>()
            // Reads the "markers" object. A missing "markers" object comes back null here and
            // makes has() throw.
            val jsonMarkers = jsonComplex.getAsJsonObject("markers")
            // Looks up only the keys that match a ComplexMarkerType name. Other keys in the JSON
            // are ignored, and absent ones are simply left out of the map.
            for (markerType in ComplexMarkerType.values()) {
                val jsonMarkerKey = markerType.toString()
                if (jsonMarkers.has(jsonMarkerKey)) {
                    val value = jsonMarkers.getAsJsonPrimitive(jsonMarkerKey).asFloat
                    markers[markerType] = Parameter(markerType, value)
                }
            }

            // PARAMETERS
            val parameters = HashMap<ComplexParameterType, Parameter>()
            // Same lookup for parameters: a missing "parameters" object throws, and unknown keys
            // are ignored.
            val jsonParameters = jsonComplex.getAsJsonObject("parameters")
            for (parameterType in ComplexParameterType.values()) {
                val jsonParameterKey = parameterType.toString()
                if (jsonParameters.has(jsonParameterKey)) {
                    val value = jsonParameters.getAsJsonPrimitive(jsonParameterKey).asFloat
                    parameters[parameterType] = Parameter(parameterType, value)
                }
            }

            // UUID
            val jsonUUID = jsonComplex.getAsJsonPrimitive("uuid")
            // An absent "uuid" leaves the complex id null. A present but malformed one makes
            // UUID.fromString throw.
            val uuid = jsonUUID?.asString?.let { UUID.fromString(it) }

            EcgComplex(uuid, lead, complexData, markers, parameters)
        }

    /**
     * Used only by getIdDeserializer for object-shaped references. Any object with both "uuid" and
     * "name" becomes a Veterinarian, whatever entity class was requested. Other objects give null.
     */
    private fun getEntityfromJson(je: JsonElement): BaseEntity? =
        je.asJsonObject.let { jsonObject ->
            if (jsonObject.has("uuid") && jsonObject.has("name")) {
                Veterinarian(jsonObject["name"].asString).also {
                    it.id = UUID.fromString(jsonObject["uuid"].asString)
                }
            } else {
                null
            }
        }

    // Serializers
    val idSerializer: JsonSerializer<BaseEntity>
        get() = JsonSerializer { t: BaseEntity?, type: Type?, jsc: JsonSerializationContext? ->
            if (t!!.id != null) {
                // The entity is written as just its id string, which getIdDeserializer's string
                // branch loads again. A null entity throws at t!!.
                JsonPrimitive(t.id.toString())
            } else {
                null
            }
        }

    /**
     * Reverses photoSerializer. Without "uuid" the photo is null. A missing or JSON-null "data" or
     * "avatar" leaves that byte field unset.
     */
    val photoDeserializer: JsonDeserializer<Photo>
        get() = JsonDeserializer { je: JsonElement, type: Type?, jdc: JsonDeserializationContext? ->
            val json = je.asJsonObject

            if (!json.has("uuid")) return@JsonDeserializer null
            val photo = Photo()

            photo.id = UUID.fromString(json["uuid"].asString)

            if (json.has("data") && !json["data"].isJsonNull) {
                photo.photoData = Base64.decodeBase64(json["data"].asString)
            }

            if (json.has("avatar") && !json["avatar"].isJsonNull) {
                photo.avatarData = Base64.decodeBase64(json["avatar"].asString)
            }

            photo
        }

    /**
     * Get deserializer for entity with the the GSON that DI db services.
     */
    fun getIdDeserializer(
        entityClass: Class<out BaseEntity>,
        userService: UserDBService,
    ): JsonDeserializer<BaseEntity> =
        JsonDeserializer { je: JsonElement, type: Type?, jdc: JsonDeserializationContext? ->
            var entity: BaseEntity? = null
            // Object references are built directly from their embedded fields, string references
            // are loaded from the database, and any other JSON kind yields null.
            when {
                je.isJsonObject -> entity = getEntityfromJson(je)
                je.isJsonPrimitive -> {
                    // An empty id string means no reference and gives null. A non-empty string
                    // that is not a UUID makes fromString throw, uncaught here.
                    if (je.asString.isEmpty()) return@JsonDeserializer null
                    val id: UUID =
                        UUID.fromString(je.asString)

                    try {
                        // Compares classes exactly, so only these four classes are loaded. Any
                        // other entityClass, including subclasses, leaves entity null.
                        when (entityClass) {
                            Owner::class.java -> entity = userService.loadOwner(id)
                            Establishment::class.java -> entity = userService.loadEstablishment(id)
                            Veterinarian::class.java -> entity = userService.loadVeterinarian(id)
                            Animal::class.java -> entity = userService.loadAnimal(id)
                        }
                    } catch (e: DatabaseException) {
                        // A database failure is printed and the reference becomes null instead of
                        // aborting deserialisation.
                        e.printStackTrace()
                    }
                }
            }

            entity
        }

    /**
     * Get deserializer for ENT_DEVICE with the the GSON that DI db services.
     */
    fun getDeviceIdDeserializer(examService: ExamDBService): JsonDeserializer<Device> =
        JsonDeserializer { je: JsonElement, type: Type?, jdc: JsonDeserializationContext? ->
            var e: Device? = null

            // The device id is passed to loadDevice as the raw string, with no UUID parsing.
            val id: String? = je.asString
            if (id != null && id.isNotEmpty()) {
                try {
                    // A DatabaseException leaves e null, so a device that cannot be loaded
                    // deserialises as null.
                    e = examService.loadDevice(id)
                } catch (de: DatabaseException) {
                    // nothing to do, just null the object
                }
            }
            e
        }

    /**
     * Get deserializer for ENT_EXAM with the the GSON that DI db services.
     */
    fun getExamIdDeserializer(examService: ExamDBService): JsonDeserializer<Exam> =
        JsonDeserializer { je: JsonElement, type: Type?, jdc: JsonDeserializationContext? ->
            var e: Exam? = null

            val id: String? = je.asString
            if (id != null && id.isNotEmpty()) {
                try {
                    // Unlike devices, exam ids are parsed as UUIDs. A malformed one throws
                    // IllegalArgumentException, which this catch does not handle.
                    e = examService.loadExamStructure(UUID.fromString(id))
                } catch (de: DatabaseException) {
                    // nothing to do, just null the object
                }
            }
            e
        }

    /**
     * Get deserializer for entity with the the GSON that to DB service.
     */
    fun getAnimalBreedDeserializer(dbService: UserDBService): JsonDeserializer<AnimalBreed> =
        JsonDeserializer { je: JsonElement, type: Type?, jdc: JsonDeserializationContext? ->
            var e: AnimalBreed? = null

            // Breeds arrive as an object with an integer "id". Without it the breed is null. A
            // failed load also gives null.
            if (!je.asJsonObject.has("id")) return@JsonDeserializer null
            val id = je.asJsonObject["id"].asInt

            try {
                e = dbService.loadBreed(id)
            } catch (de: DatabaseException) {
                // nothing to do, just null the object
            }
            e
        }

    /**
     * Get deserializer for entity with the the GSON that to DB service.
     */
    fun getAnimalSpeciesDeserializer(dbService: UserDBService): JsonDeserializer<AnimalSpecies> =
        JsonDeserializer { je: JsonElement, type: Type?, jdc: JsonDeserializationContext? ->
            var e: AnimalSpecies? = null

            // Reads the {"id": n} shape written by animalSpeciesSerializer and loads that species
            // by number.
            if (!je.asJsonObject.has("id")) return@JsonDeserializer null
            val id: Int = je.asJsonObject["id"].asInt

            try {
                e = dbService.loadSpecies(id)
            } catch (de: DatabaseException) {
                // nothing to do, just null the object
            }
            e
        }
    /**
     * Writes only the species id, so the other species fields are filled again from the database
     * on read.
     */
    val animalSpeciesSerializer: JsonSerializer<AnimalSpecies>
        get() = JsonSerializer { t: AnimalSpecies?, type: Type?, jsc: JsonSerializationContext? ->
            if (t != null) JsonObject().apply { addProperty("id", t.id) } else null
        }
}

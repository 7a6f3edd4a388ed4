/*
 * Maps cloud operations onto HttpRequestService calls. Each method builds a relative path,
 * serializes its input with one of the Gson instances held by g, sends it and parses the reply
 * text into entities. The Authorization and clinic headers come from whatever AuthSession
 * sessionProvider returns at the moment of the call, except in the unauthenticated lookups and in
 * the methods that take a token directly. Most calls block and throw InCloudException or
 * IOException, while the report uploads return an Observable that performs the POST when
 * subscribed. Entity endpoints derive their paths from the lowercased class name plus "s".
 */
package vet.inpulse.incardio.core.incloud

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonObject
import com.google.gson.JsonSerializer
import com.google.gson.annotations.Expose
import com.google.gson.reflect.TypeToken
import io.reactivex.rxjava3.core.Observable
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URLEncoder
import java.util.GregorianCalendar
import java.util.HashMap
import java.util.UUID
import kotlin.jvm.JvmField
import vet.inpulse.core.client.shared.utils.apiLogModule
import vet.inpulse.incardio.core.entity.BaseEntity
import vet.inpulse.incardio.core.entity.device.Device
import vet.inpulse.incardio.core.entity.exam.CancelReason
import vet.inpulse.incardio.core.entity.exam.Exam
import vet.inpulse.incardio.core.entity.exam.Lead
import vet.inpulse.incardio.core.entity.exam.LeadsInversion
import vet.inpulse.incardio.core.entity.exam.Sampling
import vet.inpulse.incardio.core.entity.exam.TelemedicineExam
import vet.inpulse.incardio.core.entity.incloud.AuthSession
import vet.inpulse.incardio.core.entity.incloud.AuthSessionProvider
import vet.inpulse.incardio.core.entity.incloud.InCloudSystem
import vet.inpulse.incardio.core.entity.incloud.OverdueOrganization
import vet.inpulse.incardio.core.entity.incloud.TelemedicineCenter
import vet.inpulse.incardio.core.entity.report.Report
import vet.inpulse.incardio.core.entity.users.Establishment
import vet.inpulse.incardio.core.entity.users.animals.Animal
import vet.inpulse.incardio.core.entity.users.animals.AnimalBreed
import vet.inpulse.incardio.core.entity.users.animals.AnimalSpecies
import vet.inpulse.incardio.core.entity.users.people.Owner
import vet.inpulse.incardio.core.entity.users.people.Veterinarian
import vet.inpulse.incardio.core.exceptions.incloud.InCloudErrorReponse
import vet.inpulse.incardio.core.exceptions.incloud.InCloudException
import vet.inpulse.incardio.core.incloud.serializers.CommunicatorGsonBuilder
import vet.inpulse.incardio.core.incloud.serializers.CustomSerializer
import vet.inpulse.incardio.core.persistence.exams.ExamDBService
import vet.inpulse.incardio.core.persistence.general.StaticDataType
import vet.inpulse.incardio.core.persistence.general.StaticDataVersion
import vet.inpulse.incardio.core.persistence.users.UserDBService
import vet.inpulse.incardio.core.utils.ArrayOperator
import vet.inpulse.shared.all.log.LoggerInterface

/**
 * Captures the full generic type through a reified TypeToken, so a call such as
 * deserialize<List<Lead>>(json) keeps the element type that a plain class literal would lose.
 */
inline fun <reified T> Gson.deserialize(json: String): T {
    val type = object : TypeToken<T>() {}.type
    return fromJson(json, type)
}

/**
 * All server access goes through httpService. The two database services and reportPath are used
 * only to build g.
 */
class InCloudCommunicator(
    val sessionProvider: AuthSessionProvider,
    val httpService: HttpRequestService,
    val userService: UserDBService,
    val examService: ExamDBService,
    reportPath: String
) {

    private val logger: LoggerInterface = apiLogModule.getLogger(InCloudCommunicator::class.simpleName ?: "")
    /**
     * Supplies the per-entity Gson instances used below, built from the same services and report
     * path passed to this class.
     */
    internal val g = CommunicatorGsonBuilder(userService, examService, reportPath)

    /**
     * Read from sessionProvider on every access and never cached. A null session leaves the token
     * and clinic id null, so requests go out without those headers.
     */
    internal val session: AuthSession?
        get() = sessionProvider.currentSession()

    /**
     * Built on the first call to retrieveSampling. It only turns the reply into a ByteArray
     * through the sampling deserializer.
     */
    private val samplingRetrieveGson by lazy {
        GsonBuilder()
            .registerTypeAdapter(ByteArray::class.java, CustomSerializer.samplingAsBytesDeserializer)
            .create()
    }


    /**
     * Posts the credentials as a JSON object with username and password, without any token header,
     * and returns the "token" entry of the reply. Returns null when the reply has no such key. A
     * reply of 300 or above surfaces as InCloudException from sendPostJSON.
     */
    @Throws(InCloudException::class)
    fun authenticate(userName: String, password: String): String? {
        val postMap = HashMap<String, String>()
        postMap["username"] = userName
        postMap["password"] = password

        val jsonPostMap = Gson().toJson(postMap)
        val response = httpService.sendPostJSON(subURL = "api-token-auth/", jsonPost = jsonPostMap)

        val serverAnswer = g.generalGson.fromJson<Map<String, String?>>(
            response,
            object : TypeToken<Map<String, String?>>() {}.type
        )

        return serverAnswer["token"]
    }

    @Throws(InCloudException::class, IOException::class)
    fun checkIfUserExists(email: String): Boolean {
        // A blank address is answered locally as not found, without contacting the server.
        if (email.isBlank()) {
            return false
        }
        // Encoding keeps reserved characters from breaking the path; for example, "a+b" becomes
        // "a%2Bb".
        val encodedEmail = URLEncoder.encode(email, "UTF-8")
        val path = "api/veterinarians/check/$encodedEmail"
        val response = httpService.sendGetJSON(
            subURL = path
        )
        // Expects a reply of the form {"exists": true}.
        val userFound = Gson().fromJson<FoundUser>(
            response, object : TypeToken<FoundUser>() {}.type
        )

        return userFound.exists
    }

    data class FoundUser(
        @Expose
        @JvmField
        val exists: Boolean
    )

    /**
     * Uses the given token instead of the session, with idOrg sent as X-Clinic when present. A
     * fresh deserializer Gson is built on each call.
     */
    @Throws(InCloudException::class, IOException::class)
    fun getUserInformation(token: String, idOrg: UUID?): Veterinarian {
        val response = httpService.sendGetJSON(
            subURL = "api/v1/users/me/",
            token = token,
            organizationID = idOrg
        )

        return g.createDefaultGsonBuildersForDeserializers().create().fromJson(
            response,
            Veterinarian::class.java
        )
    }

    /**
     * Also uses the given token rather than the session, and sends no clinic header.
     */
    @Throws(InCloudException::class, IOException::class)
    fun getInCloudSystemsFromUser(token: String) : List<InCloudSystem> {

        val response = httpService.sendGetJSON(
            subURL = "api/users/systems/",
            token = token
        )

        return g.incloudSystemGson.fromJson(
            response, object : TypeToken<List<InCloudSystem>>() {}.type
        )
    }

    /**
     * This call and getAllBreeds send neither a token nor a clinic id.
     */
    @Throws(InCloudException::class, IOException::class)
    fun getAllSpecies(): MutableList<AnimalSpecies> {
        val response = httpService.sendGetJSON(
            subURL = "api/v1/animals/species/"
        )

        return g.allSpeciesGson.fromJson(
            response, object : TypeToken<List<AnimalSpecies?>?>() {}.type
        )
    }

    @Throws(InCloudException::class, IOException::class)
    fun getAllBreeds(): MutableList<AnimalBreed> {
        val response = httpService.sendGetJSON(
            subURL = "api/v1/animals/breeds/"
        )

        return g.allBreedsGson.fromJson(
            response, object : TypeToken<List<AnimalBreed?>?>() {}.type
        )
    }

    /**
     * Reads the server's version of each static data set. If two entries share a data type,
     * associate keeps the later one: X with 3 and then X with 5 yields X mapped to 5.
     */
    @Throws(InCloudException::class, IOException::class)
    fun getAllStaticDataVersions(): Map<StaticDataType, Int> {

        val response = httpService.sendGetJSON(
            subURL = "api/v1/static_data_version/"
        )

        val versions = g.staticDataGson.fromJson<List<StaticDataVersion>>(
            response, object : TypeToken<List<StaticDataVersion?>?>() {}.type
        )

        // Stwórz mapę bazując na zebranych obiektach
        return versions.associate { it.dataType to it.dataVersion }
    }

    /**
     * Sends the session token only, and rebuilds the deserializer Gson on each call.
     */
    @Throws(IOException::class, InCloudException::class)
    fun getMyOverdueOrgs() : List<OverdueOrganization> {

        val response = httpService.sendGetJSON(
            subURL = "api/organizations/overdue/",
            token = session?.token
        )

        val gson = g.createDefaultGsonBuildersForDeserializers().create()
        return gson.fromJson(response, object : TypeToken<List<OverdueOrganization?>>() {}.type)
    }

    /**
     * Both the token and systemId come from the current session, so the list is scoped to that
     * organization.
     */
    @Throws(InCloudException::class, IOException::class)
    fun getPendingExams(): MutableList<TelemedicineExam> {
        val response = httpService.sendGetJSON(
            subURL = "api/telemedicine/exams/",
            token = session?.token,
            organizationID = session?.systemId
        )
        return g.pendingExamsGson.fromJson(
            response,
            object : TypeToken<List<TelemedicineExam>>() {}.type
        )
    }

    @Throws(IOException::class, InCloudException::class)
    fun getTelemedicineCenterInfo(groupId: UUID): TelemedicineCenterInfo  {
        val response = httpService.sendGetJSON(
            subURL = "api/groups/${groupId}",
            token = session?.token,
            organizationID = session?.systemId
        )

        return g.generalGson.fromJson(
            response,
            object : TypeToken<TelemedicineCenterInfo>() {}.type
        )
    }

    /**
     * systemId is sent twice, as a query parameter and as the X-Clinic header. With no session the
     * query reads organization=null, because toString on a null value gives "null".
     */
    @Throws(InCloudException::class, IOException::class)
    fun getGroupsFromOrganization(): List<TelemedicineCenter> {
        val response = httpService.sendGetJSON(
            subURL = "api/v1/organizations/groups/?organization=${session?.systemId.toString()}",
            token = session?.token,
            organizationID = session?.systemId
        )

        return g.generalGson.fromJson(
            response,
            object : TypeToken<List<TelemedicineCenter>>() {}.type
        )
    }

    /**
     * Sends no token or clinic header. The reply must be a JSON array of UUID strings.
     */
    @Throws(InCloudException::class, IOException::class)
    fun getUserIdsFromOrganization(orgId: UUID): List<UUID> {
        val response = httpService.sendGetJSON(
            subURL = "api/veterinarians_that_are_users/from_org/${orgId}"
        )

        return g.generalGson.fromJson(response, object : TypeToken<List<UUID>>() {}.type)
    }

    /**
     * The report is serialized as soon as this method is called, but the POST runs only once the
     * returned Observable is subscribed. Failures then arrive through onError instead of being
     * thrown here.
     */
    @Throws(InCloudException::class)
    fun sendPartialReport(report: Report): Observable<InCloudTransferStatus> {
        return httpService.postJson<Report>(
            subURL = "api/v1/telemedicine/partial_reports/${report.exam.id}",
            jsonPost = g.partialReportSendGson.toJson(report),
            token = session?.token,
            organizationID = session?.systemId
        )
    }

    @Throws(InCloudException::class, IOException::class)
    fun getPartialReport(exam: Exam): Report {
        val response = httpService.sendGetJSON(
            subURL = "api/telemedicine/partial_reports/${exam.id}",
            token = session?.token,
            organizationID = session?.systemId
        )
        // Every exam object in the reply is replaced by the exam passed in, so the parsed report
        // refers to the caller's instance rather than a new copy.
        return g.partialReportRetrieveGsonBuilder
            .registerTypeAdapter(Exam::class.java, JsonDeserializer { _, _, _ -> exam })
            .create()
            .fromJson(response, Report::class.java)
    }

    /**
     * Posts the exam id and the inversion's toString text. The reply body is discarded, so success
     * is simply the absence of an exception.
     */
    @Throws(InCloudException::class, IOException::class)
    fun correctLead(examID: UUID, inversion: LeadsInversion) {
        val jsonPost = JsonObject()
        jsonPost.addProperty("exam", examID.toString())
        jsonPost.addProperty("inversion", inversion.toString())

        httpService.sendPostJSON(
            subURL = "api/exams/correct_lead/",
            jsonPost = jsonPost.toString(),
            token = session?.token,
            organizationID = session?.systemId
        )
    }

    /**
     * The reason is sent as the string form of its value field, along with the free-text comment.
     */
    @Throws(InCloudException::class, IOException::class)
    fun cancelTelemedicineExam(exam: TelemedicineExam, cancelReason: CancelReason, cancelComment: String) {
        val jsonPost = JsonObject()
        jsonPost.addProperty("reason", cancelReason.value.toString())
        jsonPost.addProperty("comment", cancelComment)

        httpService.sendPostJSON(
            subURL = "api/exams/cancel/${exam.id}",
            jsonPost = jsonPost.toString(),
            token = session?.token,
            organizationID = session?.systemId
        )
    }

    /**
     * lockExam and unlockExam share one endpoint and differ only in lock_status, and only the
     * unlock call sends a reason.
     */
    @Throws(InCloudException::class, IOException::class)
    fun lockExam(examID: UUID) {
        val jsonPost = JsonObject()
        jsonPost.addProperty("exam", examID.toString())
        jsonPost.addProperty("lock_status", true)

        httpService.sendPostJSON(
            subURL = "api/exams/lockstatus/",
            jsonPost = jsonPost.toString(),
            token = session?.token,
            organizationID = session?.systemId
        )
    }

    @Throws(InCloudException::class, IOException::class)
    fun unlockExam(examID: UUID, unlockReason: String) {
        val jsonPost = JsonObject()
        jsonPost.addProperty("exam", examID.toString())
        jsonPost.addProperty("lock_status", false)
        jsonPost.addProperty("unlock_reason", unlockReason)

        httpService.sendPostJSON(
            subURL = "api/exams/lockstatus/",
            jsonPost = jsonPost.toString(),
            token = session?.token,
            organizationID = session?.systemId
        )
    }

    /**
     * Only the token is sent. With no session, user_id becomes the text "null".
     */
    @Throws(InCloudException::class, IOException::class)
    fun sendIndicationToFriend(friendEmail: String, message: String) {
        val jsonPost = JsonObject()
        jsonPost.addProperty("user_id", session?.userId.toString())
        jsonPost.addProperty("friend_email", friendEmail)
        jsonPost.addProperty("message", message)

        httpService.sendPostJSON(
            subURL = "api/users/send_indication/",
            jsonPost = jsonPost.toString(),
            token = session?.token
        )
    }

    /**
     * Returns nothing: permission is signalled by the call not throwing, and a reply of 300 or
     * above arrives as InCloudException.
     */
    @Throws(InCloudException::class, IOException::class)
    fun checkIfUserCanStartTelemedicineExam(examId: UUID) {
        httpService.sendGetJSON(
            subURL = "api/exams/telemedicine_start/$examId",
            token = session?.token,
            organizationID = session?.systemId
        )
    }

    /**
     * Sends only the id and last-modified time of each entity, using getGsonForBaseEntity, to a
     * path built from the class name; for example, Owner gives api/v1/owners/sync/. The reply is
     * parsed as a list of InCloudSyncAnswer, each holding an id and an action.
     */
    @Throws(InCloudException::class, IOException::class)
    fun synchronize(list: List<BaseEntity?>, inputClass: Class<out BaseEntity>): List<InCloudSyncAnswer> {

        val gsonByteCode = getGsonForBaseEntity(inputClass)
        val response = httpService.sendPostJSON(
            subURL = "api/v1/${inputClass.simpleName.lowercase()}s/sync/",
            jsonPost = gsonByteCode.toJson(list),
            token = session?.token,
            organizationID = session?.systemId
        )

        return g.generalGson.fromJson(
            response,
            object : TypeToken<List<InCloudSyncAnswer?>>() {}.type
        )
    }

    /**
     * The reply is a JSON object keyed by UUID strings, and is parsed into a map from each UUID to
     * its list of leads.
     */
    @Throws(InCloudException::class, IOException::class)
    fun synchronizeSamplings(examId: UUID): Map<UUID, List<Lead>> = httpService.sendGetJSON(
        subURL = "api/v1/samplings/${examId}/sync/",
        token = session?.token,
        organizationID = session?.systemId
    ).let {
        g.generalGson.fromJson(it, object : TypeToken<HashMap<UUID, List<Lead>>>() {}.type)
    }

    /**
     * Unlike synchronize, devices are sent in the full form produced by deviceGson, and the
     * replies are parsed with their own Gson.
     */
    @Throws(InCloudException::class, IOException::class)
    fun synchronizeDevices(list: List<Device>): List<InCloudSyncAnswer> =
        g.deviceGson.toJson(list).let { json ->
            httpService.sendPostJSON(
                subURL = "api/v1/devices/sync/",
                jsonPost = json,
                token = session?.token,
                organizationID = session?.systemId
            )
        }.let {
            g.deviceSyncAnswerGson.fromJson(it, object : TypeToken<List<InCloudSyncAnswer>>() {}.type)
        }

    @Throws(InCloudException::class, IOException::class)
    fun send(device: Device) {
        gsonBuilderJson(device).let { json ->
            httpService.sendPostJSON(
                subURL = "api/v1/devices/send/",
                jsonPost = json,
                token = session?.token,
                organizationID = session?.systemId
            )
        }
    }

    private fun gsonBuilderJson(device: Device): String = g.deviceSendGson.toJson(device)

    /**
     * The path is built from waveformId and the lead's string form, so both must be set before
     * sending.
     */
    @Throws(InCloudException::class, IOException::class)
    fun send(sampling: Sampling) {
        httpService.sendPostJSON(
            subURL = "api/v1/samplings/${sampling.waveformId}/${sampling.lead}/send/",
            jsonPost = g.samplingSendGson.toJson(sampling),
            token = session?.token,
            organizationID = session?.systemId
        )
    }

    /**
     * deviceMac is inserted into the path unchanged, and the raw reply text is logged at verbose
     * level before parsing.
     */
    @Throws(InCloudException::class, IOException::class)
    fun retrieveDevice(deviceMac: String): Device = httpService.sendGetJSON(
        subURL = "api/v1/devices/${deviceMac}/retrieve/",
        token = session?.token,
        organizationID = session?.systemId
    ).also {
        logger.v { "retrieved device: $it" }
    }.let {
        g.deviceRetrieveGson.fromJson(it, object : TypeToken<Device>() {}.type)
    }

    /**
     * Decodes in two steps: the custom deserializer turns the reply into raw bytes, then
     * ArrayOperator.bytesToFloats turns those bytes into sample values. waveformId is not a
     * constructor argument, so it is set on the new Sampling afterwards.
     */
    @Throws(InCloudException::class, IOException::class)
    fun retrieveSampling(waveformId: UUID, lead: Lead): Sampling = httpService.sendGetJSON(
        subURL = "api/v1/samplings/$waveformId/${lead}/retrieve/",
        token = session?.token,
        organizationID = session?.systemId
    ).let { json ->
        samplingRetrieveGson.fromJson(json, ByteArray::class.java)
    }.let { byteArray ->
        Sampling(
            lead, ArrayOperator.bytesToFloats(byteArray)
        ).also {
            it.waveformId = waveformId
        }
    }

    /**
     * Shared GET for the retrieve methods below, with the path taken from the given class; for
     * example, Exam and an id give api/v1/exams/<id>/retrieve.
     */
    @Throws(InCloudException::class, IOException::class)
    private fun retrieve(id: UUID, entityClass: Class<out BaseEntity>): String =
        httpService.sendGetJSON(
            subURL = "api/v1/${entityClass.simpleName.lowercase()}s/$id/retrieve",
            token = session?.token,
            organizationID = session?.systemId
        )

    @Throws(InCloudException::class, IOException::class)
    fun retrieveEstablishment(id: UUID): Establishment =
        retrieve(id, Establishment::class.java).let {
            g.establishmentRetrieveGson.fromJson(it, object : TypeToken<Establishment>() {}.type)
        }

    @Throws(InCloudException::class, IOException::class)
    fun retrieveOwner(id: UUID): Owner =
        retrieve(id, Owner::class.java).let {
            g.ownerRetrieveGson.fromJson(it, object : TypeToken<Owner>() {}.type)
        }

    @Throws(InCloudException::class, IOException::class)
    fun retrieveAnimal(id: UUID): Animal =
        retrieve(id, Animal::class.java).let {
            g.animalRetrieveGson.fromJson(it, object : TypeToken<Animal>() {}.type)
        }

    @Throws(InCloudException::class, IOException::class)
    fun retrieveVeterinarian(id: UUID): Veterinarian = retrieve(id, Veterinarian::class.java).let {
        g.vetRetrieveGson.fromJson(it, object : TypeToken<Veterinarian>() {}.type)
    }

    @Throws(InCloudException::class, IOException::class)
    fun retrieveExam(id: UUID): Exam = retrieve(id, Exam::class.java).let {
        g.examRetrieveGson.fromJson(it, object : TypeToken<Exam>() {}.type)
    }

    @Throws(InCloudException::class, IOException::class)
    fun retrieveReport(id: UUID): Report = retrieve(id, Report::class.java).let {
        // reportRetrieveGson is obtained per report id rather than held as a single instance.
        g.reportRetrieveGson(id).fromJson(it, object : TypeToken<Report>() {}.type)
    }

    /**
     * A 409 reply whose error body carries errorCode 1 is treated as success and ignored. Every
     * other failure, including a 409 with another code, is rethrown unchanged.
     */
    @Throws(InCloudException::class, IOException::class)
    fun send(establishment: Establishment) {
        try {
            send(establishment, g.establishmentSendGson)
        } catch (e: InCloudException) {
            if (e.statusCode == HttpURLConnection.HTTP_CONFLICT) {
                val errorResponse = g.generalGson.fromJson(
                    e.serverResponse,
                    object : TypeToken<InCloudErrorReponse>() {}.type
                ) as InCloudErrorReponse
                if (errorResponse.errorCode == 1) {
                    return //NOPMD
                }
            }
            throw e
        }
    }

    /**
     * Owner, animal and exam sends have no conflict handling, so every error status propagates.
     */
    @Throws(InCloudException::class, IOException::class)
    fun send(owner: Owner) = send(owner, g.ownerSendGson)

    @Throws(InCloudException::class, IOException::class)
    fun send(animal: Animal) = send(animal, g.animalSendGson)

    /**
     * Same conflict handling as for an establishment, but the tolerated errorCode is 2.
     */
    @Throws(InCloudException::class, IOException::class)
    fun send(veterinarian: Veterinarian) {
        try {
            send(veterinarian, g.vetSendGson)
        } catch (e: InCloudException) {
            if (e.statusCode == HttpURLConnection.HTTP_CONFLICT) {
                val errorResponse = g.generalGson.fromJson(
                    e.serverResponse,
                    object : TypeToken<InCloudErrorReponse>() {}.type
                ) as InCloudErrorReponse
                if (errorResponse.errorCode == 2) {
                    return //NOPMD
                }
            }
            throw e
        }
    }

    @Throws(InCloudException::class, IOException::class)
    fun send(exam: Exam) = send(exam, g.examSendGson)

    /**
     * Posts the full report through postJson and returns upload progress. As with
     * sendPartialReport, the JSON is built now and the request waits for subscription.
     */
    fun send(report: Report): Observable<InCloudTransferStatus> {
        val gson = g.reportSendGson
        return httpService.postJson<Report>(
            subURL = "api/v1/reports/send/",
            jsonPost = gson.toJson(report),
            token = session?.token,
            organizationID = session?.systemId
        )
    }

    /**
     * The path uses the runtime class of the entity, so a subclass posts under its own name; for
     * example, a Veterinarian goes to api/v1/veterinarians/send/.
     */
    @Throws(InCloudException::class, IOException::class)
    private fun send(entity: BaseEntity, gson: Gson) {
        httpService.sendPostJSON(
            subURL = "api/v1/${entity.javaClass.simpleName.lowercase()}s/send/",
            jsonPost = gson.toJson(entity),
            token = session?.token,
            organizationID = session?.systemId
        )
    }

    /**
     * Returns the cached Gson for a class, or builds one that writes each entity as a uuid and a
     * timestamp and stores it so later synchronize calls for that class reuse it.
     */
    private fun getGsonForBaseEntity(entityClass: Class<out BaseEntity>): Gson = baseEntityGsonMap[entityClass] ?: run {
        val gson = GsonBuilder()
            .registerTypeAdapter(GregorianCalendar::class.java, CustomSerializer.calendarSerializer)
            // Entities are synchronized by id and last modification time only
            .registerTypeAdapter(entityClass, JsonSerializer<BaseEntity> { entity, _, context ->
                val json = JsonObject()

                json.addProperty("uuid", entity.id.toString())
                // The timestamp goes through calendarSerializer, and a missing modification time
                // is sent as 0.
                if (entity.lastModified != null) {
                    json.add("timestamp", context.serialize(entity.lastModified))
                } else {
                    json.addProperty("timestamp", 0)
                }
                json
            })
            .create()

        baseEntityGsonMap[entityClass] = gson
        gson
    }

    /**
     * Keyed by entity class. Entries are added on first use and never removed.
     */
    private val baseEntityGsonMap = mutableMapOf<Class<out BaseEntity>, Gson>()
}

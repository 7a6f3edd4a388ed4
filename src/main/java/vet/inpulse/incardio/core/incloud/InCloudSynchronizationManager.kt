/*
 * Runs a two-way synchronization between the local exam and user databases and the cloud
 * communicator, and reports progress as a stream of SynchronizationElement values.
 * buildSynchronization asks the server which records of each flag-selected entity type to retrieve
 * or send. It then chains static data, devices, entities in dependency order and finally exam
 * sampling data into one Flowable. Most per-record failures become error elements, but a network
 * failure or a 401 response during entity sync ends the whole stream. The public
 * synchronize(flags) builds all of this only on subscription, so each subscriber starts a fresh
 * round of server requests.
 */
package vet.inpulse.incardio.core.incloud

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import org.reactivestreams.Publisher
import vet.inpulse.incardio.core.entity.BaseEntity
import vet.inpulse.incardio.core.entity.exam.Exam
import vet.inpulse.incardio.core.entity.exam.ExamStatus
import vet.inpulse.incardio.core.entity.report.Report
import vet.inpulse.incardio.core.entity.users.Establishment
import vet.inpulse.incardio.core.entity.users.animals.Animal
import vet.inpulse.incardio.core.entity.users.people.Owner
import vet.inpulse.incardio.core.entity.users.people.Veterinarian
import vet.inpulse.incardio.core.exceptions.incloud.InCloudException
import vet.inpulse.incardio.core.persistence.exams.ExamDBService
import vet.inpulse.incardio.core.persistence.general.GeneralDBService
import vet.inpulse.incardio.core.persistence.general.StaticDataVersion
import vet.inpulse.incardio.core.persistence.users.UserDBService
import java.net.SocketTimeoutException
import java.util.UUID
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicInteger
import java.io.IOException

/**
 * The generalDBService parameter is only handed to the helper, which owns static data versioning.
 */
class InCloudSynchronizationManager constructor(
        private val communicator: InCloudCommunicator,
        private val examService: ExamDBService,
        private val userService: UserDBService,
        generalDBService: GeneralDBService
) {

    /**
     * Bit flags choosing what buildSynchronization covers; combine them with or. FLAG_ALL also
     * sets bit 0x80, which no flag tests.
     */
    companion object {
        const val FLAG_ESTABLISHMENT = 0x01
        const val FLAG_VETERINARIAN = 0x02
        const val FLAG_OWNER = 0x04
        const val FLAG_ANIMAL = 0x08
        const val FLAG_EXAM_HEADER = 0x10
        const val FLAG_REPORTS = 0x20
        const val FLAG_EXAM_DATA = 0x40
        const val FLAG_ALL = 0xFF
    }

    /**
     * Prepares and transfers static data; its results feed both the total count and the first
     * elements of the stream.
     */
    private val helper = SyncManagerHelper(communicator, generalDBService, userService)

    /**
     * Rank of each entity type, so that parents (establishment, veterinarian, owner) are stored
     * before the animals, exams and reports that may refer to them.
     */
    private val syncOrder = mapOf(
            Establishment::class.java to 0,
            Veterinarian::class.java to 1,
            Owner::class.java to 2,
            Animal::class.java to 3,
            Exam::class.java to 4,
            Report::class.java to 5
    )

    /**
     * getValue throws for any class outside syncOrder, so only the six mapped entity classes may
     * be keys of a map sorted with this comparator.
     */
    private val syncOrderComparator = Comparator<Class<out BaseEntity>> { c0, c1 ->
        syncOrder.getValue(c0).compareTo(syncOrder.getValue(c1))
    }

    /**
     * Turns each static data version that the helper emits into a builder typed STATIC_DATA with
     * action "retrieve"; total and count are added later in buildSynchronization.
     */
    fun createStaticDataElement(version: StaticDataVersion): SynchronizationElement.Builder =
            SynchronizationElement.Builder()
                    .type(EntityType.STATIC_DATA)
                    .syncAction("retrieve")
                    .id(version.toString())

    /**
     * Fetches one record from the server by id and stores it through the matching DB service. The
     * id must parse as a UUID, or UUID.fromString throws and the caller records an error.
     */
    private fun downloadEntity(entityClass: Class<out BaseEntity>, id: String) {
        when (entityClass) {
            Establishment::class.java -> {
                communicator.retrieveEstablishment(UUID.fromString(id)).let {
                    userService.synchronizeEstablishmentFromServer(it)
                }
            }
            Veterinarian::class.java -> {
                communicator.retrieveVeterinarian(UUID.fromString(id)).let {
                    userService.synchronizeVeterinarianFromServer(it)
                }
            }
            Owner::class.java -> {
                communicator.retrieveOwner(UUID.fromString(id)).let {
                    userService.synchronizeOwnerFromServer(it)
                }
            }
            Animal::class.java -> {
                communicator.retrieveAnimal(UUID.fromString(id)).let {
                    userService.synchronizeAnimalFromServer(it)
                }
            }
            Exam::class.java -> {
                communicator.retrieveExam(UUID.fromString(id)).let {
                    // A downloaded exam keeps the status already stored locally, so an exam marked
                    // SYNCHRONIZING stays so; an exam not yet known locally becomes SERVER_ONLY.
                    it.status = examService.loadExamStatus(it.id) ?: ExamStatus.SERVER_ONLY
                    examService.synchronizeExamFromServer(it)
                }
            }
            Report::class.java -> {
                communicator.retrieveReport(UUID.fromString(id)).let {
                    examService.synchronizeReportFromServer(it)
                }
            }
            else -> {
                // Reached only for a class outside the six handled here; syncEntities catches it
                // and turns it into an error result.
                throw IllegalArgumentException("illegal class: ${entityClass.simpleName}")
            }
        }
    }

    /**
     * Sends every local device to the server and gets back one answer per device that needs
     * action; it is called on every run with nonzero flags, whatever flags are set.
     */
    private fun getDeviceSyncList(): List<InCloudSyncAnswer> {
        val localDevices = examService.listDevices()
        return communicator.synchronizeDevices(localDevices)
    }

    /**
     * Lists all local records of the given type and lets the server compare them, returning the
     * records to retrieve or send. This is a synchronous call made while the stream is being
     * built, so it runs on the subscribing thread.
     */
    private fun getSyncList(entityClass: Class<out BaseEntity>): List<InCloudSyncAnswer> {
        val entities = when (entityClass) {
            Establishment::class.java -> userService.listEstablishments(true)
            Veterinarian::class.java -> userService.listVeterinarians(true)
            Animal::class.java -> userService.listAnimals(true)
            Owner::class.java -> userService.listOwners(true)
            Exam::class.java -> examService.listAllExams(true)
            Report::class.java -> examService.listReports(true)
            else -> throw IllegalArgumentException("illegal class: ${entityClass.simpleName}")
        }
        return communicator.synchronize(entities, entityClass)
    }

    /**
     * True if at least one waveform of the exam has a non-empty list of completed local samplings.
     */
    private fun hasExamAnyLocalData(exam: Exam): Boolean = examService.listCompletedSamplingData(exam).values.any { it.isNotEmpty() }
    /**
     * The exam counts as fully synchronized only if every lead of every waveform sampling is
     * present both locally and on the server. One lead missing on either side gives false, and so
     * does a waveform id absent from either map.
     */
    private fun isExamFullySynchronized(exam: Exam): Boolean {
        val serverSideSamplings = communicator.synchronizeSamplings(exam.id)
        val localSamplings = examService.listCompletedSamplingData(exam)
        for (w in exam.waveforms)
            for (s in w.samplingMap.values) {
                val l = s.lead
                val serverLeadsAvailable = serverSideSamplings[w.id]
                val localSamplingsAvailable = localSamplings[w.id]
                val localAvailability = localSamplingsAvailable?.contains(l) ?: false
                val serverAvailability = serverLeadsAvailable?.contains(l) ?: false
                if (!localAvailability || !serverAvailability) return false
            }
        return true
    }

    /**
     * Timeouts and I/O failures are treated as loss of connection, and syncEntities aborts the run
     * on them instead of moving on to the next record.
     */
    private fun isNetworkError(error: Throwable) = error is TimeoutException || error is IOException || error is SocketTimeoutException

    private fun syncEntities(entityClass: Class<out BaseEntity>, entities: List<InCloudSyncAnswer>): Flowable<SyncResult> {
        // Answers with action "retrieve" are downloads; every other action is treated as an
        // upload.
        val (entitiesToDownload, entitiesToUpload) = entities.partition { it.action == "retrieve" }

        // concatMapSingle handles one record at a time in list order. onErrorReturn keeps one
        // failing record from ending the phase, recording it as an Error result instead.
        val downloadPhase = Flowable.fromIterable(entitiesToDownload)
                .concatMapSingle { entity ->
                    Completable
                            .fromAction { downloadEntity(entityClass, entity.id) }
                            .toSingle<SyncResult> { SyncResult.Success(entityClass, entity.id, "retrieve") }
                            .onErrorReturn { e -> SyncResult.Error(entityClass, entity.id, "retrieve", e) }
                }
        val uploadPhase = Flowable.fromIterable(entitiesToUpload)
                .concatMapSingle { entity ->
                    Completable
                            .fromAction { uploadEntity(entityClass, entity.id) }
                            .toSingle<SyncResult> { SyncResult.Success(entityClass, entity.id, "send") }
                            .onErrorReturn { e -> SyncResult.Error(entityClass, entity.id, "send", e) }
                }

        // Uploads of a type run before its downloads. The second pass looks at each Error: a
        // RuntimeException is replaced by its cause before classifying. For example, a
        // RuntimeException wrapping a SocketTimeoutException ends the stream, while an
        // IllegalArgumentException with no cause is replaced by an IllegalStateException and kept
        // as an error element.
        return uploadPhase
                .concatWith(downloadPhase)
                .concatMapSingle { result ->
                    val isError = result is SyncResult.Error
                    when {
                        !isError -> Single.just(result)
                        else -> {
                            val currentError = (result as SyncResult.Error).run {
                                if (error is RuntimeException)
                                    // use the wrapped cause of runtime exceptions
                                    error.cause ?: IllegalStateException("Runtime exception withou cause??")
                                else error
                            }
                            // Only network errors and InCloudException with status 401 become
                            // stream errors; because phases and types are joined with concat, this
                            // stops every later element, including exam data.
                            if (isNetworkError(currentError) || (currentError is InCloudException && currentError.statusCode == 401))
                                Single.error(currentError)
                            else
                                Single.just(result)
                        }
                    }
                }
    }

    /**
     * With syncReports false the flags are 0xFF with 0x20 cleared, that is 0xDF, so reports are
     * skipped but exam headers and exam sampling data still run.
     */
    fun synchronize(syncReports: Boolean = false): Flowable<SynchronizationElement> = if (syncReports)
                synchronize(FLAG_ALL)
        else
                synchronize(FLAG_ALL and FLAG_REPORTS.inv())

    private fun buildSynchronization(flags: Int): Publisher<SynchronizationElement> {
        // With no flags nothing is requested from the server, not even the device or static data
        // lists.
        if (flags == 0) return Flowable.empty()


        // All server comparisons happen here, before any transfer, so the total below is known
        // before the first element is emitted.
        val entitiesToSync = mutableMapOf<Class<out BaseEntity>, List<InCloudSyncAnswer>>()
        if (flags and FLAG_ESTABLISHMENT > 0)
            entitiesToSync[Establishment::class.java] = getSyncList(Establishment::class.java)
        if (flags and FLAG_VETERINARIAN > 0)
            entitiesToSync[Veterinarian::class.java] = getSyncList(Veterinarian::class.java)
        if (flags and FLAG_OWNER > 0)
            entitiesToSync[Owner::class.java] = getSyncList(Owner::class.java)
        if (flags and FLAG_ANIMAL > 0)
            entitiesToSync[Animal::class.java] = getSyncList(Animal::class.java)
        if (flags and FLAG_EXAM_HEADER > 0)
            entitiesToSync[Exam::class.java] = getSyncList(Exam::class.java)
        if (flags and FLAG_REPORTS > 0)
            entitiesToSync[Report::class.java] = getSyncList(Report::class.java)

        /* Retrieve synchronizing exams in order to sync local data. */
        val examsSynchronizationFailed: List<Exam> = if (flags and FLAG_EXAM_DATA > 0) {
            // Every exam named in the server answers, whatever its action, is marked SYNCHRONIZING
            // if it was LOCAL_AND_SERVER. This map entry is null when FLAG_EXAM_HEADER is unset,
            // and then only exams already marked SYNCHRONIZING are picked up.
            entitiesToSync[Exam::class.java]?.forEach {
                val id = UUID.fromString(it.id)
                if (examService.loadExamStatus(id) == ExamStatus.LOCAL_AND_SERVER)
                    examService.updateExamStatus(id, ExamStatus.SYNCHRONIZING)
            }
            // Includes exams left SYNCHRONIZING by earlier runs that did not finish, so their
            // sampling data is retried.
            examService.listExamsByStatus(ExamStatus.SYNCHRONIZING)
        } else emptyList()
        val syncLocalDeviceInfos = getDeviceSyncList()


        // Static data settings whose local version is older than the server version count toward
        // the total.
        val syncListSettings = helper.prepareStaticDataToSync()
        val syncListAnswersCount = entitiesToSync.entries.sumOf { it.value.count() }
        // Expected element count. For example, 2 outdated static settings, 5 entity answers, 1
        // synchronizing exam and 3 device answers give a total of 11.
        val totalToSync = syncListSettings.count { it.localVersion < it.serverVersion } + syncListAnswersCount +
                examsSynchronizationFailed.size + syncLocalDeviceInfos.size

        // Created per build, and so per subscription, so every run counts from 1.
        val count = AtomicInteger()
        val staticDataElements: Flowable<SynchronizationElement.Builder> = helper.syncStaticData(syncListSettings).map(::createStaticDataElement)
        val deviceElements: Flowable<SynchronizationElement.Builder> = synchronizeDevices(syncLocalDeviceInfos)

        var syncEntitiesObservable = Flowable.empty<SyncResult>()
        // Orders the entity types by syncOrder no matter in which order the flags were checked
        // above.
        val sortedEntitiesToSync = entitiesToSync.toSortedMap(syncOrderComparator)

        for ((entityClass, entities) in sortedEntitiesToSync) {
            syncEntitiesObservable = syncEntitiesObservable.concatWith(syncEntities(entityClass, entities))
        }

        // One EXAM_DATA element per synchronizing exam. Maybe.fromCallable completes empty when
        // synchronizeExamData returns null, so an exam missing locally emits no element; a thrown
        // error becomes an error element and does not stop the stream.
        val examElements = Flowable.fromIterable(examsSynchronizationFailed)
                .concatMapMaybe { exam ->
                    val builder = SynchronizationElement.Builder()
                            .type(EntityType.EXAM_DATA)
                            .id(exam.id.toString())
                            .syncAction("send")
                    Maybe.fromCallable { synchronizeExamData(exam.id) }
                            .map { builder }
                            .onErrorResumeNext { Maybe.just(builder.error(it)) }
                }

        // Turns each SyncResult into a builder whose entity type is derived from its class; Error
        // results carry the failure in the builder.
        val enrichedSyncEntitiesObservable: Flowable<SynchronizationElement.Builder> = syncEntitiesObservable.map { item ->
            SynchronizationElement.Builder()
                    .id(item.id)
                    .syncAction(item.action)
                    .type(EntityType.getEntityTypeFromClass(item.entityClass))
                    .run {
                        when (item) {
                            is SyncResult.Success -> this
                            is SyncResult.Error -> {
                                this.error(item.error)
                            }
                        }
                    }
        }

        // Final emission order: static data, devices, entities by syncOrder, then exam sampling
        // data.
        val returnObservable =
                staticDataElements
                        .concatWith(deviceElements)
                        .concatWith(enrichedSyncEntitiesObservable)
                        .concatWith(examElements)

        // Each element gets the fixed total and the next count, so the first element reads 1 of
        // totalToSync.
        return returnObservable.map {
            it.total(totalToSync)
                    .count(count.incrementAndGet())
                    .build()
        }
    }

    /**
     * Try to synchronize all the samplings of the given exam.
     * @return the resulting exam status, or null if the exam is not stored locally.
     */
    fun synchronizeExamData(idExam: UUID): ExamStatus? {
        // A null structure skips all work, and null is returned.
        val localExam = examService.loadExamStructure(idExam)
        localExam?.run {
            val serverSideSamplings = communicator.synchronizeSamplings(idExam)
            val localSamplings = examService.listCompletedSamplingData(this)
            for (w in waveforms) {
                // Waveforms without an id cannot be matched against either sampling map and are
                // skipped.
                val wid = w.id ?: continue
                for (s in w.samplingMap.values) {
                    val l = s.lead
                    val serverLeadsAvailable = serverSideSamplings[wid]
                    val localSamplingsAvailable = localSamplings[wid]
                    val localAvailability = localSamplingsAvailable?.contains(l) ?: false
                    val serverAvailability = serverLeadsAvailable?.contains(l) ?: false
                    // A lead only on the server is downloaded and saved; a lead only stored
                    // locally is populated and sent. A lead on both sides, or on neither, is left
                    // alone.
                    if (serverAvailability && !localAvailability) {
                        communicator.retrieveSampling(wid, l).also {
                            examService.saveSamplingData(it.data.toList(), l, wid, idExam, false)
                        }
                    } else if (localAvailability && !serverAvailability) {
                        examService.populateSampling(s, idExam)
                        communicator.send(s)
                    }
                }
            }
            // This check queries the server and the local store again, so it sees the transfers
            // just made. Otherwise the stored status is left unchanged, and an exam still marked
            // SYNCHRONIZING is listed again in the next run that sets FLAG_EXAM_DATA.
            if (isExamFullySynchronized(this)) {
                status = ExamStatus.LOCAL_AND_SERVER
                examService.updateExamStatus(id, status)
            }
        }
        return localExam?.status
    }

    /**
     * Runs the static data sync alone, outside the counted stream of buildSynchronization.
     */
    fun synchronizeStaticData(): Flowable<StaticDataVersion> = helper.syncStaticData(helper.prepareStaticDataToSync())

    /**
     * The synchronization is built lazily on subscription.
     */
    fun synchronize(flags: Int): Flowable<SynchronizationElement> = Flowable.defer { buildSynchronization(flags) }

    /**
     * Uploads run before downloads, as in syncEntities. Here any failure, network errors included,
     * only becomes an error element and never ends the stream.
     */
    private fun synchronizeDevices(answerList: List<InCloudSyncAnswer>): Flowable<SynchronizationElement.Builder> {
        val (downloads, uploads) = answerList.partition { it.action == "retrieve" }
        return Flowable.fromIterable(uploads)
                .concatMapSingle { answer ->
                    val builder = SynchronizationElement.Builder()
                            .syncAction("send")
                            .type(EntityType.DEVICE)
                            .id(answer.id)
                    Completable
                            .fromAction {
                                var uuid = answer.id
                                // A device id that cannot be loaded locally sends nothing, but the
                                // element is still reported as a success.
                                examService.loadDevice(uuid)?.let { device ->
                                    communicator.send(device)
                                }
                            }
                            .toSingle { builder }
                            .onErrorReturn { throwable -> builder.error(throwable) }
                }.concatWith(
                        Flowable.fromIterable(downloads).concatMapSingle { answer ->
                            val builder = SynchronizationElement.Builder()
                                    .syncAction(answer.action)
                                    .type(EntityType.DEVICE)
                                    .id(answer.id)
                            Completable
                                    .fromAction {
                                        // The device fetched from the server replaces or adds the
                                        // local copy through the exam service.
                                        communicator.retrieveDevice(answer.id).run {
                                            examService.synchronizeDeviceFromServer(this)
                                        }
                                    }
                                    .toSingle { builder }
                                    .onErrorReturn { throwable ->
                                        builder.error(throwable)
                                    }
                        }
                )
    }

    /**
     * Loads one local record by id and sends it to the server. A record that cannot be loaded is
     * skipped without error, and an unknown class throws.
     */
    fun uploadEntity(entityClass: Class<out BaseEntity>, id: String) {
        when (entityClass) {
            Establishment::class.java -> {
                userService.loadEstablishment(UUID.fromString(id))?.let {
                    communicator.send(it)
                }
            }
            Veterinarian::class.java -> {
                userService.loadVeterinarian(UUID.fromString(id))?.let {
                    communicator.send(it)
                }
            }
            Owner::class.java -> {
                userService.loadOwner(UUID.fromString(id))?.let {
                    communicator.send(it)
                }
            }
            Animal::class.java -> {
                userService.loadAnimal(UUID.fromString(id))?.let {
                    communicator.send(it)
                }
            }
            Exam::class.java -> {
                examService.loadExamStructure(UUID.fromString(id))?.let {
                    communicator.send(it)
                }
            }
            Report::class.java -> {
                examService.loadReport(UUID.fromString(id))?.let {
                    // Waits until the report transfer completes. blockingAwait rethrows a checked
                    // failure wrapped in a RuntimeException, which syncEntities unwraps before
                    // classifying.
                    communicator.send(it).ignoreElements().blockingAwait()
                }
            }
            else -> {
                // Reached only for classes outside the six handled; syncEntities records it as a
                // send error for that record.
                throw IllegalArgumentException("Fail to synchronize entity from DB. The given entity to be synchronized is unknown: $entityClass")
            }
        }
    }


}

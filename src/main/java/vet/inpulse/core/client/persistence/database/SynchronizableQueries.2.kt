package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver
import java.util.UUID
import vet.inpulse.core.models.model.EcgReportAnalysis
import vet.inpulse.core.models.model.Gender
import vet.inpulse.core.models.model.RecordType

/**
 * Groups the inserts and the per-organisation list/load queries for the synced entity tables. It
 * extends TransacterImpl, so callers can wrap several inserts in one transaction.
 */
public class SynchronizableQueries(
  driver: SqlDriver,
  private val PatientEntityAdapter: PatientEntity.Adapter,
  private val OwnerEntityAdapter: OwnerEntity.Adapter,
  private val VeterinarianEntityAdapter: VeterinarianEntity.Adapter,
  private val RecordEntityAdapter: RecordEntity.Adapter,
  private val NibpRecordEntityAdapter: NibpRecordEntity.Adapter,
) : TransacterImpl(driver) {
  /**
   * The SQL has no conflict clause, so this call never replaces an existing row with the same id.
   * Any uniqueness rule comes from the table definition.
   */
  public fun insertNibpRecord(entity: NibpRecordEntity): Unit {
    // The integer is this statement's identifier, which the driver may use to cache the prepared
    // statement. It must stay unique to this SQL text, and the same number is passed to
    // notifyQueries below.
    driver.execute(-1613070615,
        """INSERT INTO NibpRecordEntity (id, refCode, drugsInCourse, comments, conclusion, systolicPressureResult, meanPressureResult, diastolicPressureResult, presentedResult) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)""",
        9) {
          // Bind indexes are zero-based and follow the order of the column list in the SQL.
          // Reordering a column means reordering its bind.
          bindString(0, NibpRecordEntityAdapter.idAdapter.encode(entity.id))
          bindString(1, entity.refCode)
          bindString(2, entity.drugsInCourse)
          bindString(3, entity.comments)
          bindString(4, entity.conclusion)
          bindString(5, entity.systolicPressureResult)
          bindString(6, entity.meanPressureResult)
          bindString(7, entity.diastolicPressureResult)
          bindLong(8, entity.presentedResult)
        }
    // Runs only after execute returns, so a failed insert notifies nobody. Queries watching
    // NibpRecordEntity re-run. Inside a transaction, TransacterImpl holds the notification until
    // the transaction finishes.
    notifyQueries(-1613070615) { emit ->
      emit("NibpRecordEntity")
    }
  }

  public fun insertOwner(entity: OwnerEntity): Unit {
    driver.execute(2033536868,
        """INSERT INTO OwnerEntity (id, name, gender, refId, phoneNumber, email, address, orgId, lastModified, deleted) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""",
        10) {
          bindString(0, OwnerEntityAdapter.idAdapter.encode(entity.id))
          bindString(1, entity.name)
          // A null gender binds SQL NULL without calling the adapter. Otherwise the adapter's Int
          // result is widened to Long, because bindLong takes Long.
          bindLong(2,
              entity.gender?.let { OwnerEntityAdapter.genderAdapter.encode(it) }?.let { it.toLong() }
              )
          bindString(3, entity.refId)
          bindString(4, entity.phoneNumber)
          bindString(5, entity.email)
          bindString(6, entity.address)
          // A null orgId skips the adapter and stores NULL. The list/load queries read it back as
          // null through getString(...)?.let.
          bindString(7,
              entity.orgId?.let { OwnerEntityAdapter.orgIdAdapter.encode(it) }
              )
          bindLong(8, entity.lastModified)
          // Stored with bindBoolean and read back with getBoolean, so the two sides must keep
          // using the same driver convention.
          bindBoolean(9, entity.deleted)
        }
    notifyQueries(2033536868) { emit ->
      emit("OwnerEntity")
    }
  }

  public fun insertPatient(entity: PatientEntity): Unit {
    driver.execute(282124150,
        """INSERT INTO PatientEntity (id, name, ownerName, gender, speciesId, breedId, birthDate, weight, orgId, lastModified, deleted, customSpecies, customBreed, ownerId) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""",
        14) {
          bindString(0, PatientEntityAdapter.idAdapter.encode(entity.id))
          bindString(1, entity.name)
          bindString(2, entity.ownerName)
          bindLong(3,
              entity.gender?.let { PatientEntityAdapter.genderAdapter.encode(it) }?.let { it.toLong()
              })
          bindLong(4,
              entity.speciesId?.let { PatientEntityAdapter.speciesIdAdapter.encode(it) }?.let { it.toLong()
              })
          bindLong(5,
              entity.breedId?.let { PatientEntityAdapter.breedIdAdapter.encode(it) }?.let { it.toLong()
              })
          bindLong(6, entity.birthDate)
          // The weight adapter works in Float and the column in Double. Float to Double and back
          // is exact: 4.2f becomes 4.199999809265137 and then 4.2f again in loadAllPatients.
          bindDouble(7,
              entity.weight?.let { PatientEntityAdapter.weightAdapter.encode(it) }?.let { it.toDouble()
              })
          bindString(8,
              entity.orgId?.let { PatientEntityAdapter.orgIdAdapter.encode(it) }
              )
          bindLong(9, entity.lastModified)
          bindBoolean(10, entity.deleted)
          bindString(11, entity.customSpecies)
          bindString(12, entity.customBreed)
          bindString(13,
              entity.ownerId?.let { PatientEntityAdapter.ownerIdAdapter.encode(it) }
              )
        }
    notifyQueries(282124150) { emit ->
      emit("PatientEntity")
    }
  }

  public fun insertRecord(entity: RecordEntity): Unit {
    driver.execute(-1315920448,
        """INSERT INTO RecordEntity (id, recordType, patientId, establishmentId, responsibleId, orgId, recordStart, deleted, lastModified) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)""",
        9) {
          bindString(0, RecordEntityAdapter.idAdapter.encode(entity.id))
          // recordType is non-null here, and its adapter encodes straight to Long, so no widening
          // is needed.
          bindLong(1, RecordEntityAdapter.recordTypeAdapter.encode(entity.recordType))
          bindString(2,
              entity.patientId?.let { RecordEntityAdapter.patientIdAdapter.encode(it) }
              )
          bindString(3,
              entity.establishmentId?.let { RecordEntityAdapter.establishmentIdAdapter.encode(it) }
              )
          bindString(4,
              entity.responsibleId?.let { RecordEntityAdapter.responsibleIdAdapter.encode(it) }
              )
          bindString(5,
              entity.orgId?.let { RecordEntityAdapter.orgIdAdapter.encode(it) }
              )
          bindLong(6, entity.recordStart)
          bindBoolean(7, entity.deleted)
          bindLong(8, entity.lastModified)
        }
    notifyQueries(-1315920448) { emit ->
      emit("RecordEntity")
    }
  }

  public fun insertVeterinarian(entity: VeterinarianEntity): Unit {
    driver.execute(-1389845155,
        """INSERT INTO VeterinarianEntity (id, name, crmv, email, phone, orgId, lastModified, deleted, signatureUrl) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)""",
        9) {
          bindString(0, VeterinarianEntityAdapter.idAdapter.encode(entity.id))
          bindString(1, entity.name)
          bindString(2, entity.crmv)
          bindString(3, entity.email)
          bindString(4, entity.phone)
          bindString(5,
              entity.orgId?.let { VeterinarianEntityAdapter.orgIdAdapter.encode(it) }
              )
          bindLong(6, entity.lastModified)
          bindBoolean(7, entity.deleted)
          bindString(8, entity.signatureUrl)
        }
    notifyQueries(-1389845155) { emit ->
      emit("VeterinarianEntity")
    }
  }

  /**
   * The mapper reads columns by position, 0 through 22. The SELECT of the query must keep this
   * exact column order. Any column read with !! throws NullPointerException while the row is
   * mapped if it holds NULL.
   */
  public fun <T : Any> listAllNonDeletedAnestheticRecords(recordOrgId: UUID?, mapper:
      (id: UUID, patientId: UUID?, establishmentId: UUID?, responsibleId: UUID?, orgId: UUID?, airWayDevice: String?, refCode: String?, anestheticPatientResponse: String?, installedDoctor: String?, description: String?, anestheticLevel: Int?, inductionException: String?, anestheticMaintenance: String?, difficulty: String?, anestheticTOI1InitialTime: Long?, anestheticTOI2FinalTime: Long?, intubationEndTime: Long?, monitoringStartTime: Long?, recordType: RecordType, recordStart: Long, deleted: Boolean, lastModified: Long, comments: String?) -> T): Query<T> = ListAllNonDeletedAnestheticRecordsQuery(recordOrgId) { cursor ->

      mapper(
      RecordEntityAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)?.let { RecordEntityAdapter.patientIdAdapter.decode(it) },
      cursor.getString(2)?.let { RecordEntityAdapter.establishmentIdAdapter.decode(it) },
      cursor.getString(3)?.let { RecordEntityAdapter.responsibleIdAdapter.decode(it) },
      cursor.getString(4)?.let { RecordEntityAdapter.orgIdAdapter.decode(it) },
      cursor.getString(5)!!,
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getLong(10)?.toInt(),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getLong(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getLong(17),
      RecordEntityAdapter.recordTypeAdapter.decode(cursor.getLong(18)!!),
      cursor.getLong(19)!!,
      cursor.getBoolean(20)!!,
      cursor.getLong(21)!!,
      cursor.getString(22)
    )
  }

  /**
   * fc, fr and ecgFrequency are read as Long and narrowed with toInt, so values outside the Int
   * range wrap. For example, 2147483648 becomes -2147483648. Columns 13 to 22 come from related
   * tables and are all nullable. A row without a patient therefore yields null names, species and
   * breed.
   */
  public fun <T : Any> listAllNonDeletedEcgRecords(recordOrgId: UUID?, mapper:
      (id: UUID, patientId: UUID?, establishmentId: UUID?, responsibleId: UUID?, orgId: UUID?, fc: Int, fr: Int, analyzedRhythm: String, ecgFrequency: Int, recordType: RecordType, recordStart: Long, deleted: Boolean, lastModified: Long, patientName: String?, ownerName: String?, speciesId: Int?, breedId: Int?, customSpecies: String?, customBreed: String?, establishmentName: String?, responsibleName: String?, responsibleCrmv: String?, signatureUrl: String?) -> T): Query<T> = ListAllNonDeletedEcgRecordsQuery(recordOrgId) { cursor ->
                mapper(
      RecordEntityAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)?.let { RecordEntityAdapter.patientIdAdapter.decode(it) },
      cursor.getString(2)?.let { RecordEntityAdapter.establishmentIdAdapter.decode(it) },
      cursor.getString(3)?.let { RecordEntityAdapter.responsibleIdAdapter.decode(it) },
      cursor.getString(4)?.let { RecordEntityAdapter.orgIdAdapter.decode(it) },
      cursor.getLong(5)!!.toInt(),
      cursor.getLong(6)!!.toInt(),
      cursor.getString(7)!!,
      cursor.getLong(8)!!.toInt(),
      RecordEntityAdapter.recordTypeAdapter.decode(cursor.getLong(9)!!),
      cursor.getLong(10)!!,
      cursor.getBoolean(11)!!,
      cursor.getLong(12)!!,
      cursor.getString(13),
      cursor.getString(14),
      cursor.getLong(15)?.let { PatientEntityAdapter.speciesIdAdapter.decode(it.toInt()) },
      cursor.getLong(16)?.let { PatientEntityAdapter.breedIdAdapter.decode(it.toInt()) },
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getString(21),
      cursor.getString(22)
    )
  }

  /**
   * Every column here is read with !!, so a NULL in any of them throws while mapping. orgId is
   * decoded as a non-null UUID in this query, unlike the other entity queries.
   */
  public fun <T : Any> listAllNonDeletedEstablishments(orgId: UUID?, mapper: (id: UUID, cnpj: String, name: String, email1: String, email2: String, email3: String, orgId: UUID, lastModified: Long, deleted: Boolean, phone: String) -> T): Query<T> = ListAllNonDeletedEstablishmentsQuery(orgId) { cursor ->
      mapper(
      EstablishmentEntityAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      EstablishmentEntityAdapter.orgIdAdapter.decode(cursor.getString(6)!!),
      cursor.getLong(7)!!,
      cursor.getBoolean(8)!!,
      cursor.getString(9)!!
    )
  }

  /**
   * This row carries the NIBP fields first (5 to 12), then the record fields (13 to 16), then the
   * nullable joined names (17 to 22). speciesId and breedId are decoded with the patient adapters,
   * so they follow the same Int encoding used by insertPatient.
   */
  public fun <T : Any> listAllNonDeletedNibpRecords(recordOrgId: UUID?, mapper:
      (id: UUID, patientId: UUID?, establishmentId: UUID?, responsibleId: UUID?, recordOrgId: UUID?, refCode: String, drugsInCourse: String, comments: String, conclusion: String, systolicPressureResult: String, meanPressureResult: String, diastolicPressureResult: String, presentedResult: Long, recordType: RecordType, recordStart: Long, deleted: Boolean, lastModified: Long, patientName: String?, ownerName: String?, speciesId: Int?, breedId: Int?, establishmentName: String?, responsibleName: String?) -> T): Query<T> = ListAllNonDeletedNibpRecordsQuery(recordOrgId) { cursor ->

      mapper(
      RecordEntityAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)?.let { RecordEntityAdapter.patientIdAdapter.decode(it) },
      cursor.getString(2)?.let { RecordEntityAdapter.establishmentIdAdapter.decode(it) },
      cursor.getString(3)?.let { RecordEntityAdapter.responsibleIdAdapter.decode(it) },
      cursor.getString(4)?.let { RecordEntityAdapter.orgIdAdapter.decode(it) },
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getString(10)!!,
      cursor.getString(11)!!,
      cursor.getLong(12)!!,
      RecordEntityAdapter.recordTypeAdapter.decode(cursor.getLong(13)!!),
      cursor.getLong(14)!!,
      cursor.getBoolean(15)!!,
      cursor.getLong(16)!!,
      cursor.getString(17),
      cursor.getString(18),
      cursor.getLong(19)?.let { PatientEntityAdapter.speciesIdAdapter.decode(it.toInt()) },
      cursor.getLong(20)?.let { PatientEntityAdapter.breedIdAdapter.decode(it.toInt()) },
      cursor.getString(21),
      cursor.getString(22)
    )
  }

  /**
   * Gender is stored as an Int-encoded Long, so it is read with getLong and narrowed before
   * decoding. NULL gives a null Gender rather than an error.
   */
  public fun <T : Any> listAllNonDeletedOwners(orgId: UUID?, mapper: (id: UUID, name: String, gender: Gender?, refId: String, phoneNumber: String, email: String, address: String, orgId: UUID?, lastModified: Long, deleted: Boolean) -> T): Query<T> = ListAllNonDeletedOwnersQuery(orgId) { cursor ->
      mapper(
      OwnerEntityAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getLong(2)?.let { OwnerEntityAdapter.genderAdapter.decode(it.toInt()) },
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)?.let { OwnerEntityAdapter.orgIdAdapter.decode(it) },
      cursor.getLong(8)!!,
      cursor.getBoolean(9)!!
    )
  }

  /**
   * In this query gender, birthDate, weight and lastModified are handed to the mapper as text.
   * loadAllPatients decodes the same fields to Gender?, Long and Float? instead. speciesName and
   * breedName are nullable and come from outside PatientEntity.
   */
  public fun <T : Any> listAllNonDeletedPatients(orgId: UUID?, mapper: (id: UUID, name: String, ownerName: String, source: String, ownerId: UUID?, speciesId: Int?, breedId: Int?, gender: String, birthDate: String, weight: String?, observation: String, lastModified: String, customSpecies: String?, customBreed: String?, speciesName: String?, breedName: String?) -> T): Query<T> = ListAllNonDeletedPatientsQuery(orgId) { cursor ->
      mapper(
      PatientEntityAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)?.let { PatientEntityAdapter.ownerIdAdapter.decode(it) },
      cursor.getLong(5)?.let { PatientEntityAdapter.speciesIdAdapter.decode(it.toInt()) },
      cursor.getLong(6)?.let { PatientEntityAdapter.breedIdAdapter.decode(it.toInt()) },
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9),
      cursor.getString(10)!!,
      cursor.getString(11)!!,
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getString(15)
    )
  }

  /**
   * signatureUrl is read with !! here, so a NULL throws. loadAllVeterinarians accepts null for the
   * same column.
   */
  public fun <T : Any> listAllNonDeletedVeterinarians(orgId: UUID?, mapper: (id: UUID, name: String, crmv: String, email: String, phone: String, orgId: UUID?, lastModified: Long, deleted: Boolean, signatureUrl: String) -> T): Query<T> = ListAllNonDeletedVeterinariansQuery(orgId) { cursor ->
      mapper(
      VeterinarianEntityAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)?.let { VeterinarianEntityAdapter.orgIdAdapter.decode(it) },
      cursor.getLong(6)!!,
      cursor.getBoolean(7)!!,
      cursor.getString(8)!!
    )
  }

  /**
   * Same column layout and decoding as listAllNonDeletedAnestheticRecords. The two mappers can
   * therefore share one implementation.
   */
  public fun <T : Any> loadAllAnestheticRecords(orgId: UUID?, mapper:
      (id: UUID, patientId: UUID?, establishmentId: UUID?, responsibleId: UUID?, orgId: UUID?, airWayDevice: String?, refCode: String?, anestheticPatientResponse: String?, installedDoctor: String?, description: String?, anestheticLevel: Int?, inductionException: String?, anestheticMaintenance: String?, difficulty: String?, anestheticTOI1InitialTime: Long?, anestheticTOI2FinalTime: Long?, intubationEndTime: Long?, monitoringStartTime: Long?, recordType: RecordType, recordStart: Long, deleted: Boolean, lastModified: Long, comments: String?) -> T): Query<T> = LoadAllAnestheticRecordsQuery(orgId) { cursor ->

      mapper(
      RecordEntityAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)?.let { RecordEntityAdapter.patientIdAdapter.decode(it) },
      cursor.getString(2)?.let { RecordEntityAdapter.establishmentIdAdapter.decode(it) },
      cursor.getString(3)?.let { RecordEntityAdapter.responsibleIdAdapter.decode(it) },
      cursor.getString(4)?.let { RecordEntityAdapter.orgIdAdapter.decode(it) },
      cursor.getString(5)!!,
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getLong(10)?.toInt(),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getLong(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getLong(17),
      RecordEntityAdapter.recordTypeAdapter.decode(cursor.getLong(18)!!),
      cursor.getLong(19)!!,
      cursor.getBoolean(20)!!,
      cursor.getLong(21)!!,
      cursor.getString(22)
    )
  }

  /**
   * Position 4 is decoded with the record id adapter, so it must hold the same text form of a UUID
   * as the record ids. recordType sits at position 5 here, before the foreign keys, unlike the
   * list queries.
   */
  public fun <T : Any> loadAllEcgRecords(orgId: UUID?, mapper:
      (id: UUID, refCode: String?, comments: String?, conclusion: String?, reportId: UUID?, recordType: RecordType, patientId: UUID?, establishmentId: UUID?, responsibleId: UUID?, orgId: UUID?, recordStart: Long, deleted: Boolean, lastModified: Long) -> T): Query<T> = LoadAllEcgRecordsQuery(orgId) { cursor ->

      mapper(
      RecordEntityAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4)?.let { RecordEntityAdapter.idAdapter.decode(it) },
      RecordEntityAdapter.recordTypeAdapter.decode(cursor.getLong(5)!!),
      cursor.getString(6)?.let { RecordEntityAdapter.patientIdAdapter.decode(it) },
      cursor.getString(7)?.let { RecordEntityAdapter.establishmentIdAdapter.decode(it) },
      cursor.getString(8)?.let { RecordEntityAdapter.responsibleIdAdapter.decode(it) },
      cursor.getString(9)?.let { RecordEntityAdapter.orgIdAdapter.decode(it) },
      cursor.getLong(10)!!,
      cursor.getBoolean(11)!!,
      cursor.getLong(12)!!
    )
  }

  /**
   * analyzedRhythm is stored as a Long and decoded to EcgReportAnalysis by its adapter. fc and
   * validationSignature are passed through as raw Long values.
   */
  public fun <T : Any> loadAllEcgReports(orgId: UUID?, mapper: (id: UUID, ecgPatientId: UUID?, fc: Long, orgId: UUID?, details: String, conclusion: String, analyzedRhythm: EcgReportAnalysis, validationSignature: Long, deleted: Boolean) -> T): Query<T> = LoadAllEcgReportsQuery(orgId) { cursor ->
      mapper(
      EcgReportEntityAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)?.let { EcgReportEntityAdapter.ecgPatientIdAdapter.decode(it) },
      cursor.getLong(2)!!,
      cursor.getString(3)?.let { EcgReportEntityAdapter.orgIdAdapter.decode(it) },
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      EcgReportEntityAdapter.analyzedRhythmAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)!!,
      cursor.getBoolean(8)!!
    )
  }

  public fun <T : Any> loadAllEstablishments(orgId: UUID?, mapper: (id: UUID, cnpj: String, name: String, email1: String, email2: String, email3: String, orgId: UUID, lastModified: Long, deleted: Boolean, phone: String) -> T): Query<T> = LoadAllEstablishmentsQuery(orgId) { cursor ->
      mapper(
      EstablishmentEntityAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      EstablishmentEntityAdapter.orgIdAdapter.decode(cursor.getString(6)!!),
      cursor.getLong(7)!!,
      cursor.getBoolean(8)!!,
      cursor.getString(9)!!
    )
  }

  /**
   * The id is decoded with the NIBP adapter, while the fields from position 9 onward use the
   * record adapters. The SELECT must therefore keep the NIBP columns before the record columns.
   */
  public fun <T : Any> loadAllNibpRecords(orgId: UUID?, mapper:
      (id: UUID, refCode: String, drugsInCourse: String, comments: String, conclusion: String, systolicPressureResult: String, meanPressureResult: String, diastolicPressureResult: String, presentedResult: Long, recordType: RecordType, patientId: UUID?, establishmentId: UUID?, responsibleId: UUID?, orgId: UUID?, recordStart: Long, deleted: Boolean, lastModified: Long) -> T): Query<T> = LoadAllNibpRecordsQuery(orgId) { cursor ->

      mapper(
      NibpRecordEntityAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getLong(8)!!,
      RecordEntityAdapter.recordTypeAdapter.decode(cursor.getLong(9)!!),
      cursor.getString(10)?.let { RecordEntityAdapter.patientIdAdapter.decode(it) },
      cursor.getString(11)?.let { RecordEntityAdapter.establishmentIdAdapter.decode(it) },
      cursor.getString(12)?.let { RecordEntityAdapter.responsibleIdAdapter.decode(it) },
      cursor.getString(13)?.let { RecordEntityAdapter.orgIdAdapter.decode(it) },
      cursor.getLong(14)!!,
      cursor.getBoolean(15)!!,
      cursor.getLong(16)!!
    )
  }

  /**
   * Same layout as listAllNonDeletedOwners. The column order matches the insertOwner column list,
   * so a row written there maps back in the same positions.
   */
  public fun <T : Any> loadAllOwners(orgId: UUID?, mapper: (id: UUID, name: String, gender: Gender?, refId: String, phoneNumber: String, email: String, address: String, orgId: UUID?, lastModified: Long, deleted: Boolean) -> T): Query<T> = LoadAllOwnersQuery(orgId) { cursor ->
      mapper(
      OwnerEntityAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getLong(2)?.let { OwnerEntityAdapter.genderAdapter.decode(it.toInt()) },
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)?.let { OwnerEntityAdapter.orgIdAdapter.decode(it) },
      cursor.getLong(8)!!,
      cursor.getBoolean(9)!!
    )
  }

  /**
   * The column order matches the insertPatient column list. Every value written there decodes back
   * through the same PatientEntity adapter, including the Float weight via Double.
   */
  public fun <T : Any> loadAllPatients(orgId: UUID?, mapper: (id: UUID, name: String, ownerName: String, gender: Gender?, speciesId: Int?, breedId: Int?, birthDate: Long, weight: Float?, orgId: UUID?, lastModified: Long, deleted: Boolean, customSpecies: String?, customBreed: String?, ownerId: UUID?) -> T): Query<T> = LoadAllPatientsQuery(orgId) { cursor ->
      mapper(
      PatientEntityAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getLong(3)?.let { PatientEntityAdapter.genderAdapter.decode(it.toInt()) },
      cursor.getLong(4)?.let { PatientEntityAdapter.speciesIdAdapter.decode(it.toInt()) },
      cursor.getLong(5)?.let { PatientEntityAdapter.breedIdAdapter.decode(it.toInt()) },
      cursor.getLong(6)!!,
      cursor.getDouble(7)?.let { PatientEntityAdapter.weightAdapter.decode(it.toFloat()) },
      cursor.getString(8)?.let { PatientEntityAdapter.orgIdAdapter.decode(it) },
      cursor.getLong(9)!!,
      cursor.getBoolean(10)!!,
      cursor.getString(11),
      cursor.getString(12),
      cursor.getString(13)?.let { PatientEntityAdapter.ownerIdAdapter.decode(it) }
    )
  }

  /**
   * Unlike listAllNonDeletedVeterinarians, signatureUrl may be NULL here and reaches the mapper as
   * null.
   */
  public fun <T : Any> loadAllVeterinarians(orgId: UUID?, mapper: (id: UUID, name: String, crmv: String, email: String, phone: String, orgId: UUID?, lastModified: Long, deleted: Boolean, signatureUrl: String?) -> T): Query<T> = LoadAllVeterinariansQuery(orgId) { cursor ->
      mapper(
      VeterinarianEntityAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)?.let { VeterinarianEntityAdapter.orgIdAdapter.decode(it) },
      cursor.getLong(6)!!,
      cursor.getBoolean(7)!!,
      cursor.getString(8)
    )
  }
}

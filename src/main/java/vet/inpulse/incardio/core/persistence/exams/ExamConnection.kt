/*
 * Reads and writes exam records in the Exam table for one organization, and removes an exam's
 * sample files from disk. Saving an exam first checks whether its id exists, then updates or
 * inserts the header, saves each waveform and reconciles the stored remote reports with the exam's
 * list. Every listing method builds a WHERE fragment and passes it to the private listExams.
 * listExams joins animal, breed, species, owner and report data and adds the deleted,
 * organization, waveform and ordering clauses. Loading happens in stages: loadExamHeader, then
 * loadExamStructure for waveforms and reports, then populateExamData for sampling maps. The
 * instance holds only the DBConnection and the organization id, and all of the class's work passes
 * through them.
 */
package vet.inpulse.incardio.core.persistence.exams

import java.io.File
import java.io.IOException
import java.sql.PreparedStatement
import java.sql.ResultSet
import java.sql.SQLException
import java.sql.Statement
import java.sql.Types
import java.util.Calendar
import java.util.Locale
import java.util.UUID

import vet.inpulse.incardio.core.entity.exam.Exam
import vet.inpulse.incardio.core.entity.exam.ExamStatus
import vet.inpulse.incardio.core.entity.exam.Lead
import vet.inpulse.incardio.core.entity.report.Report
import vet.inpulse.incardio.core.entity.users.animals.Animal
import vet.inpulse.incardio.core.entity.users.people.Owner
import vet.inpulse.incardio.core.entity.users.people.Veterinarian
import vet.inpulse.incardio.core.exceptions.database.DatabaseException
import vet.inpulse.incardio.core.persistence.ConnectionHelper
import vet.inpulse.incardio.core.persistence.DBConnection
import vet.inpulse.incardio.core.persistence.getBreedOrNull
import vet.inpulse.incardio.core.persistence.getSpeciesOrNull
import vet.inpulse.incardio.core.persistence.getUuidOrNull
import vet.inpulse.incardio.core.persistence.users.AnimalConnection
import vet.inpulse.incardio.core.persistence.users.EstablishmentConnection
import vet.inpulse.incardio.core.persistence.users.PeopleConnection
import vet.inpulse.incardio.core.persistence.users.PhotoConnection
import vet.inpulse.incardio.core.utils.FileOperator

/**
 * Bound to one DBConnection and one organization id; the id is written into inserts and used to
 * filter header loads, status loads and every list query, but the update, delete-by-id and
 * telemedicine status statements match on exam id alone.
 */
class ExamConnection(private val connection: DBConnection, private val organizationId: UUID) {

  @Throws(DatabaseException::class)
  private fun examExists(id: UUID?): Boolean {
    // A null id means the exam has never been saved, so callers take the insert path.
    id ?: return false

    val query = "SELECT 1 FROM Exam WHERE idExam='$id'"

    // The query has no organization filter, so an exam id stored under any organization counts as
    // existing.
    return ConnectionHelper(connection).isAlreadyOnDatabase(query)
  }

  @Throws(DatabaseException::class)
  private fun insertExamHeader(exam: Exam) {
    // The id is assigned before the insert so the row and the in-memory exam share one key, and
    // later saves of the same object find it and update instead.
    if (exam.id == null) {
      exam.id = UUID.randomUUID()
    }

    // Eleven placeholders, the organization literal, then three more: 14 parameters in the same
    // order as the update statement's 13 SET columns plus its WHERE id, so
    // populateSaveExamHeaderStatement serves both statements.
    val createExamQuery =

          "INSERT INTO Exam (Animal_idAnimal, dateStart, dateEnd, drugs, comments, Veterinarian_responsible, Veterinarian_requestor, Device_macAddress, telemedicineStatus, deleted, Establishment_idEstablishment, Organization_idOrganization, refCode, lastModified, idExam) VALUES (?,?,?,?,?,?,?,?,?,?,?," +
          "'$organizationId" +
          "',?,?,?)"

    try {
      connection.prepareStatement(createExamQuery).use { ps ->
        populateSaveExamHeaderStatement(ps, exam)

        ps.executeUpdate()
      }
    } catch (e: SQLException) {
      // SQL failures are rethrown as DatabaseException carrying the exam id.
      throw DatabaseException("Error trying to insert exam header into database (exam ${exam.id})", e)
    }
  }

  /**
   * Binds indices 1 to 14 in the column order both header statements share; moving a column in
   * either SQL string requires moving its binding here. Absent related entities are bound as SQL
   * NULL.
   */
  private fun populateSaveExamHeaderStatement(ps: PreparedStatement, exam: Exam) {
    ps.apply {
      exam.animal?.let{
        setObject(1, it.id)
      } ?: run{
        setNull(1, Types.NULL)
      }
      ConnectionHelper(this@ExamConnection.connection).setTimestampIntoStatement(this, 2, exam.date)
      ConnectionHelper(this@ExamConnection.connection).setTimestampIntoStatement(this, 3, exam.dateEnd)
      setString(4, exam.drugs)
      setString(5, exam.comment)
      exam.veterinarianResponsible?.let{
        setObject(6, it.id)
      } ?: run{
        setNull(6, Types.NULL)
      }
      exam.veterinarianRequestor?.let{
        setObject(7, it.id)
      } ?: run{
        setNull(7, Types.NULL)
      }
      exam.device?.let{
        // The MAC is stored lowercased with the default locale; a device whose macAddress is null
        // throws here because of the non-null assertion.
        setString(8, it.macAddress!!.lowercase(Locale.getDefault()))
      } ?: run{
        setNull(8, Types.NULL)
      }
      // Stored as the status's integer value; the loaders turn it back with
      // ExamStatus.getStatusFromValue.
      setInt(9, exam.status.value)
      setBoolean(10, exam.isDeleted)
      exam.establishment?.let{
        setObject(11, it.id)
      } ?: run{
        setNull(11, Types.NULL)
      }
      setString(12, exam.refCode)
      ConnectionHelper(this@ExamConnection.connection).setTimestampIntoStatement(this, 13, exam.lastModified)
      // Last because it is the WHERE idExam parameter of the update and the last column of the
      // insert.
      setObject(14, exam.id)
    }
  }

  @Throws(DatabaseException::class)
  private fun updateExamHeader(exam: Exam) {
    val insertQuery =
        "UPDATE Exam SET " +
          "Animal_idAnimal=?, dateStart=?, dateEnd=?, drugs=?, comments=?, Veterinarian_responsible=?, Veterinarian_requestor=?, Device_macAddress=?, telemedicineStatus=?, deleted=?, Establishment_idEstablishment=?, refCode=?, lastModified=? WHERE idExam=?"

    try {
      connection.prepareStatement(insertQuery).use { ps ->
        populateSaveExamHeaderStatement(ps, exam)
        ps.executeUpdate()
      }
    } catch (e: SQLException) {
      throw DatabaseException("Error trying to update exam header into database (exam ${exam.id})", e)
    }
  }

  @Throws(DatabaseException::class)
  fun delete(exam: Exam) {
    // The row is removed before the files; if the database delete throws, the sample folder is
    // left on disk.
    ConnectionHelper(connection).delete(exam)
    deleteExamData(exam)
  }

  fun deleteExamData(exam: Exam) {
    // Built by plain concatenation, so samplesFolder must end with a separator: "/data/samples/"
    // plus the id gives "/data/samples/<id>/".
    val samplesFolder = File(connection.samplesFolder + exam.id + "/")
    FileOperator.remove(samplesFolder)
  }

  @Throws(DatabaseException::class)
  fun listAllExams(deletedInclusive: Boolean): List<Exam> {
    // An empty filter sends listExams down the branches that add their own WHERE.
    return listExams("", deletedInclusive).toMutableList()
  }

  @Throws(DatabaseException::class)
  fun listCompleteExams(): List<Exam> {
    // Only finished exams, those with an end date, and never deleted ones.
    val filter =  " WHERE dateEnd IS NOT NULL "

    return listExams(filter, false)
  }

  fun listCompletedSamplingData(exam: Exam): Map<UUID, List<Lead>> {
    val mapWaveformsWithSamplings = mutableMapOf<UUID, List<Lead>>()

    exam.waveforms.forEach { waveform ->
      val waveformID = waveform.id!!
      val samplings = SamplingConnection(connection).listSamplingsFromWaveform(waveformID, exam.id)

      mapWaveformsWithSamplings[waveformID] = samplings
    }

    return mapWaveformsWithSamplings
  }

    @Throws(DatabaseException::class)
    fun listExams(animal: Animal): List<Exam> {
        // An unsaved animal yields an empty list without querying.
        val uuid = animal.id ?: return mutableListOf()

        val filter = " WHERE Animal_idAnimal='$uuid'"

        return listExams(filter, false)
    }

    @Throws(DatabaseException::class)
    fun listExamsByAnimalBreed(letter: String): List<Exam>{

        // Prefix match with single quotes doubled: "O'B" becomes LIKE 'O''B%'.
        val filter = " WHERE Breed.name LIKE \'${letter.replace("'", "''")}%\' "
        return listExams(filter, false)
    }

    @Throws(DatabaseException::class)
    fun listExamsByAnimalName(letter: String): List<Exam>{

        val filter = " WHERE Animal.name LIKE \'${letter.replace("'", "''")}%\' "
        return listExams(filter, false)
    }

    @Throws(DatabaseException::class)
    fun listExamsByAnimalSpecie(letter: String): List<Exam>{

        // Species has no name column: its names are pt, en and es.
        val like = "LIKE '${letter.replace("'", "''")}%'"
        // Parenthesised so the AND clauses listExams appends apply to all three language columns,
        // not just the last.
        val filter = " WHERE (Species.pt $like OR Species.en $like OR Species.es $like) "
        return listExams(filter, false)
    }

  @Throws(DatabaseException::class)
  fun listExamsByCode(letter: String): List<Exam> {
    // Matches exams whose id starts with the given characters.
    val filter = " WHERE Exam.idExam LIKE \'${letter.replace("'", "''")}%\' "

    return listExams(filter, false)
  }

  @Throws(DatabaseException::class)
  fun listExamsByDate(start: String, end: String): List<Exam> {
    // An exam must start at or after start and end at or before end; rows with a NULL dateEnd fail
    // the comparison and are left out.
    val filter = " WHERE dateStart >= '${start.replace("'", "''")}' and dateEnd <= '${end.replace("'", "''")}'"

    return listExams(filter, false)
  }

  @Throws(DatabaseException::class)
  fun listExamsByStatus(statusOptions: Array<ExamStatus>): List<Exam> {
    // Joins the status values with ", ", so values 1 and 3 give "in (1, 3)"; only finished exams
    // are considered.
    val filter = " WHERE dateEnd IS NOT NULL AND Exam.telemedicineStatus in " +
      "${statusOptions.map { it.value }.joinToString(prefix = "(", postfix = ")")}"

    return listExams(filter, false)
  }

  @Throws(DatabaseException::class)
  fun loadExamHeader(examId: UUID): Exam? {
    val query = "SELECT * FROM Exam WHERE " +
      "Exam.idExam= \'$examId\' AND " +
      "Exam.Organization_idOrganization='$organizationId' "

    var exam: Exam? = null

    try {
      connection.createStatement().use { statement ->
        statement.executeQuery(query).use { resultSet ->
          if (resultSet.next()) {
            exam = Exam()
            exam!!.id = examId

            exam!!.animal = AnimalConnection(connection, organizationId).loadAnimal(
              resultSet.getUuidOrNull("Exam.Animal_idAnimal"), true)

            exam!!.setDate(resultSet.getTimestamp("Exam.dateStart"))
            exam!!.setDateEnd(resultSet.getTimestamp("Exam.dateEnd"))
            exam!!.drugs = resultSet.getString("Exam.drugs")
            exam!!.comment = resultSet.getString("Exam.comments")
            exam!!.refCode = resultSet.getString("Exam.refCode")

            val peopleConnection = PeopleConnection(connection, organizationId)
            exam!!.veterinarianResponsible =
              peopleConnection.loadVeterinarian(resultSet.getUuidOrNull("Exam.Veterinarian_responsible"))

            exam!!.veterinarianRequestor =
              peopleConnection.loadVeterinarian(resultSet.getUuidOrNull("Exam.Veterinarian_requestor"))

            // A NULL MAC leaves the device null without a device lookup.
            exam!!.device = resultSet.getString("Device_macAddress")?.let {
              DeviceConnection(connection, organizationId).loadDevice(it)
            }

            exam!!.status = ExamStatus.getStatusFromValue(resultSet.getInt("Exam.telemedicineStatus"))
            exam!!.establishment = EstablishmentConnection(connection, organizationId).loadEstablishment(
              resultSet.getUuidOrNull("Exam.Establishment_idEstablishment"), true
            )
            exam!!.isDeleted = resultSet.getBoolean("Exam.deleted")
            exam!!.setLastModified(resultSet.getTimestamp("Exam.lastModified"))
          }
        }
      }
    } catch (e: SQLException) {
      throw DatabaseException("Error while loading exam header from database (exam $examId)", e)
    }

    return exam
  }

  @Throws(DatabaseException::class)
  fun loadExamStatus(examId: UUID): ExamStatus? {
    val query = "SELECT telemedicineStatus FROM Exam WHERE " +
      "idExam= \'$examId\' AND Exam.deleted=FALSE AND Organization_idOrganization='$organizationId'"

    var status: ExamStatus? = null
    try {
      connection.createStatement().use { statement ->
        statement.executeQuery(query).use { resultSet ->
          if (resultSet.next()) {
            status = ExamStatus.getStatusFromValue(resultSet.getInt("Exam.telemedicineStatus"))
          }
        }
      }
    } catch (e: SQLException) {
      throw DatabaseException("Error while loading exam header from database (exam $examId)", e)
    }

    return status
  }

  @Throws(DatabaseException::class)
  fun loadExamStructure(examId: UUID?): Exam? {
    if (examId == null) return null

    val exam = loadExamHeader(examId)
    exam?.apply {
      waveforms = WaveformConnection(this@ExamConnection.connection).loadWaveforms(examId)
      remoteReportList = RemoteReportConnection(this@ExamConnection.connection).loadRemoteReportList(examId)
      localReport = ReportConnection(connection, organizationId).loadReport(this)
    }

    return exam
  }

  @Throws(DatabaseException::class, IOException::class)
  fun populateExamData(exam: Exam?) {
    if (exam == null) return

    exam.waveforms.forEach{ waveform ->
      SamplingConnection(connection).populateSamplingMap(waveform.samplingMap, exam.id)
    }
  }

  @Throws(DatabaseException::class)
  fun saveExam(exam: Exam?) {
    if (exam == null) return

    // Only a missing timestamp is stamped with the current time; an existing value is written
    // unchanged, so callers refresh it themselves.
    if (exam.lastModified == null) {
      exam.lastModified = Calendar.getInstance()
    }

    if (this.examExists(exam.id)) {
      this.updateExamHeader(exam)
    } else {
      this.insertExamHeader(exam)
    }

    exam.waveforms.forEach { waveform ->
      WaveformConnection(connection).saveWaveform(waveform, exam.id)
    }

    // A null list is treated as empty, which deletes every stored remote report of the exam.
    val remoteReportsToKeep = exam.remoteReportList ?: mutableListOf()

    // Remove if necessary
    RemoteReportConnection(connection).loadRemoteReportList(exam.id).forEach {
      // Membership uses the report type's equals, so a report that compares unequal to its stored
      // copy is deleted and then saved again.
      if (it !in remoteReportsToKeep) {
        ConnectionHelper(connection).delete(it, exam.id)
      }
    }

    // Add/update remote report list
    remoteReportsToKeep.forEach { report ->
      RemoteReportConnection(connection).saveRemoteReport(exam.id, report)
    }
  }

  @Throws(DatabaseException::class)
  fun saveExamHeader(exam: Exam) {
    if (exam.lastModified == null) {
      exam.lastModified = Calendar.getInstance()
    }

    if (this.examExists(exam.id)) {
      this.updateExamHeader(exam)
    } else {
      this.insertExamHeader(exam)
    }
  }

  @Throws(DatabaseException::class)
  fun switchOrganization(originalOrgId: UUID, newOrgId: UUID) {
    var stmt: PreparedStatement? = null

    try{
      stmt = connection.prepareStatement("UPDATE Exam SET Organization_idOrganization=? WHERE Organization_idOrganization=?;")
      stmt.setObject(1, newOrgId)
      stmt.setObject(2, originalOrgId)
      stmt.executeUpdate()
    }catch(ex: SQLException) {
      throw DatabaseException("Cannot switch the exam's organization from $originalOrgId to $newOrgId on the database.", ex)
    }finally {
      // The statement is closed whether the update succeeded or threw.
      connection.closeStatement(stmt)
    }
  }

  @Throws(DatabaseException::class)
  fun updateExamsRequestorVet(currentRequestorId: UUID, newRequestorId: UUID?, orgId: UUID?) {
    var stmt: PreparedStatement? = null

    try{
      stmt = connection.prepareStatement("UPDATE Exam SET Veterinarian_requestor=? WHERE Veterinarian_requestor=? AND Organization_idOrganization=?")
      stmt.setObject(1, newRequestorId)
      stmt.setObject(2, currentRequestorId)
      stmt.setObject(3, orgId)
      stmt.executeUpdate()
    }catch(ex: SQLException) {
      throw DatabaseException("Cannot update vet requestor from exams.", ex)
    }finally {
      connection.closeStatement(stmt)
      // Runs on success and failure alike, printing the statement text and the three ids to
      // standard output.
      println("UPDATE Exam SET Veterinarian_requestor=? WHERE Veterinarian_requestor=? AND Organization_idOrganization=?" +
              "newId: $newRequestorId.  currentId: $currentRequestorId.  orgId: $orgId")
    }
  }

  @Throws(DatabaseException::class)
  fun updateExamsResponsibleVet(currentResponsibleId: UUID, newResponsibleId: UUID?, orgId: UUID?) {
    var stmt: PreparedStatement? = null

    try{
      stmt = connection.prepareStatement("UPDATE Exam SET Veterinarian_responsible=? WHERE Veterinarian_responsible=? AND Organization_idOrganization=?")
      stmt.setObject(1, newResponsibleId)
      stmt.setObject(2, currentResponsibleId)
      stmt.setObject(3, orgId)
      stmt.executeUpdate()
    }catch(ex: SQLException) {
      throw DatabaseException("Cannot update vet responsible from exams.", ex)
    }finally {
      connection.closeStatement(stmt)
      println("UPDATE Exam SET Veterinarian_responsible=? WHERE Veterinarian_responsible=? AND Organization_idOrganization=?" +
              "newId: $newResponsibleId.  currentId: $currentResponsibleId.  orgId: $orgId")
    }
  }

  @Throws(DatabaseException::class)
  fun updateTelemedicineStatus(examId: UUID?, status: ExamStatus) {
    var stmt: PreparedStatement? = null

    try {
      stmt = connection.prepareStatement("UPDATE Exam SET telemedicineStatus=? WHERE idExam=?")
      stmt.setInt(1, status.value)
      stmt.setObject(2, examId)
      stmt.executeUpdate()
    } catch (ex: SQLException) {
      throw DatabaseException("Error while updating exam.telemedicineStatus on database.", ex)
    } finally {
      connection.closeStatement(stmt)
    }
  }

    @Throws(DatabaseException::class)
    fun listExams(responsible: Veterinarian): List<Exam> {
        // An unsaved vet yields an empty list without querying.
        val uuid = responsible.id ?: return mutableListOf()

        val filter = " WHERE Veterinarian_Responsible='$uuid'"

        return listExams(filter, false)
    }

  @Throws(DatabaseException::class)
  private fun listExams(filter: String, includeDeleted: Boolean): List<Exam> {
    var query =
          "SELECT DISTINCT " +
          "Exam.*, " +
          "Animal.idAnimal, Animal.name, Animal.Photo_idPhoto, " +
          "Breed.*, " +
          "Species.*, " +
          "AnimalOwner.idPerson AS ownerId, " +
          "AnimalOwner.name AS ownerName," +
          "Report.Exam_idExam" +
          " FROM Exam " +
          "LEFT JOIN Animal ON Exam.Animal_idAnimal=Animal.idAnimal " +
          "LEFT JOIN Photo ON Animal.Photo_idPhoto=Photo.idPhoto " +
          "LEFT JOIN Breed ON Animal.Breed_idBreed=Breed.idBreed " +
          "LEFT JOIN Species ON Breed.Species_idSpecies=Species.idSpecies " +
          "LEFT JOIN Person AS AnimalOwner ON Animal.Owner_idPerson=AnimalOwner.idPerson " +
          "LEFT JOIN Report ON Exam.idExam=Report.Exam_idExam "

    // A non-empty filter must start with WHERE because the deleted and organization clauses are
    // appended with AND. With " WHERE dateEnd IS NOT NULL " and includeDeleted false the query
    // ends in "WHERE dateEnd IS NOT NULL AND Exam.deleted=FALSE AND
    // Organization_idOrganization='<org>'".
    query = if (filter.isNotEmpty()) {
      var _query = query + filter
      if (!includeDeleted) {_query += " AND Exam.deleted=FALSE"}
      "$_query AND Organization_idOrganization=\'$organizationId\' "
    } else if (!includeDeleted) {
      "$query WHERE Exam.deleted=FALSE AND Organization_idOrganization=\'$organizationId\' "
    } else {
      "$query WHERE Organization_idOrganization=\'$organizationId\' "
    }

    // Every branch above ends in a WHERE clause, so this condition can be appended with AND; it
    // keeps only exams with at least one waveform.
    query += " AND (SELECT COUNT(*) from WAVEFORM WHERE EXAM_IDEXAM = EXAM.IDEXAM) > 0"
    query += " ORDER BY dateStart DESC"

    val exams = mutableListOf<Exam>()

    var resultSet: ResultSet? = null
    var statement: Statement? = null
    try {
      statement = connection.createStatement()
      statement.executeQuery(query)
      resultSet = statement.resultSet
      while (resultSet.next()) {
        val exam = Exam()
        val animalID = resultSet.getUuidOrNull("Animal.idAnimal")
        // The animal is built only when the left join found one; photos are fetched with a
        // separate lookup per row.
        if (animalID != null) {
          val animal = Animal(resultSet.getString("Animal.name"))
          animal.id = animalID
          animal.breed = resultSet.getBreedOrNull()
          animal.species = resultSet.getSpeciesOrNull()
          resultSet.getUuidOrNull("Animal.Photo_idPhoto")?.let {
            animal.photo = PhotoConnection(connection).loadPhoto(it, false)
          }
          val ownerID = resultSet.getUuidOrNull("ownerId")
          // The owner carries only id and name from the join.
          if (ownerID != null) {
            val owner = Owner(resultSet.getString("ownerName"))
            owner.id = ownerID
            animal.owner = owner
          }
          exam.animal = animal
        }
        exam.id = resultSet.getUuidOrNull("Exam.idExam")
        exam.setDate(resultSet.getTimestamp("Exam.dateStart"))
        exam.status = ExamStatus.getStatusFromValue(resultSet.getInt("Exam.telemedicineStatus"))
        exam.setLastModified(resultSet.getTimestamp("Exam.lastModified"))
        exam.refCode = resultSet.getString("Exam.refCode")
        val examID = resultSet.getUuidOrNull("Report.Exam_idExam")
        // A joined Report row marks that a local report exists; its id is set to the exam id.
        if (examID != null) {
          val localReport = Report(exam)
          localReport.id = examID
          exam.localReport = localReport
        }
        // One extra remote report query per listed exam.
        exam.remoteReportList = RemoteReportConnection(connection).loadRemoteReportList(exam.id)
        exams.add(exam)
      }
    } catch (e: SQLException) {
      throw DatabaseException("Error while listing exams from database.", e)
    } finally {
      // Result set and statement are closed even when listing fails.
      connection.closeResultSet(resultSet)
      connection.closeStatement(statement)
    }

    return exams
  }
}

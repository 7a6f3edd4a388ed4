/*
 * Runs exam, device, report, sampling and waveform persistence through short transactions, opening
 * one connection from connectionManager per call. Each method hands its work to one of that
 * connection's per-entity accessors and closes the connection in a finally block, even when the
 * call fails. Write methods commit on success, and on a DatabaseException they roll back and
 * rethrow. Read methods neither commit nor roll back. Local saves clear lastModified before
 * writing, while the synchronize methods store server copies exactly as received.
 */
package vet.inpulse.incardio.core.persistence.exams

import java.io.IOException
import java.util.UUID

import vet.inpulse.incardio.core.entity.device.Device
import vet.inpulse.incardio.core.entity.exam.Exam
import vet.inpulse.incardio.core.entity.exam.ExamStatus
import vet.inpulse.incardio.core.entity.exam.Lead
import vet.inpulse.incardio.core.entity.exam.Sampling
import vet.inpulse.incardio.core.entity.exam.Waveform
import vet.inpulse.incardio.core.entity.incloud.AuthSessionProvider
import vet.inpulse.incardio.core.entity.report.Report
import vet.inpulse.incardio.core.entity.users.animals.Animal
import vet.inpulse.incardio.core.entity.users.people.Veterinarian
import vet.inpulse.incardio.core.exceptions.database.DatabaseException
import vet.inpulse.incardio.core.persistence.DatabaseConnectionManager
import vet.inpulse.incardio.core.persistence.DatabaseService

class ExamDBService(
    connectionManager: DatabaseConnectionManager, sessionProvider: AuthSessionProvider
) : DatabaseService(connectionManager, sessionProvider) {

    // Sums the persisted D2 sample count of every waveform, converted to milliseconds by its sampling frequency
    fun calculatePersistedTimeInMillis(exam: Exam): Long = connectionManager.connection.run {
        try {
            // Example: 5000 persisted samples at 500 Hz give 5000 * 1000.0 / 500 = 10000 ms. The
            // sum is a Double and toLong truncates any fraction. An exam with no waveforms yields
            // 0. A waveform with a null id throws a NullPointerException, which skips the rollback
            // branch, but close still runs.
            val millis =
                exam.waveforms.sumOf { this.samplingConn.getPersistedSampleSize(exam.id, it.id!!, Lead.D2) * 1000.0 / it.samplingFrequency }
            commit()
            millis.toLong()
        } catch (err: DatabaseException) {
            rollback(err)
            throw err
        } finally {
            close()
        }
    }

    /**
     * Commits the exam deletion on its own connection. Other records are not touched here.
     */
    @Throws(DatabaseException::class)
    fun delete(exam: Exam) = connectionManager.connection.run {
        try {
            this.examConn.delete(exam)
            commit()
        } catch (err: DatabaseException) {
            rollback(err)
            throw err
        } finally {
            close()
        }
    }

    /**
     * Saves the exam together with its animal and device in one transaction, so a failure in
     * saveExam rolls back the animal and device writes as well. Both the animal and the device are
     * optional and are skipped when null.
     */
    @Throws(DatabaseException::class)
    fun executeSave(exam: Exam) = connectionManager.connection.run {
        try {
            exam.animal?.apply {
                // Inside apply, this is the Animal, so the connection's accessor must be reached
                // through this@run.
                val animalConn = this@run.animalConn
                val lastSavedModified = animalConn.getAnimalLastModified(id)
                // The animal is written only when nothing is stored for it, or when the stored
                // timestamp is strictly older than the exam's copy. An equal timestamp skips the
                // write.
                if (lastSavedModified == null || lastSavedModified.before(this.lastModified)) {
                    animalConn.saveAnimal(this)
                }
            }
            exam.device?.apply {
                val deviceConn = this@run.deviceConn
                // A device whose MAC address is already stored is left unchanged; only unknown
                // devices are inserted. The private device save below writes without this check.
                if (deviceConn.loadDevice(macAddress) == null) {
                    deviceConn.saveDevice(this)
                }
            }
            this.examConn.saveExam(exam)
            commit()
        } catch (err: DatabaseException) {
            rollback(err)
            throw err
        } finally {
            close()
        }
    }

    @JvmOverloads
    @Throws(DatabaseException::class)
    fun listAllExams(deletedInclusive: Boolean = false): List<Exam> = connectionManager.connection.run {
        try {
            this.examConn.listAllExams(deletedInclusive)
        } finally {
            close()
        }
    }

    @Throws(DatabaseException::class)
    fun listCompleteExams(): List<Exam> = connectionManager.connection.run {
        try {
            this.examConn.listCompleteExams()
        } finally {
            close()
        }
    }

    @Throws(DatabaseException::class)
    fun listCompletedSamplingData(exam: Exam): Map<UUID, List<Lead>> = connectionManager.connection.run {
        try {
            this.examConn.listCompletedSamplingData(exam)
        } finally {
            close()
        }
    }

    @Throws(DatabaseException::class)
    fun listDevices(): List<Device> = connectionManager.connection.run {
        try {
            this.deviceConn.listDevices()
        } finally {
            close()
        }
    }

    /**
     * The vararg is copied into a new array with the spread operator before it is handed to
     * examConn.
     */
    @Throws(DatabaseException::class)
    fun listExamsByStatus(vararg status: ExamStatus): List<Exam> = connectionManager.connection.run {
        try {
            this.examConn.listExamsByStatus(arrayOf(*status))
        } finally {
            close()
        }
    }

    @Throws(DatabaseException::class)
    fun listExamsFromAnimal(animal: Animal): List<Exam> = connectionManager.connection.run {
        try {
            this.examConn.listExams(animal)
        } finally {
            close()
        }
    }

    @Throws(DatabaseException::class)
    fun listExamsFromVeterinarianResponsible(responsible: Veterinarian): List<Exam> =
        connectionManager.connection.run {
            try {
                this.examConn.listExams(responsible)
            } finally {
                close()
            }
        }

    /**
     * Like listAllExams, the default hides deleted reports, and Java callers get a no-argument
     * overload.
     */
    @JvmOverloads
    @Throws(DatabaseException::class)
    fun listReports(deletedInclusive: Boolean = false): List<Report> = connectionManager.connection.run {
        try {
            this.reportConn.listReports(deletedInclusive)
        } finally {
            close()
        }
    }

    @Throws(DatabaseException::class)
    fun listReportsFromVeterinarianResponsible(responsible: Veterinarian): List<Report> =
        connectionManager.connection.run {
            try {
                this.reportConn.listReports(responsible)
            } finally {
                close()
            }
        }

    /**
     * Returns null when no device with this MAC address is stored. Nothing is committed.
     */
    @Throws(DatabaseException::class)
    fun loadDevice(deviceMac: String): Device? = connectionManager.connection.run {
        try {
            this.deviceConn.loadDevice(deviceMac)
        } finally {
            close()
        }
    }

    @Throws(DatabaseException::class)
    fun loadExamStatus(id: UUID): ExamStatus? = connectionManager.connection.run {
        try {
            this.examConn.loadExamStatus(id)
        } finally {
            close()
        }
    }

    @Throws(DatabaseException::class)
    fun loadExamStructure(id: UUID): Exam? = connectionManager.connection.run {
        try {
            this.examConn.loadExamStructure(id)
        } finally {
            close()
        }
    }

    @Throws(DatabaseException::class)
    fun loadReport(exam: Exam): Report? = connectionManager.connection.run {
        try {
            this.reportConn.loadReport(exam)
        } finally {
            close()
        }
    }

    @Throws(DatabaseException::class)
    fun loadReport(reportId: UUID): Report? = connectionManager.connection.run {
        try {
            this.reportConn.loadReport(reportId)
        } finally {
            close()
        }
    }

    /**
     * Fills the given exam from storage and then commits. An IOException is not caught, so it
     * skips the rollback, though the connection is still closed.
     */
    @Throws(DatabaseException::class, IOException::class)
    fun populateExamData(exam: Exam) = connectionManager.connection.run {
        try {
            this.examConn.populateExamData(exam)
            commit()
        } catch (err: DatabaseException) {
            rollback(err)
            throw err
        } finally {
            close()
        }
    }

    /**
     * Same pattern as populateExamData, applied to a single sampling within the exam given by
     * examId.
     */
    @Throws(DatabaseException::class, IOException::class)
    fun populateSampling(sampling: Sampling, examId: UUID) = connectionManager.connection.run {
        try {
            this.samplingConn.populateSampling(sampling, examId)
            commit()
        } catch (err: DatabaseException) {
            rollback(err)
            throw err
        } finally {
            close()
        }
    }

    @Throws(DatabaseException::class)
    fun saveDevice(device: Device) = executeSave(device.apply { lastModified = null })

    /**
     * Overload resolution picks this version for Device arguments. It is private, so outside
     * callers go through saveDevice or synchronizeDeviceFromServer.
     */
    @Throws(DatabaseException::class)
    private fun executeSave(device: Device) = connectionManager.connection.run {
        try {
            this.deviceConn.saveDevice(device)
            commit()
        } catch (err: DatabaseException) {
            rollback(err)
            throw err
        } finally {
            close()
        }
    }

    /**
     * Resolves to executeSave(Exam), so the animal and device checks above also run here.
     */
    @Throws(DatabaseException::class)
    fun saveExamHeader(exam: Exam) = executeSave(exam.apply { lastModified = null })

    @Throws(DatabaseException::class)
    fun saveReport(report: Report) = executeSave(report.apply { lastModified = null })

    /**
     * Public, unlike the device overload, so callers can save a report here without clearing
     * lastModified.
     */
    @Throws(DatabaseException::class)
    fun executeSave(report: Report) = connectionManager.connection.run {
        try {
            this.reportConn.saveReport(report)
            commit()
        } catch (err: DatabaseException) {
            rollback(err)
            throw err
        } finally {
            close()
        }
    }

    /**
     * The database row and the sample file are written in separate steps. The sampling record is
     * committed and its connection closed before any samples touch disk, so a failed file write
     * leaves that committed record in place.
     */
    @Throws(IOException::class, DatabaseException::class)
    fun saveSamplingData(samples: List<Float>, lead: Lead, waveformId: UUID, examId: UUID, append: Boolean) {
        try {
            connectionManager.connection.run {
                try {
                    this.samplingConn.saveSampling(waveformId, lead)
                    commit()
                } catch (err: DatabaseException) {
                    rollback(err)
                    throw err
                } finally {
                    close()
                }
            }
            // Writes the float samples to storage under connectionManager.samplesFolder and passes
            // append through unchanged.
            saveSamplingData(
                connectionManager.samplesFolder,
                samples,
                lead,
                waveformId,
                examId,
                append
            )
        } catch (err: Exception) {
            err.printStackTrace()
            throw err
        }
    }

    /**
     * Stores the waveform under examId in its own transaction, separate from any sampling data
     * saved for it.
     */
    @Throws(DatabaseException::class)
    fun saveWaveform(waveform: Waveform, examId: UUID) = connectionManager.connection.run {
        try {
            this.waveformConn.saveWaveform(waveform, examId)
            commit()
        } catch (err: DatabaseException) {
            rollback(err)
            throw err
        } finally {
            close()
        }
    }

    /**
     * Keeps the device's lastModified as received, unlike saveDevice, which clears it. The save is
     * still unconditional.
     */
    @Throws(DatabaseException::class)
    fun synchronizeDeviceFromServer(device: Device) = executeSave(device)

    /**
     * Uses the same animal, device and exam path as saveExamHeader, but keeps the exam's
     * lastModified.
     */
    @Throws(DatabaseException::class)
    fun synchronizeExamFromServer(exam: Exam) = executeSave(exam)

    @Throws(DatabaseException::class)
    fun synchronizeReportFromServer(report: Report) = executeSave(report)

    /**
     * Writes the status through updateTelemedicineStatus for the exam with this id.
     */
    @Throws(DatabaseException::class)
    fun updateExamStatus(examId: UUID, status: ExamStatus) = connectionManager.connection.run {
        try {
            this.examConn.updateTelemedicineStatus(examId, status)
            commit()
        } catch (err: DatabaseException) {
            rollback(err)
            throw err
        } finally {
            close()
        }
    }

    /**
     * Reads both the id and the status from the exam object. Other fields of the exam are not
     * saved.
     */
    @Throws(DatabaseException::class)
    fun updateExamStatus(exam: Exam) = connectionManager.connection.run {
        try {
            this.examConn.updateTelemedicineStatus(exam.id, exam.status)
            commit()
        } catch (err: DatabaseException) {
            rollback(err)
            throw err
        } finally {
            close()
        }
    }

    /**
     * The orgId default is read from this service each time the method is called, because default
     * arguments are evaluated outside the run block. A null newVetId is passed through unchanged.
     */
    @JvmOverloads
    @Throws(DatabaseException::class)
    fun updateExamsRequestorVet(currentVetId: UUID, newVetId: UUID?, orgId: UUID? = this.orgId) = connectionManager.connection.run {
        try {
            this.examConn.updateExamsRequestorVet(currentVetId, newVetId, orgId)
            commit()
        } catch (err: DatabaseException) {
            rollback(err)
            throw err
        } finally {
            close()
        }
    }

    /**
     * Same transaction and orgId default as the requestor update, but this one changes the
     * responsible veterinarian on exams.
     */
    @JvmOverloads
    @Throws(DatabaseException::class)
    fun updateExamsResponsibleVet(currentVetId: UUID, newVetId: UUID?, orgId: UUID? = this.orgId) = connectionManager.connection.run {
        try {
            this.examConn.updateExamsResponsibleVet(currentVetId, newVetId, orgId)
            commit()
        } catch (err: DatabaseException) {
            rollback(err)
            throw err
        } finally {
            close()
        }
    }

    /**
     * Applies the same replacement to reports, through reportConn, in its own transaction. It is
     * separate from the exam updates above, so each call commits independently.
     */
    @JvmOverloads
    @Throws(DatabaseException::class)
    fun updateReportsResponsibleVet(currentVetId: UUID, newVetId: UUID?, orgId: UUID? = this.orgId) = connectionManager.connection.run {
        try {
            this.reportConn.updateReportsResponsibleVet(currentVetId, newVetId, orgId)
            commit()
        } catch (err: DatabaseException) {
            rollback(err)
            throw err
        } finally {
            close()
        }
    }

}

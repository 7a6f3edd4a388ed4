/*
 * Base for services that run database work for the organization of the current session. Each
 * DBConnection exposes per-table helpers through extension properties, and nine of the fifteen
 * helpers also receive orgId. query and transaction repeat the connection manager's pattern: they
 * fetch a connection, run the block, commit or roll back, and close the connection in a finally
 * block.
 */
package vet.inpulse.incardio.core.persistence

import java.util.UUID
import vet.inpulse.incardio.core.entity.incloud.AuthSessionProvider
import vet.inpulse.incardio.core.entity.incloud.LOCAL_ORG_ID
import vet.inpulse.incardio.core.exceptions.database.DatabaseException
import vet.inpulse.incardio.core.persistence.exams.DeviceConnection
import vet.inpulse.incardio.core.persistence.exams.ExamConnection
import vet.inpulse.incardio.core.persistence.exams.ReportConnection
import vet.inpulse.incardio.core.persistence.exams.SamplingConnection
import vet.inpulse.incardio.core.persistence.exams.WaveformConnection
import vet.inpulse.incardio.core.persistence.general.SettingsConnection
import vet.inpulse.incardio.core.persistence.incloud.OrganizationAnimalConnection
import vet.inpulse.incardio.core.persistence.incloud.OrganizationConnection
import vet.inpulse.incardio.core.persistence.incloud.OrganizationEstablishmentConnection
import vet.inpulse.incardio.core.persistence.incloud.OrganizationPersonConnection
import vet.inpulse.incardio.core.persistence.users.AddressConnection
import vet.inpulse.incardio.core.persistence.users.AnimalConnection
import vet.inpulse.incardio.core.persistence.users.EstablishmentConnection
import vet.inpulse.incardio.core.persistence.users.PeopleConnection

abstract class DatabaseService(
    val connectionManager: DatabaseConnectionManager,
    private val sessionProvider: AuthSessionProvider
) {
    /**
     * Each access builds a new helper object bound to this connection; nothing is cached.
     */
    val DBConnection.addressConn get() = AddressConnection(this)
    /**
     * orgId is evaluated when the helper is built, so a helper created before a session change
     * keeps the old organization.
     */
    val DBConnection.animalConn get() = AnimalConnection(this, orgId)
    val DBConnection.connectionHelper get() = ConnectionHelper(this)
    val DBConnection.deviceConn get() = DeviceConnection(this, orgId)
    val DBConnection.establishmentConn get() = EstablishmentConnection(this, orgId)
    val DBConnection.examConn get() = ExamConnection(this, orgId)
    val DBConnection.organizationAnimalConn get() = OrganizationAnimalConnection(this, orgId)
    val DBConnection.organizationConn get() = OrganizationConnection(this)
    val DBConnection.organizationEstablishmentConn get() = OrganizationEstablishmentConnection(this, orgId)
    val DBConnection.organizationPersonConn get() = OrganizationPersonConnection(this, orgId)
    val DBConnection.peopleConn get() = PeopleConnection(this, orgId)
    val DBConnection.reportConn get() = ReportConnection(this, orgId)
    val DBConnection.samplingConn get() = SamplingConnection(this)
    val DBConnection.settingsConn get() = SettingsConnection(this)
    val DBConnection.waveformConn get() = WaveformConnection(this)

    /** Organization of the current session, or the local organization when there is no session. */
    val orgId: UUID
        get() {
            // The session is looked up on every read, so a login or logout changes the result
            // immediately; with no session the value falls back to LOCAL_ORG_ID.
            val session = sessionProvider.currentSession()
            return session?.systemId ?: LOCAL_ORG_ID
        }

    /**
     * Because the function is inline, op may return from the calling function, and the finally
     * block still closes the connection.
     */
    inline fun <T> query(op: DBConnection.() -> T): T {
        // The connection is read once, so the block, the commit or rollback, and the close all act
        // on one connection.
        val conn = this.connectionManager.connection
        try{
            return conn.op()
        }  finally {
            conn.close()
        }
    }

    inline fun <T> transaction(op: DBConnection.() -> T): T {
        val conn = this.connectionManager.connection
        try{
            val result = conn.op()
            conn.commit()
            return result
        }catch(e: DatabaseException){
            conn.rollback(e)
            throw e
        }
        finally{
            conn.close()
        }
    }
}

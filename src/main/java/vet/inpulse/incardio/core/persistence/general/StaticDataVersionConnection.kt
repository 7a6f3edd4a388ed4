package vet.inpulse.incardio.core.persistence.general

import java.sql.Connection
import java.sql.SQLException
import vet.inpulse.incardio.core.exceptions.database.DatabaseException
import vet.inpulse.incardio.core.log.incardioLogModule
import vet.inpulse.shared.all.log.LoggerInterface

/**
 * This class is to establish a connection for the table StaticDataVersion.
 */
class StaticDataVersionConnection(private val connection: Connection) {
    private val logger: LoggerInterface = incardioLogModule.getLogger(StaticDataVersionConnection::class)

    /**
     * Loads all static data versions. A static data version hold the current version for a type.
     *
     * @return static data version
     */
    fun loadAll(): HashMap<StaticDataType, Int> {
        logger.d { "loadAll() -- connection: " + this.connection }
        val staticData = HashMap<StaticDataType, Int>()
        try {
            // use closes the result set and statement even when reading throws.
            connection.createStatement().use { statement ->
                statement.executeQuery("SELECT * FROM StaticDataVersion").use { resultSet ->
                    while (resultSet.next()) {
                        logger.d { "loading static version: ${resultSet.getString("dataType")}" }
                        try {
                            // A dataType that matches no StaticDataType constant is skipped after
                            // printing the trace, and the other rows still load. A duplicate type
                            // keeps the last row read.
                            staticData[StaticDataType.valueOf(resultSet.getString("dataType"))] =
                                resultSet.getInt("dataVersion")
                        } catch (e: IllegalArgumentException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        } catch (e: SQLException) {
            throw DatabaseException("Error while loading settings from database. ", e)
        }
        return staticData
    }

    /**
     * Saves [StaticDataType] type and [Int] version in the table.
     *
     * @param type is the [StaticDataType] instance
     * @param version is the version of the type
     */
    fun save(type: StaticDataType, version: Int) {
        try {
            // MERGE without KEY matches on the table's primary key. If that is dataType, saving a
            // type again replaces its version instead of adding a row.
            connection.prepareStatement("MERGE INTO StaticDataVersion (dataVersion,dataType) VALUES (?,?)")
                .use { statement ->
                    statement.setInt(1, version)
                    // The enum name is stored and read back with valueOf in loadAll, so renaming a
                    // constant makes its stored row be skipped.
                    statement.setString(2, type.name)
                    statement.executeUpdate()
                }
        } catch (e: SQLException) {
            throw DatabaseException("Cannot insert into the database.", e)
        }
    }
}

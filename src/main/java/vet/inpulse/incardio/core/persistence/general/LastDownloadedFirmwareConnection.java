/*
 * Records, for each hardware version, the last firmware version downloaded, in the
 * LastDownloadedFirmware table. saveLastFirmwareVersion checks isLastFirmwareRegistered and then
 * picks an UPDATE or an INSERT query. getLastDownloadedFirmware returns every stored pair as a map
 * from hardware version to firmware version.
 */
package vet.inpulse.incardio.core.persistence.general;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

import vet.inpulse.incardio.core.exceptions.database.DatabaseException;
import vet.inpulse.incardio.core.persistence.ConnectionHelper;
import vet.inpulse.incardio.core.persistence.DBConnection;

public class LastDownloadedFirmwareConnection {

    private final DBConnection connection;

    public LastDownloadedFirmwareConnection(DBConnection connection) {
        this.connection = connection;
    }

    /**
     * The int is appended directly to the SQL text, so no quoting is involved; the result is true
     * when a row for this hardware version exists.
     */
    private boolean isLastFirmwareRegistered(int idHardware) throws DatabaseException{

        String sql_query = "SELECT 1 FROM LastDownloadedFirmware WHERE hardwareVersion=" + idHardware;
        ConnectionHelper helper = new ConnectionHelper(connection);
        return helper.isAlreadyOnDatabase(sql_query);

    }

    /**
     * Reads the whole table, and an empty table gives an empty map. If two rows share a hardware
     * version, put keeps the one read last.
     */
    public HashMap<Integer,Integer> getLastDownloadedFirmware() throws  DatabaseException{

        HashMap<Integer,Integer> fwVersions = new HashMap<>();
        Statement preparedStatement = null;
        ResultSet rs = null;

        try {
            preparedStatement = connection.createStatement();
            preparedStatement.executeQuery("SELECT * FROM LastDownloadedFirmware;");
            rs = preparedStatement.getResultSet();

            while (rs.next()) {

                // getInt yields 0 for a NULL column, so such a row maps to key or value 0.
                int hardwareVersion = rs.getInt("hardwareVersion");
                int firmwareVersion = rs.getInt("firmwareVersion");
                fwVersions.put(hardwareVersion, firmwareVersion);

            }
        } catch (SQLException sqlException) {
            throw new DatabaseException("Error loading last downloaded firmwares from database.",sqlException);
        } finally {
            connection.closeResultSet(rs);
            connection.closeStatement(preparedStatement);
        }
        return fwVersions;
    }

    public void saveLastFirmwareVersion(int idHardware, int idFirmware) throws DatabaseException{

        boolean hasFirmware = isLastFirmwareRegistered(idHardware);
        String query;
        // Both queries place the firmware version first and the hardware version second, so the
        // same two bindings below serve either branch. Example: saveLastFirmwareVersion(3, 12)
        // binds 12 and then 3, giving either SET firmwareVersion=12 WHERE hardwareVersion=3 or an
        // insert of (12, 3).
        if (hasFirmware) {
            query = "UPDATE LastDownloadedFirmware SET firmwareVersion=? WHERE hardwareVersion=?";
        } else {
            query = "INSERT INTO LastDownloadedFirmware (firmwareVersion, hardwareVersion) values (?,?)";
        }
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = connection.prepareStatement(query);
            preparedStatement.setInt(1, idFirmware);
            preparedStatement.setInt(2, idHardware);
            preparedStatement.executeUpdate();
        } catch (SQLException sqlException) {
            throw new DatabaseException("Error saving last downloaded firmware into database.HW_version = "+idHardware+". FW_version = "+idFirmware,sqlException);
        } finally {
            connection.closeStatement(preparedStatement);
        }

    }
}

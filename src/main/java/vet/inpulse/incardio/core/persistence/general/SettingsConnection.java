/*
 * Stores string settings in the SettingsParameter table as key/value rows. saveSettings checks
 * settingsExists for the key and then calls updateSettings or insertSettings, which bind key and
 * value as parameters. loadSettings returns the stored value and falls back to an empty string.
 */
package vet.inpulse.incardio.core.persistence.general;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import vet.inpulse.incardio.core.exceptions.database.DatabaseException;
import vet.inpulse.incardio.core.persistence.ConnectionHelper;
import vet.inpulse.incardio.core.persistence.DBConnection;

public class SettingsConnection {
    private final DBConnection connection;

    public SettingsConnection(DBConnection connection) {
        this.connection = connection;
    }

    /**
     * Reached only when settingsExists found no row for the key.
     */
    private void insertSettings(String key, String value) throws DatabaseException {
        PreparedStatement preparedStatement = null;
        try{
            preparedStatement = connection.prepareStatement("INSERT INTO SettingsParameter (key,value) VALUES (?,?)");
            preparedStatement.setString(1, key);
            preparedStatement.setString(2, value);
            preparedStatement.executeUpdate();
        }catch (SQLException sqlException){
            throw new DatabaseException("Cannot insert settings into the database.",sqlException);
        }finally {
            connection.closeStatement(preparedStatement);
        }
    }

    private boolean settingsExists(String key) throws DatabaseException {
        // Quotes are doubled so the key stays inside the SQL string literal
        String query = "SELECT 1 FROM SettingsParameter WHERE key='" + String.valueOf(key).replace("'", "''") + "'";
        ConnectionHelper helper = new ConnectionHelper(connection);
        return helper.isAlreadyOnDatabase(query);
    }

    /**
     * Sets the value on every row that matches the key; zero matches raise no error.
     */
    private void updateSettings(String key, String value) throws DatabaseException{
        PreparedStatement preparedStatement = null;
        try{
            preparedStatement = connection.prepareStatement("UPDATE SettingsParameter SET value=? WHERE key=?");
            preparedStatement.setString(1, value);
            preparedStatement.setString(2, key);
            preparedStatement.executeUpdate();
        }catch (SQLException sqlException){
            throw new DatabaseException("Cannot update settings into the database.",sqlException);
        }finally {
            connection.closeStatement(preparedStatement);
        }
    }

    /**
     * Always returns a non-null string, which is empty when no row matches or the stored value is
     * SQL NULL. Example: a key saved with value null loads as an empty string.
     */
    public String loadSettings(String key) throws DatabaseException{
        // Quotes are doubled so the key stays inside the SQL string literal
        String query = "SELECT value FROM SettingsParameter WHERE key='" + String.valueOf(key).replace("'", "''") + "'";
        ResultSet rs = null;
        Statement stmt = null;

        String value = "";
        try {
            stmt = connection.createStatement();
            stmt.executeQuery(query);
            rs = stmt.getResultSet();
            String temp_value = "";
            // Only the first matching row is read.
            if (rs.next()) {
                temp_value = rs.getString("value");
                if (temp_value != null) {
                    value = temp_value;
                }
            }
        } catch (SQLException sqlException) {
            throw new DatabaseException("Error while loading settings from database. ",sqlException);
        } finally {
            connection.closeResultSet(rs);
            connection.closeStatement(stmt);
        }
        return value;
    }

    /**
     * The existence check and the write run as separate statements, and the check decides which
     * query is used.
     */
    public void saveSettings(String key, String value) throws DatabaseException {
        if (settingsExists(key)) updateSettings(key,value);
        else insertSettings(key,value);
    }
}

/*
 * Keeps string key/value pairs in the DatabaseConfig table. saveDatabaseConfig checks
 * databaseConfigExists for the key and then runs either updateDatabaseConfig or
 * insertDatabaseConfig, both of which bind key and value as parameters. loadDatabaseConfig returns
 * the stored value, or an empty string when the key is absent.
 */
package vet.inpulse.incardio.core.persistence.general;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import vet.inpulse.incardio.core.exceptions.database.DatabaseException;
import vet.inpulse.incardio.core.persistence.ConnectionHelper;
import vet.inpulse.incardio.core.persistence.DBConnection;

public class DatabaseConfigConnection {

    private final DBConnection connection;

    public DatabaseConfigConnection(DBConnection connection) {
        this.connection = connection;
    }

    private boolean databaseConfigExists(String key) throws DatabaseException {
        // Quotes are doubled so the key stays inside the SQL string literal
        String sql_query = "SELECT 1 FROM DatabaseConfig WHERE key='" + String.valueOf(key).replace("'", "''") + "'";
        ConnectionHelper helper = new ConnectionHelper(connection);
        return helper.isAlreadyOnDatabase(sql_query);
    }

    /**
     * Reached only when no row with this key exists.
     */
    private void insertDatabaseConfig(String key, String value) throws DatabaseException{
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = connection.prepareStatement("INSERT INTO DatabaseConfig (key,value) VALUES (?,?)");
            preparedStatement.setString(1, key);
            preparedStatement.setString(2, value);
            preparedStatement.executeUpdate();
        } catch (SQLException sqlException) {
            throw new DatabaseException("Cannot insert DatabaseConfig into the database.",sqlException);
        } finally {
            connection.closeStatement(preparedStatement);
        }
    }

    /**
     * Sets the value on every row whose key matches; zero matches raise no error.
     */
    private void updateDatabaseConfig(String key, String value) throws DatabaseException{
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = connection.prepareStatement("UPDATE DatabaseConfig SET value=? WHERE key=?");
            preparedStatement.setString(1, value);
            preparedStatement.setString(2, key);
            preparedStatement.executeUpdate();
        } catch (SQLException sqlException) {
            throw new DatabaseException("Cannot update DatabaseConfig into the database.",sqlException);
        } finally {
            connection.closeStatement(preparedStatement);
        }
    }

    /**
     * Unlike SettingsConnection.loadSettings, a row whose value is SQL NULL returns null here,
     * because getString gives null; only a missing row yields the empty string.
     */
    public String loadDatabaseConfig(String key) throws DatabaseException{
        // Quotes are doubled so the key stays inside the SQL string literal
        String sql_query = "SELECT * FROM DatabaseConfig WHERE key='" + String.valueOf(key).replace("'", "''") + "'";
        ResultSet rs = null;
        Statement stmt = null;
        String value = "";
        try {
            stmt = connection.createStatement();
            stmt.executeQuery(sql_query);
            rs = stmt.getResultSet();
            // Only the first matching row is read.
            if (rs.next()) value = rs.getString("value");
        } catch (SQLException sqlException) {
            throw new DatabaseException("Error while loading DatabaseConfig from database. ",sqlException);
        } finally {
            connection.closeResultSet(rs);
            connection.closeStatement(stmt);
        }
        return value;
    }

    /**
     * The existence check and the write run as separate statements over the same connection.
     */
    public void saveDatabaseConfig(String key, String value) throws DatabaseException {
        if (databaseConfigExists(key)) updateDatabaseConfig(key,value);
        else insertDatabaseConfig(key,value);
    }

}

/*
 * Shared JDBC helpers over one DBConnection. Entity deletes build a DELETE string and run it
 * through executeDelete, which prepares, executes and closes the statement and turns SQLException
 * into DatabaseException; isAlreadyOnDatabase does the same for existence queries. Deletes return
 * the affected row count, and those with a null check return 0 without contacting the database.
 * The compile-time type of the argument decides which delete overload runs, so a Photo held in a
 * BaseEntity variable goes through the generic name-derived one.
 */
package vet.inpulse.incardio.core.persistence;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.UUID;

import vet.inpulse.incardio.core.entity.BaseEntity;
import vet.inpulse.incardio.core.entity.exam.RemoteReport;
import vet.inpulse.incardio.core.entity.report.MorphologyAnalysis;
import vet.inpulse.incardio.core.entity.report.Report;
import vet.inpulse.incardio.core.entity.report.chartpage.ReportChartPage;
import vet.inpulse.incardio.core.entity.users.Photo;
import vet.inpulse.incardio.core.entity.users.address.Address;
import vet.inpulse.incardio.core.entity.users.people.Owner;
import vet.inpulse.incardio.core.entity.users.people.Veterinarian;
import vet.inpulse.incardio.core.exceptions.database.DatabaseException;

/**
 * Database helpers: table/ID-key naming, delete-by-entity, isAlreadyOnDatabase,
 * timestamp binding.
 */
public class ConnectionHelper {

    private final DBConnection connection;

    public ConnectionHelper(DBConnection connection) {
        this.connection = connection;
    }

    /**
     * Derives the table and key from the runtime class's simple name, so a class named Exam gives
     * (Exam, idExam). Veterinarian and Owner keep their own table names but both use the idPerson
     * key. Report uses idExam, so a Report row is keyed by its exam.
     */
    private String[] getTableAndIdKeyNames(BaseEntity entity) {
        String table = entity.getClass().getSimpleName();
        String idKey = "id" + table;
        if (entity instanceof Veterinarian || entity instanceof Owner) {
            idKey = "idPerson";
        } else if (entity instanceof Report) {
            idKey = "idExam";
        }
        return new String[]{table, idKey};
    }

    public int delete(BaseEntity entity) throws DatabaseException {
        if (entity == null || entity.getId() == null) {
            return 0;
        }
        String[] tableAndIdKey = getTableAndIdKeyNames(entity);
        String clazzName = tableAndIdKey[0];
        String idKey = tableAndIdKey[1];
        UUID id = entity.getId();
        // The UUID's toString form is quoted as a string literal in the WHERE clause.
        String sql = "DELETE FROM " + clazzName + " WHERE " + idKey + "='" + id + "'";
        return executeDelete(sql);
    }

    /**
     * @return how many rows were deleted
     */
    public int deleteOrgHasAnimal(UUID animalId) throws DatabaseException {
        // Removes every organization link for the animal, not a single pair; the SQL is also
        // printed to standard output.
        String sql = "DELETE FROM Organization_has_Animal WHERE Animal_idAnimal = '"
                + animalId + "'";
        System.out.println(sql);
        return executeDelete(sql);
    }

    /**
     * @return how many rows were deleted from DB
     */
    public int executeDelete(String sql) throws DatabaseException {
        PreparedStatement ps = null;
        try {
            // The statement is closed in finally whether the update succeeds or fails. The
            // returned update count is 0 when nothing matched.
            ps = connection.prepareStatement(sql);
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new DatabaseException(
                    "Error trying to delete an entity from the database --> " + sql,
                    e);
        } finally {
            connection.closeStatement(ps);
        }
    }

    public boolean isAlreadyOnDatabase(String sql) throws DatabaseException {
        ResultSet resultSet = null;
        Statement st = null;
        try {
            st = connection.createStatement();
            st.executeQuery(sql);
            resultSet = st.getResultSet();
            // Returns true as soon as the query yields at least one row. The row's content is
            // never read, so a SELECT 1 is enough. The result set is closed before its statement.
            return resultSet.next();
        } catch (SQLException e) {
            throw new DatabaseException(
                    "Failed while executing database query: " + sql, e);
        } finally {
            connection.closeResultSet(resultSet);
            connection.closeStatement(st);
        }
    }

    public void setTimestampIntoStatement(PreparedStatement preparedStatement,
                                          int index,
                                          Calendar date) throws SQLException {
        if (date != null) {
            Timestamp timestamp = new Timestamp(date.getTimeInMillis());
            // Passing the Calendar makes the driver interpret the timestamp in that Calendar's
            // time zone instead of the JVM default.
            preparedStatement.setTimestamp(index, timestamp, date);
        } else {
            // A null date binds SQL NULL, so the same statement also works for optional timestamp
            // columns.
            preparedStatement.setNull(index, Types.NULL);
        }
    }

    public int delete(Photo photo) throws DatabaseException {
        if (photo == null || photo.getId() == null) return 0;
        String query = "DELETE FROM Photo WHERE idPhoto = '" + photo.getId() + "'";
        return executeDelete(query);
    }

    public int delete(Address address) throws DatabaseException {
        if (address == null || address.getId() == null) return 0;
        String query = "DELETE FROM Address WHERE idAddress = '" + address.getId() + "'";
        return executeDelete(query);
    }

    public int delete(MorphologyAnalysis morphologyAnalysis) throws DatabaseException {
        if (morphologyAnalysis == null || morphologyAnalysis.getId() == null) return 0;
        String query =
                "DELETE FROM MorphologyAnalysis WHERE idMorphologyAnalysis='" +
                        morphologyAnalysis.getId() + "'";
        return executeDelete(query);
    }

    public int delete(ReportChartPage chartPage) throws DatabaseException {
        if (chartPage == null || chartPage.getId() == null) return 0;

        String query;
        // Only the ECG waveform and HRV page subtypes have a table here; any other chart page
        // returns 0 without a query.
        if (chartPage instanceof ReportChartPage.EcgWaveform) {
            query = "DELETE FROM ECGWAVEFORMCHARTPAGE WHERE idChartPage='" +
                    chartPage.getId() + "'";
        } else if (chartPage instanceof ReportChartPage.Hrv) {
            query = "DELETE FROM HRVCHARTPAGE WHERE idChartPage='" +
                    chartPage.getId() + "'";
        } else {
            return 0;
        }

        return executeDelete(query);
    }

    public int delete(RemoteReport remoteReport, UUID idExam) throws DatabaseException {
        // A remote report row is identified by the pair of exam and group, so both must be
        // present.
        if (remoteReport == null ||
                remoteReport.getIdGroup() == null ||
                idExam == null) return 0;

        UUID idGroup = remoteReport.getIdGroup();
        String query = "DELETE FROM REMOTEREPORT " +
                "WHERE IDEXAM = '" + idExam + "' AND IDGROUP = '" + idGroup + "'";
        return executeDelete(query);
    }

    public int delete(UUID personId, UUID organizationId) throws DatabaseException {
        // Removes the link between one person and one organization; the SQL is printed to standard
        // output before it runs.
        String query =
                "DELETE FROM Organization_has_Person WHERE " +
                "Organization_idOrganization = '" + organizationId + "' AND " +
                "Person_idPerson = '" + personId + "'";
        System.out.println(query);
        return executeDelete(query);
    }
}

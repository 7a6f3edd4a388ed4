/*
 * Stores one rhythm analysis per report in the RythmAnalysis table, keyed by Report_idReport:
 * maximum, minimum and mean frequency as floats, plus the HRV samples in a binary column.
 * saveRythmAnalysis checks rythmAnalysisExists and then calls either the insert or the update,
 * which bind the same four values. On write, ArrayOperator.intArrayToBytes packs the HRV list into
 * bytes, and loadRythmAnalysis unpacks it with bytesToIntArray, so these two conversions must stay
 * in step. Every statement is closed in a finally block.
 */
package vet.inpulse.incardio.core.persistence.exams;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;
import java.util.UUID;

import vet.inpulse.incardio.core.entity.report.RythmAnalysis;
import vet.inpulse.incardio.core.exceptions.database.DatabaseException;
import vet.inpulse.incardio.core.persistence.ConnectionHelper;
import vet.inpulse.incardio.core.persistence.DBConnection;
import vet.inpulse.incardio.core.utils.ArrayOperator;

public class RythmAnalysisConnection {

    private final DBConnection connection;

    public RythmAnalysisConnection(DBConnection connection) {
        this.connection = connection;
    }

    /**
     * Inserts the report's row and is reached only when rythmAnalysisExists is false.
     */
    private void insertRythmAnalysis(RythmAnalysis rythmAnalysis, UUID idReport) throws DatabaseException {

        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = connection.prepareStatement("INSERT INTO RYTHMANALYSIS (maxValue, minValue, meanValue, hrvData, Report_idReport) VALUES (?,?,?,?,?)");
            preparedStatement.setFloat(1, rythmAnalysis.getMaxFrequency());
            preparedStatement.setFloat(2, rythmAnalysis.getMinFrequency());
            preparedStatement.setFloat(3, rythmAnalysis.getMeanFrequency());
            List<Integer> hrvData = rythmAnalysis.getHrvData();
            // A null HRV list is written as SQL NULL; loadRythmAnalysis then sees a null stream
            // and leaves the HRV data of the loaded object unset.
            if (hrvData != null) {
                byte[] bytes = ArrayOperator.intArrayToBytes(hrvData);
                // An empty list is not treated as null: it still goes through intArrayToBytes and
                // is stored as whatever bytes that returns.
                preparedStatement.setBinaryStream(4, new ByteArrayInputStream(bytes));
            } else preparedStatement.setNull(4, Types.NULL);
            preparedStatement.setObject(5, idReport);
            preparedStatement.executeUpdate();
        } catch (SQLException sqlException) {
            throw new DatabaseException("Error while inserting rythm analysis header into database. Report ID: " + idReport, sqlException);
        } finally {
            connection.closeStatement(preparedStatement);
        }

    }

    /**
     * True if any row already refers to this report; saveRythmAnalysis uses it to choose between
     * update and insert.
     */
    private boolean rythmAnalysisExists(UUID idReport) throws DatabaseException {

        String sql_query = "SELECT 1 FROM RythmAnalysis WHERE Report_idReport='" + idReport + "'";
        ConnectionHelper helper = new ConnectionHelper(connection);
        return helper.isAlreadyOnDatabase(sql_query);

    }

    /**
     * Overwrites all four values of the row for this report, with Report_idReport used only as the
     * match key. The bindings mirror insertRythmAnalysis, so both writes encode the HRV data the
     * same way.
     */
    private void updateRythmAnalysis(RythmAnalysis rythmAnalysis, UUID idReport) throws DatabaseException {

        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = connection.prepareStatement("UPDATE RythmAnalysis SET maxValue=?, minValue=?, meanValue=?, hrvData=? WHERE Report_idReport=?");
            preparedStatement.setFloat(1, rythmAnalysis.getMaxFrequency());
            preparedStatement.setFloat(2, rythmAnalysis.getMinFrequency());
            preparedStatement.setFloat(3, rythmAnalysis.getMeanFrequency());
            List<Integer> hrvData = rythmAnalysis.getHrvData();
            if (hrvData != null) {
                byte[] bytes = ArrayOperator.intArrayToBytes(hrvData);
                preparedStatement.setBinaryStream(4, new ByteArrayInputStream(bytes));
            } else preparedStatement.setNull(4, Types.NULL);
            preparedStatement.setObject(5, idReport);
            // Zero matched rows raise no error, and the update count is not checked.
            preparedStatement.executeUpdate();
        } catch (SQLException sqlException) {
            throw new DatabaseException("Error while updating rythm analysis header into database. Report ID: "+idReport,sqlException);
        } finally {
            connection.closeStatement(preparedStatement);
        }

    }

    /**
     * Returns null both for a null report id and when no row exists, so callers must read null as
     * no analysis.
     */
    public RythmAnalysis loadRythmAnalysis(UUID idReport) throws DatabaseException {

        RythmAnalysis ra = null;
        if (idReport == null) return null;

        Statement stmt = null;
        ResultSet rs = null;

        String sql_statement = "SELECT * FROM RythmAnalysis WHERE Report_idReport='" + idReport + "'";

        try {
            stmt = connection.createStatement();
            stmt.executeQuery(sql_statement);
            rs = stmt.getResultSet();
            // Only the first matching row is read; with one row per report, that is the row
            // written by saveRythmAnalysis.
            if (rs.next()) {

                ra = new RythmAnalysis();
                ra.setMaxFrequency(rs.getFloat("maxValue"));
                ra.setMinFrequency(rs.getFloat("minValue"));
                ra.setMeanFrequency(rs.getFloat("meanValue"));

                // getBinaryStream gives null for a NULL column, which is how a null HRV list
                // written by the save methods comes back.
                InputStream in2 = rs.getBinaryStream("hrvData");
                if (in2 != null) ra.setHrvData(ArrayOperator.bytesToIntArray(ArrayOperator.inputStreamToByteArray(in2)));
            }
        } catch (SQLException | IOException sqlException) {
            throw new DatabaseException("Error while loading rythm analysis of report " + idReport + " from database.",sqlException);
        } finally {
            connection.closeResultSet(rs);
            connection.closeStatement(stmt);
        }
        return ra;
    }

    /**
     * A null analysis is ignored: the stored row is neither deleted nor blanked.
     */
    public void saveRythmAnalysis(RythmAnalysis rythmAnalysis, UUID idReport) throws DatabaseException {
        if (rythmAnalysis == null) return;
        if (rythmAnalysisExists(idReport)) updateRythmAnalysis(rythmAnalysis, idReport);
        else insertRythmAnalysis(rythmAnalysis, idReport);
    }

}

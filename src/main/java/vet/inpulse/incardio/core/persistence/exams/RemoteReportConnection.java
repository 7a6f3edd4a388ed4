/*
 * Persists remote report requests for an exam in the RemoteReport table, keyed by the exam id
 * together with a group id, and reads back every request of an exam. saveRemoteReport is the write
 * entry point: it asks remoteReportExists whether the (idExam, idGroup) row is present and then
 * runs either the insert or the update. Both writes bind their values through
 * populateSaveRemoteReportStatement. loadRemoteReportList maps each matching row back to a
 * RemoteReport. All statements go through the DBConnection given to the constructor, and each
 * method closes the statements and result sets it opens.
 */
package vet.inpulse.incardio.core.persistence.exams;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.UUID;

import vet.inpulse.incardio.core.entity.exam.CancelReason;
import vet.inpulse.incardio.core.entity.exam.RemoteReport;
import vet.inpulse.incardio.core.exceptions.database.DatabaseException;
import vet.inpulse.incardio.core.persistence.ConnectionHelper;
import vet.inpulse.incardio.core.persistence.DBConnection;

public class RemoteReportConnection {
    private final DBConnection connection;

    public RemoteReportConnection(DBConnection connection) {
        this.connection = connection;
    }

    /**
     * Adds a new row and is reached only from saveRemoteReport once remoteReportExists has
     * returned false. Any SQLException from preparing, binding or executing is wrapped in a
     * DatabaseException that names the exam.
     */
    private void insertRemoteReport(UUID idExam, RemoteReport remoteReport) throws DatabaseException {
        PreparedStatement preparedStatement = null;
        try {
            //Create the prepared statement with the content of the query
            preparedStatement = connection.prepareStatement("INSERT INTO RemoteReport (status, cancelReason, cancelComment, reportComment, reportConclusion, reportPath, reportDate, analistName, urgent, chatRoom, idExam, idGroup) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)");
            //Populate the content of the query with the information of the remoteReport
            populateSaveRemoteReportStatement(preparedStatement, idExam, remoteReport);
            preparedStatement.executeUpdate();
        }catch(SQLException sqlException){
            throw new DatabaseException("Cannot insert the remote report request of the exam " + idExam + " into the database.",sqlException);
        }finally {
            // Runs on success and on failure; preparedStatement is still null if prepareStatement
            // threw, and in that case null is what closeStatement receives.
            connection.closeStatement(preparedStatement);
        }
    }

    /**
     * Binds the twelve parameters shared by the insert and the update. Both queries list the ten
     * data columns in the same order and put idExam and idGroup in places 11 and 12, in the VALUES
     * list for the insert and in the WHERE clause for the update, so one index mapping serves
     * both. Changing the column order in either query means changing this method too.
     */
    private void populateSaveRemoteReportStatement(PreparedStatement preparedStatement, UUID idExam, RemoteReport remoteReport) throws SQLException, DatabaseException{
        preparedStatement.setInt(1, remoteReport.getStatus().getValue());
        // A missing cancel reason is stored as SQL NULL instead of calling getValue on null.
        if(remoteReport.getCancelReason() != null)
            preparedStatement.setInt(2, remoteReport.getCancelReason().getValue());
        else
            preparedStatement.setNull(2,Types.NULL);
        preparedStatement.setString(3, remoteReport.getCancelComment());
        preparedStatement.setString(4, remoteReport.getReportComment());
        preparedStatement.setString(5, remoteReport.getReportConclusion());
        preparedStatement.setString(6, remoteReport.getReportPath());
        // The report date is bound through ConnectionHelper rather than directly, and a new helper
        // is built over the same connection on every call.
        ConnectionHelper helper = new ConnectionHelper(connection);
        helper.setTimestampIntoStatement(preparedStatement,7,remoteReport.getReportDate());
        preparedStatement.setString(8, remoteReport.getAnalystName());
        preparedStatement.setBoolean(9,remoteReport.isUrgent());
        preparedStatement.setString(10, remoteReport.getChatRoom());
        // The UUIDs are passed as objects, so the driver chooses their column representation;
        // loadRemoteReportList casts the value it reads back to UUID.
        preparedStatement.setObject(11, idExam);
        preparedStatement.setObject(12, remoteReport.getIdGroup());
    }

    /**
     * Changes the row matched by both idExam and idGroup; those two ids only select the row and
     * are not themselves altered.
     */
    private void updateRemoteReport(UUID idExam, RemoteReport remoteReport) throws DatabaseException {
        PreparedStatement preparedStatement = null;
        try{
            //Create the prepared statement with the content of the query
            preparedStatement = connection.prepareStatement("UPDATE RemoteReport SET status=?, cancelReason=?, cancelComment=?,reportComment=?, reportConclusion=?, reportPath=?, reportDate=?, analistName=?, urgent=?, chatRoom=? WHERE idExam=? AND idGroup=?");

            //Populate the content of the query with the information of the remoteReport
            populateSaveRemoteReportStatement(preparedStatement, idExam, remoteReport);
            // If no row matches, executeUpdate affects zero rows and raises no error; the returned
            // count is not checked.
            preparedStatement.executeUpdate();
        }catch (SQLException sqlException){
            throw new DatabaseException("Cannot update the remote report request of the exam " + idExam + " into the database.",sqlException);
        }finally {
            connection.closeStatement(preparedStatement);
        }
    }

    /**
     * Returns every report row of the exam in whatever order the database gives, since the query
     * has no ORDER BY. An exam with no rows yields an empty list, never null.
     */
    public ArrayList<RemoteReport> loadRemoteReportList(UUID idExam ) throws DatabaseException {
        ArrayList<RemoteReport> remoteReportList = new ArrayList<>();
        Statement preparedStatement = null;
        ResultSet rs = null;
        String query = "SELECT * FROM RemoteReport WHERE idExam ='" + idExam + "'";
        try {
            preparedStatement = connection.createStatement();
            preparedStatement.executeQuery(query);
            rs = preparedStatement.getResultSet();

            RemoteReport currentRemoteReport;
            // Each row becomes a fresh RemoteReport, so the list holds one object per (idExam,
            // idGroup) row.
            while (rs.next()){
                currentRemoteReport = new RemoteReport();
                currentRemoteReport.setIdGroup((UUID) rs.getObject("idGroup"));
                currentRemoteReport.setStatus(RemoteReport.Status.getStatusFromValue(rs.getInt("status")));
                // getInt returns 0 when the column is SQL NULL, so a report saved with no cancel
                // reason reaches getReasonFromValue as value 0.
                currentRemoteReport.setCancelReason(CancelReason.getReasonFromValue(rs.getInt("cancelReason")));
                currentRemoteReport.setCancelComment(rs.getString("cancelComment"));
                currentRemoteReport.setReportComment(rs.getString("reportComment"));
                currentRemoteReport.setReportConclusion(rs.getString("reportConclusion"));
                currentRemoteReport.setReportPath(rs.getString("reportPath"));
                // Read back as a plain Timestamp, while the write path goes through
                // ConnectionHelper.setTimestampIntoStatement.
                currentRemoteReport.setReportDate(rs.getTimestamp("reportDate"));
                currentRemoteReport.setAnalystName(rs.getString("analistName"));
                currentRemoteReport.setUrgent(rs.getBoolean("urgent"));
                currentRemoteReport.setChatRoom(rs.getString("chatRoom"));
                remoteReportList.add(currentRemoteReport);
            }
        } catch (SQLException sqlException) {
            throw new DatabaseException("Error while loading RRR of exam " + idExam + " from database.",sqlException);
        } finally {
            // The result set is closed before the statement that produced it.
            connection.closeResultSet(rs);
            connection.closeStatement(preparedStatement);
        }
        return remoteReportList;
    }

    /**
     * Tells whether a row with this exam and group already exists; a null id on either side
     * returns false without touching the database.
     */
    public boolean remoteReportExists(UUID idExam, UUID idGroup) throws DatabaseException{
        if(idExam == null || idGroup == null)
            return false;
        String query = "SELECT 1 FROM RemoteReport WHERE idExam ='" + idExam + "' AND idGroup = '"+idGroup+"'";
        ConnectionHelper helper = new ConnectionHelper(connection);
        return helper.isAlreadyOnDatabase(query);
    }

    /**
     * The existence check and the write run as separate statements. Example: for a report whose
     * getIdGroup() is null, remoteReportExists returns false, so that report always takes the
     * insert branch.
     */
    public void saveRemoteReport(UUID idExam, RemoteReport remoteReport) throws DatabaseException {
        if (!remoteReportExists(idExam, remoteReport.getIdGroup()))
            insertRemoteReport(idExam, remoteReport);
        else
            updateRemoteReport(idExam, remoteReport);
    }
}

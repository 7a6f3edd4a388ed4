/*
 * Stores non-invasive blood pressure results in two places: a NibpResult header row holding the
 * indices, measurement time, deflation start and last-modified time, and a raw-sample file on disk
 * placed under the samples folder in a folder per exam and named after the result id. saveNibp
 * stamps lastModified when it is missing, inserts or updates the header depending on whether the
 * id is already stored, then overwrites the sample file. loadNibpResults reads every header of an
 * exam and loads each result's samples back from the same derived path. SQL and file errors are
 * rethrown as DatabaseException.
 */
package vet.inpulse.incardio.core.persistence.exams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import vet.inpulse.incardio.core.entity.exam.NibpResult;
import vet.inpulse.incardio.core.exceptions.database.DatabaseException;
import vet.inpulse.incardio.core.persistence.ConnectionHelper;
import vet.inpulse.incardio.core.persistence.DBConnection;
import vet.inpulse.incardio.core.utils.ArrayOperator;

public class NibpConnection {

    private final DBConnection connection;
    /**
     * Created once per instance and used to bind the lastModified timestamp in both insert and
     * update.
     */
    private final ConnectionHelper helper;

    public NibpConnection(DBConnection connection) {
        this.connection = connection;
        this.helper = new ConnectionHelper(this.connection);
    }

    /**
     * Plain concatenation: with a samples folder "/s/", exam E and result R, the path is
     * "/s/E/nibp_R", so the folder string must end with a separator for the exam to become a
     * subfolder.
     */
    private String getNibpDataFilePath(UUID nibpResultID, UUID examId) {
        String rootPath = this.connection.getSamplesFolder();
        return rootPath + examId + "/nibp_" + nibpResultID;
    }

    /**
     * A missing id is replaced with a random one stored back into the result, which lets saveNibp
     * build the file path from that same id right after the insert.
     */
    private void insertHeader(NibpResult nibpResult, UUID examId) throws DatabaseException {
        if (nibpResult.getId() == null) {
            nibpResult.setId(UUID.randomUUID());
        }
        PreparedStatement insertResultSTMT = null;
        try {
            String sql = "INSERT INTO NibpResult (systolicIndex, meanIndex, diastolicIndex, measurementTime, " +
                    "deflationStartIndex, lastModified, Exam_idExam, idNibpResult) " +
                    "VALUES (?,?,?,?,?,?,?,?)";
            int i = 0;
            insertResultSTMT = this.connection.prepareStatement(sql);
            insertResultSTMT.setInt(++i, nibpResult.getSystolicIndex());
            insertResultSTMT.setInt(++i, nibpResult.getMeanIndex());
            insertResultSTMT.setInt(++i, nibpResult.getDiastolicIndex());
            insertResultSTMT.setLong(++i, nibpResult.getMeasurementTime());
            insertResultSTMT.setInt(++i, nibpResult.getDeflationStartIndex());
            helper.setTimestampIntoStatement(insertResultSTMT, ++i, nibpResult.getLastModified());
            insertResultSTMT.setObject(++i, examId);
            insertResultSTMT.setObject(++i, nibpResult.getId());
            insertResultSTMT.executeUpdate();
        } catch (SQLException e) {
            String errorMessage = "Error trying to insert nibp result header into database of exam id " + examId;
            throw new DatabaseException(errorMessage, e);
        } finally {
            this.connection.closeStatement(insertResultSTMT);
        }
    }

    /**
     * Reads the whole file into memory and converts it to floats; a missing file raises an
     * IOException that is rethrown as DatabaseException.
     */
    private List<Float> loadDataFromDisk(String filePath) throws DatabaseException {
        byte[] data;
        try (FileInputStream fis = new FileInputStream(new File(filePath))) {
            data = ArrayOperator.inputStreamToByteArray(fis);
            return ArrayOperator.bytesToFloatArray(data);
        } catch (IOException e) {
            String errorMessage = "It was not possible to load file from disk: " + filePath;
            throw new DatabaseException(errorMessage,e);
        }
    }

    private boolean nibpResultExists(UUID nibpID) throws DatabaseException {
        String query = "SELECT 1 FROM NibpResult WHERE idNibpResult='" + nibpID + "'";
        ConnectionHelper helper = new ConnectionHelper(this.connection);
        return helper.isAlreadyOnDatabase(query);
    }

    /**
     * Null or empty data throws an unchecked IllegalArgumentException that is not wrapped. Parent
     * folders are created first; if that fails, the failure shows up as an IOException when the
     * stream opens. With useAppend false, an existing file is truncated and replaced.
     */
    private void saveDataToDisk(byte[] rawNibpValues, String filePath, boolean useAppend) throws DatabaseException {
        if (rawNibpValues == null || rawNibpValues.length == 0) {
            throw new IllegalArgumentException("Dataset cannot be empty.");
        }
        File file = new File(filePath);
        File folders = file.getParentFile();
        folders.mkdirs();
        try (FileOutputStream fos = new FileOutputStream(file, useAppend)) {
            fos.write(rawNibpValues);
        } catch (IOException e) {
            String errorMessage = "It was not possible to save data on file: " + filePath;
            throw new DatabaseException(errorMessage, e);
        }
    }

    /**
     * The exam id appears only in the error message; the header keeps the exam it was first
     * inserted with.
     */
    private void updateHeader(NibpResult nibpResult, UUID examId) throws DatabaseException {
        PreparedStatement updateStatement = null;
        try {
            String queryLastCycles = "UPDATE NibpResult SET " +
                    "systolicIndex=?, meanIndex=?, diastolicIndex=?, measurementTime=?, deflationStartIndex=?, lastModified=?" +
                    " WHERE idNibpResult=?";
            int i = 0;
            updateStatement = this.connection.prepareStatement(queryLastCycles);
            updateStatement.setInt(++i, nibpResult.getSystolicIndex());
            updateStatement.setInt(++i, nibpResult.getMeanIndex());
            updateStatement.setInt(++i, nibpResult.getDiastolicIndex());
            updateStatement.setLong(++i, nibpResult.getMeasurementTime());
            updateStatement.setInt(++i, nibpResult.getDeflationStartIndex());
            helper.setTimestampIntoStatement(updateStatement, ++i, nibpResult.getLastModified());
            updateStatement.setObject(++i, nibpResult.getId());
            updateStatement.executeUpdate();
        } catch (SQLException e) {
            String errorMessage = "Error trying to update Nibp Result header into database " +
                    "(Nibp ID = " + nibpResult.getId() + " , Exam ID = " + examId +")." ;
            throw new DatabaseException(errorMessage, e);
        } finally {
            this.connection.closeStatement(updateStatement);
        }
    }

    public List<NibpResult> loadNibpResults(UUID examId) throws DatabaseException {
        List<NibpResult> nibpResults = new ArrayList<>();
        String query = "SELECT * FROM NibpResult WHERE Exam_idExam='" + examId + "'";
        ResultSet res = null;
        Statement statement = null;
        try {
            statement = this.connection.createStatement();
            statement.executeQuery(query);
            res = statement.getResultSet();
            while (res.next()) {
                UUID nibpID = (UUID) res.getObject("idNibpResult");
                int systolic = res.getInt("systolicIndex");
                int diastolic = res.getInt("meanIndex");
                int mean = res.getInt("diastolicIndex");
                long measurementTime = res.getLong("measurementTime");
                int deflationIndex = res.getInt("deflationStartIndex");
                // A NULL lastModified column leaves the result's lastModified null instead of
                // defaulting it to the current time.
                Calendar lastModified = null;
                Timestamp ts = res.getTimestamp("lastModified");
                if (ts != null) {
                    lastModified = Calendar.getInstance();
                    lastModified.setTimeInMillis(ts.getTime());
                }
                NibpResult nibpResult = new NibpResult(systolic, diastolic, mean, measurementTime, deflationIndex);
                nibpResult.setId(nibpID);
                nibpResult.setLastModified(lastModified);
                nibpResults.add(nibpResult);
                // The sample file is read once per header row; if any result's file is missing,
                // the whole load fails with DatabaseException.
                String filePath = getNibpDataFilePath(nibpID, examId);
                List<Float> rawMeasures = loadDataFromDisk(filePath);
                nibpResult.setRawBloodPressure(rawMeasures);
            }
        } catch (SQLException e) {
            String errorMessage = "Error while loading nibp results of from Exam " + examId + " from database.";
            throw new DatabaseException(errorMessage, e);
        } finally {
            this.connection.closeResultSet(res);
            this.connection.closeStatement(statement);
        }
        return nibpResults;
    }

    /**
     * lastModified is set to now only when it is unset, so an existing value is written unchanged
     * on update. The header is saved before the path is built because insertHeader may assign the
     * id the file name depends on; empty raw data fails in saveDataToDisk after the header is
     * already stored.
     */
    public void saveNibp(NibpResult nibpResult, UUID examId) throws DatabaseException {
        if (nibpResult.getLastModified() == null) {
            nibpResult.setLastModified(Calendar.getInstance());
        }

        if (!nibpResultExists(nibpResult.getId())) {
            insertHeader(nibpResult, examId);
        } else {
            updateHeader(nibpResult, examId);
        }

        String filePath = getNibpDataFilePath(nibpResult.getId(), examId);
        // Append is off, so each save replaces the previous samples for this result.
        saveDataToDisk(ArrayOperator.floatsToBytes(nibpResult.getRawBloodPressure()), filePath, false);
    }


}

/*
 * Persists the ECG complexes of a morphology analysis across three tables: one EcgComplex row per
 * complex holding its lead name and waveform bytes, plus marker and parameter rows keyed by
 * complex id and type name. saveEcgComplex is the write path; it inserts or updates the complex
 * row, then inserts or updates each marker and parameter found in the complex's maps.
 * loadEcgComplexMap is the read path; it fetches every complex row of an analysis and runs two
 * further queries per complex to rebuild its markers and parameters. Every statement and result
 * set is closed in a finally block, and SQL failures are rethrown as DatabaseException.
 */
package vet.inpulse.incardio.core.persistence.exams;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import vet.inpulse.incardio.core.entity.exam.Lead;
import vet.inpulse.incardio.core.entity.report.EcgComplex;
import vet.inpulse.incardio.core.entity.report.parameters.ComplexMarkerType;
import vet.inpulse.incardio.core.entity.report.parameters.ComplexParameterType;
import vet.inpulse.incardio.core.entity.report.parameters.Parameter;
import vet.inpulse.incardio.core.entity.report.parameters.ParameterType;
import vet.inpulse.incardio.core.exceptions.database.DatabaseException;
import vet.inpulse.incardio.core.persistence.ConnectionHelper;
import vet.inpulse.incardio.core.persistence.DBConnection;
import vet.inpulse.incardio.core.utils.ArrayOperator;

/**
 * Manages complex storing
 *
 */

public class EcgComplexConnection {

    /**
     * Shared connection supplied by the caller; this class closes only the statements and result
     * sets it creates, never the connection itself.
     */
    private final DBConnection connection;

    public EcgComplexConnection(DBConnection connection) {
        this.connection = connection;
    }

    /**
     * Decides between update and insert in saveEcgComplex; a null id returns false without
     * querying, so a complex that has no id yet is sent to insertEcgComplex, which assigns one.
     */
    private boolean ecgComplexExists(UUID complexId) throws DatabaseException {
        if (complexId == null) return false;
        String query = "SELECT 1 FROM EcgComplex WHERE idEcgComplex='" + complexId + "'";
        ConnectionHelper connectionHelper = new ConnectionHelper(this.connection);
        return connectionHelper.isAlreadyOnDatabase(query);
    }

    /**
     * Matches on complex id plus the type's string form, the same key updateEcgComplexMarker uses,
     * so a marker type is updated in place rather than inserted a second time.
     */
    private boolean ecgComplexMarkerExists(UUID complexId, ParameterType markerType) throws DatabaseException {
        String markerTypeString = markerType.toString();
        String query = "SELECT 1 FROM EcgComplexMarker WHERE EcgComplex_idEcgComplex='"
                + complexId + "' AND markerType='" + markerTypeString + "'";
        ConnectionHelper connectionHelper = new ConnectionHelper(this.connection);
        return connectionHelper.isAlreadyOnDatabase(query);
    }

    private boolean ecgComplexParameterExists(UUID complexId, ParameterType parameterType) throws DatabaseException {
        String parameterTypeString = parameterType.toString();
        String query = "SELECT 1 FROM EcgComplexParameter WHERE EcgComplex_idEcgComplex='"
                + complexId + "' AND ParameterType='" + parameterTypeString + "'";
        ConnectionHelper connectionHelper = new ConnectionHelper(this.connection);
        return connectionHelper.isAlreadyOnDatabase(query);
    }

    /**
     * The random id is written back into the caller's complex, so the marker and parameter rows
     * saved right after, and the caller itself, use the same id as the new row.
     */
    private void insertEcgComplex(EcgComplex complex, UUID idAnalysis) throws DatabaseException {
        if (complex.getId() == null) complex.setId(UUID.randomUUID());
        PreparedStatement updateStatement = null;
        try {
            String sql = "INSERT INTO EcgComplex (idMorphologyAnalysis, leadName, complexData, idEcgComplex) VALUES (?,?,?,?)";
            updateStatement = this.connection.prepareStatement(sql);
            updateStatement.setObject(1, idAnalysis);
            // Stored as the enum name; loadEcgComplexMap reads it back with Lead.valueOf, so a
            // renamed Lead constant makes old rows unreadable.
            updateStatement.setString(2, complex.getLead().toString());
            // The float waveform is packed into bytes by ArrayOperator.floatsToBytes and unpacked
            // with bytesToFloats on load; a null waveform is stored as SQL NULL.
            if (complex.getComplexData() != null)
                updateStatement.setBytes(3, ArrayOperator.floatsToBytes(complex.getComplexData()));
            else updateStatement.setNull(3, Types.NULL);
            updateStatement.setObject(4, complex.getId());
            updateStatement.executeUpdate();
        } catch (SQLException e) {
            String errorMessage = "Cannot update the ecg complex " + complex.getId() + "  into the database.";
            throw new DatabaseException(errorMessage, e);
        } finally {
            this.connection.closeStatement(updateStatement);
        }
    }

    /**
     * Writes one marker row whose vectorIndex column takes the marker's integer value; the caller
     * must already know no row exists for this complex and type.
     */
    private void insertEcgComplexMarker(UUID complexId, Parameter markerParameter) throws DatabaseException {
        PreparedStatement stmt = null;
        try {
            int i = 0;
            String insertMarkerSQL = "INSERT INTO EcgComplexMarker (EcgComplex_idEcgComplex, markerType,vectorIndex) VALUES (?,?,?)";
            stmt = this.connection.prepareStatement(insertMarkerSQL);
            // The pre-incremented counter binds placeholders 1, 2, 3 in the order of the column
            // list, so the column list and the set calls must stay in step.
            stmt.setObject(++i, complexId);
            stmt.setString(++i, markerParameter.getType().toString());
            stmt.setFloat(++i, markerParameter.intValue());
            stmt.executeUpdate();
        } catch (SQLException e) {
            String errorMessage = "Cannot insert the analysis parameter " + markerParameter.getType().toString()
                    + " of the ecgComplex ID " + complexId + " into the database.";
            throw new DatabaseException(errorMessage, e);
        } finally {
            this.connection.closeStatement(stmt);
        }
    }

    /**
     * Writes one parameter row holding the parameter's float value, keyed by complex id and
     * parameter type name.
     */
    private void insertEcgComplexParameter(UUID complexId, Parameter complexParameter) throws DatabaseException {
        PreparedStatement stmt = null;
        try {
            int i = 0;
            String insertMarkerSQL = "INSERT INTO EcgComplexParameter (EcgComplex_idEcgComplex, parameterType,value) VALUES (?,?,?)";
            stmt = this.connection.prepareStatement(insertMarkerSQL);
            stmt.setObject(++i, complexId);
            stmt.setString(++i, complexParameter.getType().toString());
            stmt.setFloat(++i, complexParameter.floatValue());
            stmt.executeUpdate();
        } catch (SQLException e) {
            String errorMessage = "Cannot insert the complex parameter " + complexParameter.getType().toString()
                    + " of the ecg complex ID " + complexId + " into the database.";
            throw new DatabaseException(errorMessage, e);
        } finally {
            this.connection.closeStatement(stmt);
        }
    }

    /**
     * Returns an empty map when the complex has no marker rows; a markerType string that is not a
     * ComplexMarkerType name makes valueOf throw IllegalArgumentException, which is wrapped into
     * DatabaseException with the SQL errors.
     */
    private Map<ComplexMarkerType, Parameter> loadEcgComplexMarkers(UUID idEcgComplex) throws DatabaseException {
        Map<ComplexMarkerType, Parameter> ecgComplexMarkers = new HashMap<>();
        String sql = "SELECT * FROM EcgComplexMarker WHERE EcgComplex_idEcgComplex='" + idEcgComplex + "'";
        ResultSet r = null;
        Statement s = null;
        try {
            s = this.connection.createStatement();
            s.executeQuery(sql);
            r = s.getResultSet();
            while (r.next()) {
                int vectorIndex = r.getInt("vectorIndex");
                ComplexMarkerType markerType = ComplexMarkerType.valueOf(r.getString("markerType"));
                // Keyed by type, so if two rows share a type, the one read last wins.
                ecgComplexMarkers.put(markerType, new Parameter(markerType, vectorIndex));
            }
        } catch (SQLException | IllegalArgumentException e) {
            String errorMessage = "Error when loading complex marker from analysis of the exam " + idEcgComplex;
            throw new DatabaseException(errorMessage, e);
        } finally {
            this.connection.closeResultSet(r);
            this.connection.closeStatement(s);
        }
        return ecgComplexMarkers;
    }

    /**
     * Mirrors loadEcgComplexMarkers for parameters: no rows gives an empty map, and an unknown
     * parameterType name is wrapped into DatabaseException.
     */
    private Map<ComplexParameterType, Parameter> loadEcgComplexParameters(UUID idEcgComplex) throws DatabaseException {
        Map<ComplexParameterType, Parameter> ecgComplexParameter = new HashMap<>();
        String sql = "SELECT * FROM EcgComplexParameter WHERE EcgComplex_idEcgComplex='" + idEcgComplex + "'";
        ResultSet r = null;
        Statement s = null;
        try {
            s = this.connection.createStatement();
            s.executeQuery(sql);
            r = s.getResultSet();
            while (r.next()) {
                float value = r.getFloat("value");
                ComplexParameterType parameterType = ComplexParameterType.valueOf(r.getString("parameterType"));
                ecgComplexParameter.put(parameterType, new Parameter(parameterType, value));
            }
        } catch (SQLException | IllegalArgumentException e) {
            String message = "Error when loading ecg complex parameters from ecg complex " + idEcgComplex;
            throw new DatabaseException(message, e);
        } finally {
            this.connection.closeResultSet(r);
            this.connection.closeStatement(s);
        }
        return ecgComplexParameter;
    }

    /**
     * Walks every ComplexMarkerType and looks it up in the complex's marker map, so only types
     * present with a non-null value are written; types absent from the map leave their stored rows
     * untouched. Each present marker costs one existence query and one write, and complex.getId()
     * must already be set.
     */
    private void saveEcgComplexMarkers(EcgComplex complex) throws DatabaseException {
        for (ComplexMarkerType markerType : ComplexMarkerType.values()) {
            Parameter markerParameter = complex.getMarkers().get(markerType);
            // The check and the write use the parameter's own type, not the loop key, so a map
            // entry whose key and parameter type differ is stored under the parameter's type.
            if (markerParameter != null)
                if (ecgComplexMarkerExists(complex.getId(), markerParameter.getType()))
                    updateEcgComplexMarker(complex.getId(), markerParameter);
                else insertEcgComplexMarker(complex.getId(), markerParameter);
        }
    }

    /**
     * Same pattern as saveEcgComplexMarkers, applied to the ComplexParameterType values found in
     * the complex's parameter map.
     */
    private void saveEcgComplexParameters(EcgComplex complex) throws DatabaseException {
        for (ComplexParameterType parameterType : ComplexParameterType.values()) {
            Parameter complexParameter = complex.getParameters().get(parameterType);
            if (complexParameter != null)
                if (ecgComplexParameterExists(complex.getId(), complexParameter.getType()))
                    updateEcgComplexParameter(complex.getId(), complexParameter);
                else insertEcgComplexParameter(complex.getId(), complexParameter);
        }
    }

    /**
     * Rewrites only the waveform; the lead and the analysis id keep the values from the first
     * insert, so saving an existing complex under another analysis id does not move it.
     */
    private void updateEcgComplex(EcgComplex complex) throws DatabaseException {
        PreparedStatement updateStatement = null;
        try {
            int i = 0;
            String sql = "UPDATE EcgComplex SET complexData=? WHERE idEcgComplex=?";
            updateStatement = this.connection.prepareStatement(sql);
            float[] data = complex.getComplexData();
            if (data != null) updateStatement.setBytes(++i, ArrayOperator.floatsToBytes(data));
            else updateStatement.setNull(++i, Types.NULL);
            updateStatement.setObject(++i, complex.getId());
            updateStatement.executeUpdate();
        } catch (SQLException e) {
            String errorMessage = "Cannot update the ecg complex " + complex.getId() + "  into the database.";
            throw new DatabaseException(errorMessage, e);
        } finally {
            this.connection.closeStatement(updateStatement);
        }
    }

    /**
     * The WHERE clause uses the same type-name and complex-id key as ecgComplexMarkerExists, so it
     * changes exactly the row that check found.
     */
    private void updateEcgComplexMarker(UUID complexId, Parameter markerParameter) throws DatabaseException {
        PreparedStatement stmt = null;
        try {
            int i = 0;
            String updateMarkerSQL = "UPDATE EcgComplexMarker SET vectorIndex=? WHERE markerType=? AND EcgComplex_idEcgComplex=?";
            stmt = this.connection.prepareStatement(updateMarkerSQL);
            stmt.setFloat(++i, markerParameter.intValue());
            stmt.setString(++i, markerParameter.getType().toString());
            stmt.setObject(++i, complexId);
            stmt.executeUpdate();
        } catch (SQLException e) {
            String errorMessage = "Cannot update the ecgComplex marker " + markerParameter.getType().toString() + " of the analysis ID " + complexId + " into the database.";
            throw new DatabaseException(errorMessage, e);
        } finally {
            this.connection.closeStatement(stmt);
        }
    }

    private void updateEcgComplexParameter(UUID complexId, Parameter complexParameter) throws DatabaseException {
        PreparedStatement stmt = null;
        try {
            int i = 0;
            String insertMarkerSQL = "UPDATE EcgComplexParameter SET value=? WHERE parameterType=? AND EcgComplex_idEcgComplex=?";
            stmt = this.connection.prepareStatement(insertMarkerSQL);
            stmt.setFloat(++i, complexParameter.floatValue());
            stmt.setString(++i, complexParameter.getType().toString());
            stmt.setObject(++i, complexId);
            stmt.executeUpdate();
        } catch (SQLException e) {
            String errorMessage = "Cannot update the complex parameter " + complexParameter.getType().toString()
                    + " of the ecg complex ID " + complexId + " into the database.";
            throw new DatabaseException(errorMessage, e);
        } finally {
            this.connection.closeStatement(stmt);
        }
    }

    /**
     * A null analysis id returns an empty map without touching the database. Results are keyed by
     * lead, so if two complex rows share a lead, the one read last replaces the earlier one.
     * Markers and parameters are loaded with their own statements while this result set is still
     * open.
     */
    public Map<Lead, EcgComplex> loadEcgComplexMap(UUID idAnalysis) throws DatabaseException {
        Map<Lead, EcgComplex> ecgComplexMap = new HashMap<>();
        if (idAnalysis == null) return ecgComplexMap;
        String query = "SELECT * FROM EcgComplex WHERE idMorphologyAnalysis='" + idAnalysis + "'";
        ResultSet resultSet = null;
        Statement statement = null;
        try {
            statement = this.connection.createStatement();
            statement.executeQuery(query);
            resultSet = statement.getResultSet();
            while (resultSet.next()) {
                // Read back as an object and cast to UUID, the same type that insertEcgComplex
                // binds with setObject.
                UUID ecgComplexId = (UUID) resultSet.getObject("idEcgComplex");
                // Only SQLException is caught here, so a lead name that is not a Lead constant
                // escapes as an unwrapped IllegalArgumentException.
                Lead lead = Lead.valueOf(resultSet.getString("leadName"));
                byte[] byteData = resultSet.getBytes("complexData");
                // Reverses the floatsToBytes packing done on insert and update.
                float[] complexData = ArrayOperator.bytesToFloats(byteData);
                Map<ComplexMarkerType, Parameter> complexMarkers = loadEcgComplexMarkers(ecgComplexId);
                Map<ComplexParameterType, Parameter> complexParameters = loadEcgComplexParameters(ecgComplexId);
                EcgComplex newEcgComplex = new EcgComplex(ecgComplexId, lead, complexData, complexMarkers, complexParameters);
                ecgComplexMap.put(lead, newEcgComplex);
            }
        } catch (SQLException e) {
            String errorMessage = "Error while loading ecg complex from database of the exam Id = " + idAnalysis;
            throw new DatabaseException(errorMessage, e);
        } finally {
            this.connection.closeResultSet(resultSet);
            this.connection.closeStatement(statement);
        }
        return ecgComplexMap;
    }

    /**
     * A null complex is ignored. The complex row is written first because insertEcgComplex may
     * assign the id that the marker and parameter rows then reference; markers are saved before
     * parameters.
     */
    public void saveEcgComplex(EcgComplex complex, UUID idAnalysis) throws DatabaseException {
        if (complex == null) return;
        if (ecgComplexExists(complex.getId())) updateEcgComplex(complex);
        else insertEcgComplex(complex, idAnalysis);
        saveEcgComplexMarkers(complex);
        saveEcgComplexParameters(complex);
    }

}

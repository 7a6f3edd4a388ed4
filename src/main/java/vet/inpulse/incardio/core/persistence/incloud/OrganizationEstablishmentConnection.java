/*
 * Maintains Organization_has_Establishment rows for the organization id fixed at construction,
 * each row carrying an isDefault flag. bindEstablishmentToOrganization checks whether the pair
 * exists and runs either an INSERT or an UPDATE of isDefault. Both SQL texts take their
 * placeholders in the same order, so one set of bindings serves both. switchOrganization moves the
 * links of an old organization id to a new one, skipping rows whose update fails with error code
 * 23505, then deletes any rows left under the old id.
 */
package vet.inpulse.incardio.core.persistence.incloud;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;

import vet.inpulse.incardio.core.exceptions.database.DatabaseException;
import vet.inpulse.incardio.core.persistence.ConnectionHelper;
import vet.inpulse.incardio.core.persistence.DBConnection;

public class OrganizationEstablishmentConnection {

    private final DBConnection connection;
    private final UUID organizationId;

    public OrganizationEstablishmentConnection(DBConnection connection, UUID organizationId){
        this.connection = connection;
        this.organizationId = organizationId;
    }

    /**
     * Builds a SELECT 1 for this organization and establishment pair and has ConnectionHelper
     * report whether a row exists; the answer picks between the INSERT and the UPDATE below.
     */
    private boolean orgEstablishmentRelationExists(UUID establishmentId) throws DatabaseException {
        String query = "SELECT 1 FROM Organization_has_Establishment " +
                "WHERE Organization_idOrganization='" + organizationId + "' " +
                "AND Establishment_idEstablishment='" + establishmentId + "'";
        ConnectionHelper helper = new ConnectionHelper(connection);

        return helper.isAlreadyOnDatabase(query);
    }

    /**
     * Works as an upsert on the isDefault flag. For example, a first call with (est, true) inserts
     * a row with isDefault true, and a later call with (est, false) updates the same row to false
     * instead of adding a second one.
     */
    public void bindEstablishmentToOrganization(UUID establishmentId, boolean isDefault) throws DatabaseException {

        String sql;

        if(!orgEstablishmentRelationExists(establishmentId)){
            sql = "INSERT INTO Organization_has_Establishment" +
                " (isDefault, Organization_idOrganization, Establishment_idEstablishment) VALUES (?,?,?)";
        } else {
            sql = "UPDATE Organization_has_Establishment SET isDefault=?" +
                    " WHERE Organization_idOrganization=? AND Establishment_idEstablishment=?";
        }

        PreparedStatement pstmt = null;
        try {
            pstmt = connection.prepareStatement(sql);

            // The order isDefault, organization, establishment matches the INSERT column list and
            // also the SET-then-WHERE placeholders of the UPDATE.
            pstmt.setBoolean(1, isDefault);
            pstmt.setObject(2, organizationId);
            pstmt.setObject(3, establishmentId);

            pstmt.executeUpdate();

        } catch (SQLException ex) {
            throw new DatabaseException("Cannot bind establishment " + establishmentId + " to organization " + organizationId + " in the database.", ex);
        } finally {
            connection.closeStatement(pstmt);
        }
    }

    /**
     * Uses the two arguments, not this instance's organizationId. It reads the old id's rows with
     * a plain statement and runs one UPDATE per establishment while that result set is open.
     */
    public void switchOrganization(UUID oldOrganizationId, UUID newOrganizationId) throws DatabaseException {
        String sql = "SELECT * FROM Organization_has_Establishment WHERE " +
                "Organization_idOrganization='" + oldOrganizationId + "'";

        ResultSet rs = null;
        PreparedStatement pstmt = null;
        Statement stmt = null;
        try{
            stmt = connection.createStatement();
            stmt.executeQuery(sql);
            rs = stmt.getResultSet();
            while(rs.next()){
                // The cast expects the driver to return a UUID object for the establishment
                // column.
                UUID idEstablishment = (UUID) rs.getObject("Establishment_IdEstablishment");
                try {
                    String query = "UPDATE Organization_has_Establishment SET Organization_idOrganization=? " +
                            "WHERE Organization_idOrganization=? AND Establishment_IdEstablishment=?";
                    pstmt = connection.prepareStatement(query);
                    pstmt.setObject(1, newOrganizationId);
                    pstmt.setObject(2, oldOrganizationId);
                    pstmt.setObject(3, idEstablishment);
                    pstmt.executeUpdate();
                    //if it is a uniqueness violation
                } catch (SQLException ex){
                    // An update that fails with error code 23505 is ignored and the loop moves on;
                    // that row stays under the old id and is removed by the DELETE below. Any
                    // other error stops the loop and is wrapped by the outer catch.
                    if(ex.getErrorCode() != 23505){
                        throw new SQLException("Fail to switch establishment " + idEstablishment + " from organization " + oldOrganizationId, ex);
                    }
                } finally {
                    connection.closeStatement(pstmt);
                }
            }
        } catch (SQLException ex) {
            // The SQLException rethrown inside the loop also arrives here, so callers see a single
            // DatabaseException type.
            throw new DatabaseException("Error while switching establishments from database.", ex);
        } finally {
            connection.closeResultSet(rs);
            connection.closeStatement(stmt);
        }

        //after moving relations to the new organization id
        //all other relations are removed
        try{
            // Runs only after the loop's result set and statements are closed, and reuses the
            // pstmt variable declared before the loop.
            String query = "DELETE Organization_has_Establishment WHERE Organization_idOrganization=?";

            pstmt = connection.prepareStatement(query);
            pstmt.setObject(1, oldOrganizationId);

            pstmt.executeUpdate();

        }catch (SQLException ex){
            throw new DatabaseException("Cannot delete the establishment's organization from " +
                    oldOrganizationId + " on a switch operation", ex);
        }finally {
            connection.closeStatement(pstmt);
        }
    }

}

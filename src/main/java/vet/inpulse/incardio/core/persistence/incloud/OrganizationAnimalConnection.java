/*
 * Manages the link rows between one organization and its animals in Organization_has_Animal, using
 * a shared DBConnection. Each instance is tied to the organization id given at construction.
 * bindAnimalToOrganization first checks for an existing pair and inserts only when none is found.
 * switchOrganization works on two ids passed by the caller: it moves the old id's links to the new
 * id one animal at a time, then deletes any rows still under the old id.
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

public class OrganizationAnimalConnection{

    private final DBConnection connection;
    private final UUID organizationId;

    public OrganizationAnimalConnection(DBConnection connection, UUID organizationId){
        this.connection = connection;
        this.organizationId = organizationId;
    }

    /**
     * Builds a SELECT 1 for this organization and animal pair and lets ConnectionHelper report
     * whether any row matches; bindAnimalToOrganization uses the answer to decide whether to
     * insert.
     */
    private boolean orgAnimalRelationExists(UUID animalId) throws DatabaseException {
        String query = "SELECT 1 FROM Organization_has_Animal " +
                "WHERE Organization_idOrganization='" + organizationId + "' " +
                "AND Animal_idAnimal='" + animalId + "'";
        ConnectionHelper helper = new ConnectionHelper(connection);

        return helper.isAlreadyOnDatabase(query);
    }

    /**
     * When the pair already exists nothing is executed, so calling twice with the same animal
     * leads to one insert at most.
     */
    public void bindAnimalToOrganization(UUID animalId) throws DatabaseException {

        if(!orgAnimalRelationExists(animalId)){
            String sql = "INSERT INTO Organization_has_Animal" +
                    " (Organization_idOrganization, Animal_idAnimal) VALUES (?,?)";

            PreparedStatement pstmt = null;
            try {
                pstmt = connection.prepareStatement(sql);
                pstmt.setObject(1, organizationId);
                pstmt.setObject(2, animalId);

                pstmt.executeUpdate();
            } catch (SQLException ex) {
                throw new DatabaseException("Cannot bind animal " + animalId + " to organization " + organizationId + " in the database.", ex);
            } finally {
                // Runs on success and on failure; pstmt is still null here if prepareStatement
                // threw.
                connection.closeStatement(pstmt);
            }
        }
    }

    /**
     * Uses the two arguments, not this instance's organizationId. The old-id rows are read with a
     * plain statement, and an UPDATE is prepared and run for each animal while that result set is
     * still open.
     */
    public void switchOrganization(UUID oldOrganizationId, UUID newOrganizationId) throws DatabaseException {
        String sql = "SELECT * FROM Organization_has_Animal WHERE " +
                "Organization_idOrganization='" + oldOrganizationId + "'";

        ResultSet rs = null;
        PreparedStatement pstmt = null;
        Statement stmt = null;
        try{
            stmt = connection.createStatement();
            stmt.executeQuery(sql);
            rs = stmt.getResultSet();
            while(rs.next()){
                // The cast expects the driver to return a UUID object for this column.
                UUID idAnimal = (UUID) rs.getObject("Animal_idAnimal");
                try {
                    String query = "UPDATE Organization_has_Animal SET Organization_idOrganization=? " +
                            "WHERE Organization_idOrganization=? AND Animal_idAnimal=?";
                    pstmt = connection.prepareStatement(query);
                    pstmt.setObject(1, newOrganizationId);
                    pstmt.setObject(2, oldOrganizationId);
                    pstmt.setObject(3, idAnimal);
                    pstmt.executeUpdate();
                    //if it is a uniqueness violation
                } catch (SQLException ex){
                    // An update that fails with error code 23505 is ignored and the loop goes on
                    // to the next animal; that row stays under the old id and is removed by the
                    // DELETE below. Any other error stops the loop.
                    if(ex.getErrorCode() != 23505){
                        throw new SQLException("Fail to switch animal " + idAnimal + " from organization " + oldOrganizationId, ex);
                    }
                } finally {
                    connection.closeStatement(pstmt);
                }
            }
        } catch (SQLException ex) {
            // The SQLException rethrown inside the loop also ends up here, so the caller receives
            // a DatabaseException that wraps the per-animal message as its cause.
            throw new DatabaseException("Error while switching animals from database.", ex);
        } finally {
            connection.closeResultSet(rs);
            connection.closeStatement(stmt);
        }

        //after moving relations to the new organization id
        //all other relations are removed
        try{
            // Runs only after the read statement and result set are closed, and reuses the pstmt
            // variable from the loop.
            String query = "DELETE Organization_has_Animal WHERE Organization_idOrganization=?";

            pstmt = connection.prepareStatement(query);
            pstmt.setObject(1, oldOrganizationId);

            pstmt.executeUpdate();

        }catch (SQLException ex){
            throw new DatabaseException("Cannot delete the animal's organization from " +
                    oldOrganizationId + " on a switch operation", ex);
        }finally {
            connection.closeStatement(pstmt);
        }
    }
}

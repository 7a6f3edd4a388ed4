/*
 * Reads and writes rows of the Organization table, where each row is either a clinic
 * (Organization) or a telemedicine center, told apart by the type column. saveInCloudSystem is the
 * public write path: it asks incloudSystemExists whether the id is present and then calls the
 * private update or insert. loadInCloudSystem turns a row back into the matching subclass,
 * listAllInCloudSystems returns only ids, and replaceOrganization rewrites the id and name of an
 * existing row. Each statement is prepared on the shared DBConnection and closed in a finally
 * block.
 */
package vet.inpulse.incardio.core.persistence.incloud;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import vet.inpulse.incardio.core.entity.incloud.InCloudSystem;
import vet.inpulse.incardio.core.entity.incloud.Organization;
import vet.inpulse.incardio.core.entity.incloud.TelemedicineCenter;
import vet.inpulse.incardio.core.exceptions.database.DatabaseException;
import vet.inpulse.incardio.core.persistence.ConnectionHelper;
import vet.inpulse.incardio.core.persistence.DBConnection;

public class OrganizationConnection {

    private final DBConnection connection;

    public OrganizationConnection(DBConnection connection){
        this.connection = connection;
    }

    /**
     * Sets the type column from the subclass: an Organization is stored as "CLINIC" with its own
     * didactic flag, and a TelemedicineCenter as "TELEMEDICINE" with is_didactic false. Any other
     * subclass throws DatabaseException before executeUpdate runs.
     */
    private void insertInCloudSystem(InCloudSystem inCloudSystem) throws DatabaseException {
        String sql = "INSERT INTO Organization (idOrganization, name, type, is_didactic) VALUES (?,?,?,?)";


        PreparedStatement pstmt = null;
        try {
            pstmt = connection.prepareStatement(sql);
            pstmt.setObject(1, inCloudSystem.getId());
            pstmt.setString(2, inCloudSystem.getName());

            // The Organization check comes first, so an object that matches it is always stored as
            // CLINIC.
            if(inCloudSystem instanceof Organization){
                pstmt.setString(3, "CLINIC");
                pstmt.setBoolean(4, ((Organization) inCloudSystem).is_didactic());
            } else if(inCloudSystem instanceof TelemedicineCenter){
                pstmt.setString(3, "TELEMEDICINE");
                pstmt.setBoolean(4, false);
            } else {
                throw new DatabaseException("Fail to insert InCloudSystem into DB: the given value is neither an" +
                        " Organization nor a Telemedicine Center. ID: " + inCloudSystem.getId());
            }

            pstmt.executeUpdate();

        } catch (SQLException ex) {
            throw new DatabaseException("Cannot insert the organization " + inCloudSystem.getId() + " into the database.", ex);
        } finally {
            connection.closeStatement(pstmt);
        }
    }

    /**
     * Uses the same type mapping as the insert, but the placeholders shift by one because the id
     * is bound last for the WHERE clause. If no row has that id, zero rows change and no error is
     * raised.
     */
    private void updateInCloudSystem(InCloudSystem inCloudSystem) throws DatabaseException {
        String sql = "UPDATE Organization SET name=?, type=?, is_didactic=? WHERE idOrganization=?";


        PreparedStatement pstmt = null;
        try {
            pstmt = connection.prepareStatement(sql);
            pstmt.setString(1, inCloudSystem.getName());

            if(inCloudSystem instanceof Organization){
                pstmt.setString(2, "CLINIC");
                pstmt.setBoolean(3, ((Organization) inCloudSystem).is_didactic());
            } else if(inCloudSystem instanceof TelemedicineCenter){
                pstmt.setString(2, "TELEMEDICINE");
                pstmt.setBoolean(3, false);
            } else {
                throw new DatabaseException("Fail to update InCloudSystem into DB: the given value is neither an" +
                        " Organization nor a Telemedicine Center. ID: " + inCloudSystem.getId());
            }
            // The id is parameter 4 because it fills the WHERE placeholder that follows the three
            // SET columns.
            pstmt.setObject(4, inCloudSystem.getId());

            pstmt.executeUpdate();

        } catch (SQLException ex) {
            throw new DatabaseException("Cannot update the incloud system " + inCloudSystem.getId() + " on the database.", ex);
        } finally {
            connection.closeStatement(pstmt);
        }
    }

    /**
     * Public existence check by id, also used by saveInCloudSystem and replaceOrganization. It
     * delegates the row test to ConnectionHelper.
     */
    public boolean incloudSystemExists(UUID organizationId) throws DatabaseException {
        String query = "SELECT 1 FROM Organization " +
                "WHERE idOrganization='" + organizationId + "'";
        ConnectionHelper helper = new ConnectionHelper(connection);

        return helper.isAlreadyOnDatabase(query);
    }

    /**
     * Returns ids in the order the database yields them. An empty table gives an empty list, not
     * null.
     */
    public List<UUID> listAllInCloudSystems() throws DatabaseException {
        List<UUID> ids = new ArrayList<>();

        ResultSet rs = null;
        PreparedStatement pstmt = null;
        try {
            pstmt = connection.prepareStatement("SELECT * FROM Organization");
            pstmt.executeQuery();
            rs = pstmt.getResultSet();
            while(rs.next()){
                // The cast expects the driver to return a UUID object for idOrganization.
                UUID organizationId = (UUID) rs.getObject("idOrganization");
                ids.add(organizationId);
            }
        } catch (SQLException ex) {
            throw new DatabaseException("Error while listing organizations from database", ex);
        } finally{
            connection.closeResultSet(rs);
            connection.closeStatement(pstmt);
        }

        return ids;
    }

    /**
     * Returns null when no row has the id. Type "TELEMEDICINE" produces a TelemedicineCenter and
     * is_didactic is not read; any other type, null included, produces an Organization. For
     * example, a row with type "CLINIC" and is_didactic true becomes new Organization(id, name,
     * true).
     */
    public InCloudSystem loadInCloudSystem(UUID organizationId) throws DatabaseException {
        InCloudSystem ics = null;

        ResultSet rs = null;
        PreparedStatement pstmt = null;
        try {
            pstmt = connection.prepareStatement("SELECT * FROM Organization WHERE idOrganization=?");
            pstmt.setObject(1, organizationId);
            pstmt.executeQuery();
            rs = pstmt.getResultSet();
            // Only the first row is read, since idOrganization is looked up as a single match.
            if(rs.next()){
                String type = rs.getString("type");
                String name = rs.getString("name");
                if(type != null && type.equals("TELEMEDICINE")){
                    ics = new TelemedicineCenter(organizationId, name);
                }else{
                    boolean isDidactic = rs.getBoolean("is_didactic");
                    ics = new Organization(organizationId, name, isDidactic);
                }
            }
        } catch (SQLException ex) {
            throw new DatabaseException("Error while loading organization " + organizationId + " from database", ex);
        } finally{
            connection.closeResultSet(rs);
            connection.closeStatement(pstmt);
        }

        return ics;
    }

    /**
     * Does nothing, with no error, when the old id is not found. Only idOrganization and name are
     * rewritten; type and is_didactic keep their stored values.
     */
    public void replaceOrganization(Organization oldOrganization, Organization newOrganization) throws DatabaseException {

        if(incloudSystemExists(oldOrganization.getId())){
            String sql = "UPDATE ORGANIZATION SET idOrganization=?, name=? WHERE idOrganization=?";

            PreparedStatement pstmt = null;
            try{
                pstmt = connection.prepareStatement(sql);
                pstmt.setObject(1, newOrganization.getId());
                pstmt.setString(2, newOrganization.getName());
                // Parameter 3 is the old id, which picks out the row whose id and name are
                // replaced.
                pstmt.setObject(3, oldOrganization.getId());
                pstmt.executeUpdate();
            } catch (SQLException ex) {
                throw new DatabaseException("Cannot replace the organization " + oldOrganization.getId() + " on the database.", ex);
            } finally {
                connection.closeStatement(pstmt);
            }
        }
    }

    /**
     * Works as an upsert built from two separate statements: an existence check, then either an
     * update or an insert for the same id.
     */
    public void saveInCloudSystem(InCloudSystem inCloudSystem) throws DatabaseException {
        if(incloudSystemExists(inCloudSystem.getId())){
            updateInCloudSystem(inCloudSystem);
        } else{
            insertInCloudSystem(inCloudSystem);
        }
    }
}

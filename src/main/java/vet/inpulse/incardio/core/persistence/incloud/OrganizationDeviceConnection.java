/*
 * Links devices, identified by MAC address strings, to the organization fixed at construction in
 * Organization_has_Device. bindDeviceToOrganization first calls orgDeviceRelationExists and
 * inserts only when no row matches. The lookup compares addresses with LOWER on both sides, and
 * the insert stores the lowercased address, so "AA:BB" and "aa:bb" count as the same device.
 */
package vet.inpulse.incardio.core.persistence.incloud;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import vet.inpulse.incardio.core.exceptions.database.DatabaseException;
import vet.inpulse.incardio.core.persistence.DBConnection;

public class OrganizationDeviceConnection {

        private final DBConnection connection;
        private final UUID organizationId;

        public OrganizationDeviceConnection(DBConnection connection, UUID organizationId){
            this.connection = connection;
            this.organizationId = organizationId;
        }

    /**
     * The address is stored lowercased, so rows written here always match the LOWER comparison
     * used by the existence check.
     */
    public void bindDeviceToOrganization(String deviceMAC) throws DatabaseException {

        if(!orgDeviceRelationExists(deviceMAC)){
            String sql = "INSERT INTO Organization_has_Device" +
                    " (Organization_idOrganization, Device_macAddress) VALUES (?,?)";

            PreparedStatement pstmt = null;
            try {
                pstmt = connection.prepareStatement(sql);
                pstmt.setObject(1, organizationId);
                pstmt.setString(2, deviceMAC.toLowerCase());

                pstmt.executeUpdate();
            } catch (SQLException ex) {
                throw new DatabaseException("Cannot bind device " + deviceMAC + " to organization " + organizationId + " in the database.", ex);
            } finally {
                connection.closeStatement(pstmt);
            }
        }
    }

    /**
     * Public so callers can test a link directly. It returns true when at least one row matches
     * the organization and the address, ignoring case.
     */
    public boolean orgDeviceRelationExists(String deviceMAC) throws DatabaseException {
        String query = "SELECT 1 FROM Organization_has_Device " +
                "WHERE Organization_idOrganization=? " +
                "AND LOWER(Device_macAddress) = LOWER(?)";

        ResultSet rs = null;
        PreparedStatement pstmt = null;
        try {
            pstmt = connection.prepareStatement(query);
            pstmt.setObject(1, organizationId);
            pstmt.setString(2, deviceMAC);
            rs = pstmt.executeQuery();
            // The boolean is computed before the finally block closes the result set and the
            // statement, so closing does not change the returned value.
            return rs.next();
        } catch (SQLException ex) {
            throw new DatabaseException("Cannot check device " + deviceMAC + " of organization " + organizationId + " in the database.", ex);
        } finally {
            connection.closeResultSet(rs);
            connection.closeStatement(pstmt);
        }
    }
}

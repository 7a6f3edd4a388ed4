/*
 * Persists devices scoped to one organization that is fixed at construction. Reads join Device
 * with Organization_has_Device on the lower-cased MAC address and filter by that organization.
 * saveDevice upserts the Device row and then makes sure the device is linked to the organization.
 * MAC addresses are compared without regard to case and written in lower case. switchOrganization
 * moves device links between the two organizations it is given and ignores the stored
 * organizationId.
 */
package vet.inpulse.incardio.core.persistence.exams;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import vet.inpulse.incardio.core.entity.device.Device;
import vet.inpulse.incardio.core.entity.device.DeviceTypeEntity;
import vet.inpulse.incardio.core.exceptions.database.DatabaseException;
import vet.inpulse.incardio.core.persistence.ConnectionHelper;
import vet.inpulse.incardio.core.persistence.DBConnection;
import vet.inpulse.incardio.core.persistence.incloud.OrganizationDeviceConnection;

/**
 * Device persistence for one organization: device CRUD and switching
 * devices between organizations.
 */
public class DeviceConnection {

    private final DBConnection connection;
    /**
     * List, load and save calls in this class filter by this organization or bind to it.
     */
    private final UUID organizationId;

    public DeviceConnection(DBConnection connection, UUID organizationId) {
        this.connection = connection;
        this.organizationId = organizationId;
    }

    // -------------------------------------------------------------------- Queries

    private boolean deviceExists(String macAddress) throws DatabaseException {
        // Single quotes in the MAC are doubled so the value stays inside the SQL literal. Matching
        // ignores case, so AA:BB and aa:bb count as the same device.
        String query = "SELECT 1 FROM Device WHERE LOWER(macAddress) = LOWER('"
                + macAddress.replace("'", "''")
                + "')";
        ConnectionHelper helper = new ConnectionHelper(connection);
        return helper.isAlreadyOnDatabase(query);
    }

    public List<Device> listDevices() throws DatabaseException {
        String query = "SELECT * FROM Device " +
                "INNER JOIN Organization_has_Device ON " +
                "LOWER(Device.macAddress) = LOWER(Organization_has_Device.Device_macAddress) " +
                "WHERE " +
                "Organization_has_Device.Organization_idOrganization = '" +
                organizationId + "'";
        // Returns an empty list, not null, when the organization has no devices.
        return listDevices(query);
    }

    public Device loadDevice(String macAddress) throws DatabaseException {
        if (macAddress == null) return null;
        String query = "SELECT * FROM Device " +
                "INNER JOIN Organization_has_Device ON " +
                "LOWER(Device.macAddress) = LOWER(Organization_has_Device.Device_macAddress) " +
                "WHERE " +
                "LOWER(Device.macAddress) = LOWER('" + macAddress.replace("'", "''") + "') AND " +
                "Organization_has_Device.Organization_idOrganization = '" + organizationId + "'";
        // A MAC linked to this organization more than once would produce several rows, and only
        // the first is returned. Null means the device was not found for this organization, even
        // if the Device row itself exists.
        List<Device> devices = listDevices(query);
        Device device = null;
        if (devices != null && !devices.isEmpty()) {
            device = devices.get(0);
        }
        return device;
    }

    // -------------------------------------------------------------------- Save

    public void saveDevice(Device device) throws DatabaseException {
        if (device == null || device.getMacAddress() == null) return;

        if (device.getLastModified() == null) {
            // Mutates the caller's device, so the timestamp written to the database is also
            // visible on the object afterwards.
            device.setLastModified(Calendar.getInstance());
        }

        String query;
        // Existence is checked across all organizations, so a device already known under another
        // organization is updated rather than inserted again.
        if (deviceExists(device.getMacAddress())) {
            query = "UPDATE Device " +
                    "SET " +
                    "firmwareVersion = ?, " +
                    "deviceType = ?, " +
                    "description = ?, " +
                    "serialNumber = ?, " +
                    "lastModified = ?, " +
                    "deleted = ? " +
                    "WHERE LOWER(macAddress) = ?";
        } else {
            // Both statements list their seven parameters in the same order, with the MAC last, so
            // the binding code below serves either one.
            query = "INSERT INTO Device (" +
                    "firmwareVersion, " +
                    "deviceType, " +
                    "description, " +
                    "serialNumber, " +
                    "lastModified, " +
                    "deleted, " +
                    "macAddress) " +
                    "VALUES (?,?,?,?,?,?,?)";
        }

        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = connection.prepareStatement(query);
            preparedStatement.setInt(1, device.firmwareVersion);
            if (device.getDeviceType() != null) {
                preparedStatement.setString(2, device.getDeviceType().toString());
            } else {
                preparedStatement.setNull(2, Types.NULL);
            }
            preparedStatement.setString(3, device.description);
            preparedStatement.setString(4, device.serialNumber);
            new ConnectionHelper(connection).setTimestampIntoStatement(
                    preparedStatement, 5, device.getLastModified());
            preparedStatement.setBoolean(6, device.isDeleted());
            // Lower-casing matches the update's LOWER(macAddress) comparison and stores inserted
            // MACs in lower case.
            preparedStatement.setString(7, device.getMacAddress().toLowerCase());

            preparedStatement.executeUpdate();
        } catch (SQLException e) {
            throw new DatabaseException(
                    "Error trying to save Device (" + device.getMacAddress() + ") into database.", e);
        } finally {
            connection.closeStatement(preparedStatement);
        }

        // The organization link is handled only after the Device row is written, and a new link is
        // added only when orgDeviceRelationExists reports none.
        OrganizationDeviceConnection orgConn = new OrganizationDeviceConnection(connection, organizationId);
        boolean exists = orgConn.orgDeviceRelationExists(device.getMacAddress());
        if (!exists) {
            orgConn.bindDeviceToOrganization(device.getMacAddress());
        }
    }

    // -------------------------------------------------------------------- Switch organization

    public void switchOrganization(UUID oldOrganizationId, UUID newOrganizationId)
            throws DatabaseException {

        // Every link of the old organization is loaded first and then moved one device at a time.
        String queryDevices =
                "SELECT * FROM Organization_has_Device " +
                "WHERE Organization_idOrganization='" + oldOrganizationId + "'";

        ResultSet resultSet = null;
        Statement statement = null;
        PreparedStatement preparedStatement = null;

        try {
            statement = connection.createStatement();
            statement.executeQuery(queryDevices);
            resultSet = statement.getResultSet();

            String deviceMacAddr = null;
            while (resultSet.next()) {
                deviceMacAddr = resultSet.getString("Device_MacAddress").toLowerCase();

                try {
                    String queryChange =
                            "UPDATE Organization_has_Device " +
                            "SET Organization_idOrganization = ? " +
                            "WHERE Organization_idOrganization = ? AND " +
                            "LOWER(Device_MacAddress) = ?";
                    // A fresh statement is prepared for each device and closed in the inner
                    // finally, so the outer finally only has to close the query statement and its
                    // result set.
                    preparedStatement = connection.prepareStatement(queryChange);
                    preparedStatement.setObject(1, newOrganizationId);
                    preparedStatement.setObject(2, oldOrganizationId);
                    preparedStatement.setObject(3, deviceMacAddr);
                    preparedStatement.executeUpdate();
                } catch (SQLException se) {
                    // When the move fails with error code 23505, the link stays on the old
                    // organization and is removed by the delete below. Any other error is wrapped
                    // and escapes the loop, which skips the remaining devices and the delete.
                    if (se.getErrorCode() == 23505) {
                        // Unique constraint violation: the device is already bound to the new organization
                    } else {
                        throw new SQLException("Fail to switch device " +
                                deviceMacAddr + " from organization " +
                                oldOrganizationId, se);
                    }
                } finally {
                    connection.closeStatement(preparedStatement);
                }
            }
        } catch (SQLException e) {
            throw new DatabaseException(
                    "Error while switching device from database.", e);
        } finally {
            connection.closeResultSet(resultSet);
            connection.closeStatement(statement);
        }

        try {
            // Runs only after every move either succeeded or was skipped under code 23505. It
            // clears the links still pointing to the old organization, which by now are only the
            // skipped ones.
            String queryDelete =
                    "DELETE Organization_has_Device " +
                    "WHERE Organization_idOrganization=?";
            preparedStatement = connection.prepareStatement(queryDelete);
            preparedStatement.setObject(1, oldOrganizationId);
            preparedStatement.executeUpdate();
        } catch (SQLException se) {
            throw new DatabaseException(
                    "Cannot delete the device's organization from " +
                    oldOrganizationId + " on a switch operation", se);
        } finally {
            connection.closeStatement(preparedStatement);
        }
    }

    // -------------------------------------------------------------------- Private helpers

    private List<Device> listDevices(String query) throws DatabaseException {
        List<Device> deviceList = new ArrayList<>();

        ResultSet resultSet = null;
        Statement statement = null;
        String deviceMac = null;

        try {
            statement = connection.createStatement();
            statement.executeQuery(query);
            resultSet = statement.getResultSet();

            while (resultSet.next()) {
                // MACs are lower-cased as they are read. The variable lives outside the loop so
                // the error message names the last device read, or null if the query itself
                // failed.
                deviceMac = resultSet.getString("macAddress").toLowerCase();

                Device device = new Device(deviceMac);
                device.firmwareVersion = resultSet.getInt("firmwareVersion");

                String deviceType = resultSet.getString("deviceType");
                if (deviceType != null) {
                    try {
                        // A stored type string that matches no DeviceTypeEntity constant is loaded
                        // as null instead of failing the whole list. A null column leaves the
                        // device's type as the constructor set it.
                        device.setDeviceType(DeviceTypeEntity.valueOf(deviceType));
                    } catch (IllegalArgumentException iae) {
                        device.setDeviceType(null);
                    }
                }

                device.description = resultSet.getString("description");
                device.serialNumber = resultSet.getString("serialNumber");
                device.setLastModified(resultSet.getTimestamp("lastModified"));
                device.setDeleted(resultSet.getBoolean("deleted"));

                deviceList.add(device);
            }
        } catch (SQLException e) {
            throw new DatabaseException(
                    "Error loading the device (MAC = " + deviceMac + ") from database.", e);
        } finally {
            connection.closeResultSet(resultSet);
            connection.closeStatement(statement);
        }

        return deviceList;
    }
}

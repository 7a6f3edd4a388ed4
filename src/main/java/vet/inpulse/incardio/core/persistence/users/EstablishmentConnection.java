/*
 * Saves and loads Establishment rows for one organization through a shared DBConnection.
 * saveEstablishment is the entry point: it stamps lastModified if missing, saves the address and
 * photo first, then updates the row if its id already exists and inserts it otherwise. Both write
 * paths then call OrganizationEstablishmentConnection to link the establishment to the
 * organization. Reads join Establishment with Organization_has_Establishment and filter on the
 * organizationId given at construction, so establishments not linked to that organization are not
 * returned. fillEstablishmentWithResultSetInfo maps the shared columns for both the list path and
 * the single-load path.
 */
package vet.inpulse.incardio.core.persistence.users;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

import vet.inpulse.incardio.core.entity.users.Establishment;
import vet.inpulse.incardio.core.exceptions.database.DatabaseException;
import vet.inpulse.incardio.core.persistence.ConnectionHelper;
import vet.inpulse.incardio.core.persistence.DBConnection;
import vet.inpulse.incardio.core.persistence.incloud.OrganizationEstablishmentConnection;

public class EstablishmentConnection {

    //---------- ATTRIBUTES ----------//

    private final DBConnection connection;
    /**
     * Organization that scopes every read query and receives the link created on each insert and
     * update.
     */
    private final UUID organizationId;

    //---------- CONSTRUCTOR AND PRIVATE METHODS ----------//

    public EstablishmentConnection(DBConnection connection, UUID organizationId) {
        this.connection = connection;
        this.organizationId = organizationId;
    }

    /**
     * A null id returns false without querying, so saveEstablishment takes the insert path, which
     * assigns a random id. The lookup is on the Establishment table alone, with no organization
     * filter, so a row linked to another organization still counts as existing and is updated.
     */
    private boolean establishmentExists(UUID id) throws DatabaseException {
        if (id == null) {
            return false;
        }

        String query;

        query = "SELECT 1 FROM Establishment WHERE idEstablishment= '" + id + "'";

        return new ConnectionHelper(connection).isAlreadyOnDatabase(query);
    }

    /**
     * Maps the columns both loaders share, using table-qualified labels. The name is not set here
     * because callers pass it to the Establishment constructor. Address and the isDefault flag are
     * not set here; only loadEstablishment adds them.
     */
    private void fillEstablishmentWithResultSetInfo(Establishment centre, ResultSet answer) throws SQLException, DatabaseException {

        centre.setId((UUID) answer.getObject("Establishment.idEstablishment"));

        centre.setLegalName(answer.getString("Establishment.legalName"));

        centre.setPhone(answer.getString("Establishment.phone"));
        centre.setEmail(answer.getString("Establishment.email"));
        centre.setLastModified(answer.getTimestamp("Establishment.lastModified"));
        centre.setIdentification(answer.getString("Establishment.identification"));
        centre.setDeleted(answer.getBoolean("Establishment.deleted"));

        UUID photoId;
        // The photo column may be null, so a photo is loaded only when present. It is loaded
        // without details (false); loadEstablishment reloads it with the detail flag it was asked
        // for.
        photoId = (UUID) answer.getObject("Establishment.Photo_idPhoto");
        if (photoId != null) {
            centre.setPhoto(new PhotoConnection(connection).loadPhoto(photoId, false));
        }
    }

    /**
     * Assigns a random UUID when the id is missing. This happens before the insert so that
     * parameter 10 and the organization link use the same id, and the caller's object keeps the
     * new id.
     */
    private void insertEstablishment(Establishment establishment) throws DatabaseException {

        if (establishment.getId() == null) {
            establishment.setId(UUID.randomUUID());
        }

        PreparedStatement saveEstablishment = null;

        try {

            String SAVE_ESTABLISHMENT_SQL = "" +
                    "INSERT INTO "
                    + "Establishment"
                    + " (identification, name, legalName, phone, email, Address_idAddress, Photo_idPhoto, deleted, lastModified, idEstablishment) "
                    + "VALUES (?,?,?,?,?,?,?,?,?,?)";

            saveEstablishment = connection.prepareStatement(SAVE_ESTABLISHMENT_SQL);

            // Parameter order is shared with the UPDATE statement, so the column list above must
            // stay aligned with indices 1 to 10, with idEstablishment last.
            populateSaveEstablishmentStatement(saveEstablishment, establishment);

            saveEstablishment.executeUpdate();

            OrganizationEstablishmentConnection organizationEstablishmentConnection = new OrganizationEstablishmentConnection(connection, organizationId);

            // The link is written after the row exists. isDefault is stored on the link, not on
            // the Establishment row.
            organizationEstablishmentConnection.bindEstablishmentToOrganization(establishment.getId(), establishment.isDefault());

        } catch (SQLException e) {
            String message = "Error inserting a new Establishment into the database. Establishment.name = " + establishment.getName();
            throw new DatabaseException(message, e);
        } finally {
            connection.closeStatement(saveEstablishment);
        }
    }

    /**
     * filter is raw SQL appended directly after the join's ON clause, so a non-empty filter must
     * open its own WHERE clause, because the method then appends " AND ..." conditions. For
     * example, "WHERE name LIKE 'A%'" with showDeletedElements false becomes "... WHERE name LIKE
     * 'A%' AND deleted=FALSE AND ...Organization_idOrganization='<id>' ORDER BY name". An empty
     * filter selects one of the two fixed WHERE clauses below.
     */
    private ArrayList<Establishment> listEstablishments(String filter, boolean showDeletedElements) throws DatabaseException {

        String query;

        if (!filter.isEmpty()) {
            //there is a special filter
            query = "SELECT * FROM Establishment " +
                    "INNER JOIN Organization_has_Establishment " +
                    "ON Establishment.idEstablishment=Organization_has_Establishment.Establishment_idEstablishment ";
            query = query.concat(filter);
            if (!showDeletedElements) {
                query = query + " AND deleted=FALSE";
            }
            query = query + " AND Organization_has_Establishment.Organization_idOrganization='" + organizationId + "' ";
        } else {
            //there is NOT a special filter
            if (!showDeletedElements) {
                query = "SELECT * FROM Establishment " +
                        "INNER JOIN Organization_has_Establishment " +
                        "ON Establishment.idEstablishment=Organization_has_Establishment.Establishment_idEstablishment " +
                        " WHERE deleted=FALSE AND Organization_has_Establishment.Organization_idOrganization='" + organizationId + "' ";
            } else {
                query = "SELECT * FROM Establishment " +
                        "INNER JOIN Organization_has_Establishment " +
                        "ON Establishment.idEstablishment=Organization_has_Establishment.Establishment_idEstablishment " +
                        " WHERE Organization_has_Establishment.Organization_idOrganization='" + organizationId + "' ";
            }
        }
        // ORDER BY is always appended last, so a filter must not contain its own ORDER BY.
        query = query + " ORDER BY name";

        ArrayList<Establishment> establishments = new ArrayList<>();

        Statement statement = null;
        ResultSet answer = null;
        try {
            statement = connection.createStatement();
            statement.executeQuery(query);
            answer = statement.getResultSet();

            while (answer.next()) {
                // Rows are mapped only through fillEstablishmentWithResultSetInfo, so listed
                // establishments carry the photo summary but no address and no default flag.
                Establishment place = new Establishment(answer.getString("Establishment.name"));
                fillEstablishmentWithResultSetInfo(place, answer);
                establishments.add(place);
            }
        } catch (SQLException e) {
            throw new DatabaseException("Cannot list establishments from database.", e);
        } finally {
            connection.closeResultSet(answer);
            connection.closeStatement(statement);
        }

        return establishments;
    }

    /**
     * Fills the parameters shared by INSERT and UPDATE. A missing address or photo is written as
     * SQL NULL (type code 0, java.sql.Types.NULL). The id goes last because it is the final
     * inserted column and the UPDATE's WHERE key.
     */
    private void populateSaveEstablishmentStatement(PreparedStatement saveEstablishment, Establishment establishment) throws SQLException {
        saveEstablishment.setString(1, establishment.getIdentification());
        saveEstablishment.setString(2, establishment.getName());
        saveEstablishment.setString(3, establishment.getLegalName());
        saveEstablishment.setString(4, establishment.getPhone());
        saveEstablishment.setString(5, establishment.getEmail());
        if (establishment.getAddress() != null) {
            saveEstablishment.setObject(6, establishment.getAddress().getId());
        } else {
            saveEstablishment.setNull(6, 0);
        }
        if (establishment.getPhoto() != null) {
            saveEstablishment.setObject(7, establishment.getPhoto().getId());
        } else {
            saveEstablishment.setNull(7, 0);
        }
        saveEstablishment.setBoolean(8, establishment.isDeleted());
        new ConnectionHelper(connection).setTimestampIntoStatement(saveEstablishment, 9, establishment.getLastModified());
        saveEstablishment.setObject(10, establishment.getId());
    }

    /**
     * The row is matched by the id in parameter 10. If no row has that id, executeUpdate changes
     * nothing, but the organization link is still written.
     */
    private void updateEstablishment(Establishment establishment) throws DatabaseException {

        PreparedStatement saveEstablishment = null;

        try {

            String SAVE_ESTABLISHMENT_SQL = "" +
                    "UPDATE "
                    + "Establishment"
                    + " SET identification=?, name=?, legalName=?, phone=?, email=?, Address_idAddress=?, Photo_idPhoto=?, deleted=?, lastModified=? "
                    + "WHERE idEstablishment=?";

            saveEstablishment = connection.prepareStatement(SAVE_ESTABLISHMENT_SQL);

            populateSaveEstablishmentStatement(saveEstablishment, establishment);

            saveEstablishment.executeUpdate();

            OrganizationEstablishmentConnection organizationEstablishmentConnection = new OrganizationEstablishmentConnection(connection, organizationId);

            // Writing the link again on every update carries over changes to the isDefault flag.
            organizationEstablishmentConnection.bindEstablishmentToOrganization(establishment.getId(), establishment.isDefault());

        } catch (SQLException e) {
            String message = "Error updating an establishment into the database. Establishment.name = " + establishment.getName();
            throw new DatabaseException(message, e);
        } finally {
            connection.closeStatement(saveEstablishment);
        }
    }

    //---------- PUBLIC METHODS ----------//

    public void delete(Establishment establishment) throws DatabaseException {
        // Deletes the establishment first, then its photo, then its address, each through a
        // separate ConnectionHelper on the same connection.
        new ConnectionHelper(connection).delete(establishment);
        new ConnectionHelper(connection).delete(establishment.getPhoto());
        new ConnectionHelper(connection).delete(establishment.getAddress());
    }

    /**
     * Load from the database a list of all the health centres.
     *
     * @return A list of all the health centres.
     */
    public ArrayList<Establishment> listAllEstablishments(boolean showDeletedElements) throws DatabaseException {
        // An empty filter makes listEstablishments use its built-in organization-scoped queries.
        return listEstablishments("", showDeletedElements);
    }


    /**
     * Returns null for a null id, or when no row has this id within this organization. Only the
     * first matching row is read.
     */
    public Establishment loadEstablishment(UUID centreID, boolean loadPhotoDetails) throws DatabaseException {

        if (centreID == null) {
            return null;
        }

        String query = "SELECT * FROM Establishment " +
                "INNER JOIN  Organization_has_Establishment " +
                "ON Establishment.idEstablishment=Organization_has_Establishment.Establishment_idEstablishment " +
                "WHERE Establishment.idEstablishment='" + centreID + "' " +
                "AND Organization_has_Establishment.Organization_idOrganization='" + organizationId + "'";

        Statement statement = null;
        ResultSet answer = null;

        Establishment place = null;
        try {
            statement = connection.createStatement();
            statement.executeQuery(query);
            answer = statement.getResultSet();

            if (answer.next()) {

                place = new Establishment(answer.getString("Establishment.name"));

                fillEstablishmentWithResultSetInfo(place, answer);

                // loadAddress is called even when the column is null; its handling of a null id
                // decides what the address ends up as.
                UUID addressID = (UUID) answer.getObject("Address_idAddress");
                place.setAddress(new AddressConnection(connection).loadAddress(addressID));

                // When present, the photo set by fillEstablishmentWithResultSetInfo is replaced by
                // one loaded with the requested detail level, so the photo is read twice.
                UUID photoId = (UUID) answer.getObject("Photo_idPhoto");
                if (photoId != null) {
                    place.setPhoto(new PhotoConnection(connection).loadPhoto(photoId, loadPhotoDetails));
                }

                // The default flag comes from the join row, so it reflects this organization's
                // link only.
                place.setDefault(answer.getBoolean("Organization_has_Establishment.isDefault"));
            }
            statement.close();

        } catch (SQLException e) {
            String message = "Cannot load the establishment " + centreID + " from database.";
            throw new DatabaseException(message, e);
        } finally {
            connection.closeResultSet(answer);
            connection.closeStatement(statement);
        }

        return place;
    }

    /**
     * Save or update the given health centre to the database, persisting all the subentities recursively.
     *
     * @param establishment Establishment to be saved.
     */
    public void saveEstablishment(Establishment establishment) throws DatabaseException {

        // A null establishment is ignored without error.
        if (establishment == null) {
            return;
        }

        // The timestamp defaults to now only when unset. An existing value is written unchanged on
        // update.
        if (establishment.getLastModified() == null) {
            establishment.setLastModified(Calendar.getInstance());
        }

        //save the address
        if (establishment.getAddress() != null) {
            // The address and photo are saved before the establishment row, so their ids exist
            // when they are written into Address_idAddress and Photo_idPhoto.
            new AddressConnection(connection).saveAddress(establishment.getAddress());
        }

        if (establishment.getPhoto() != null) {
            new PhotoConnection(connection).savePhoto(establishment.getPhoto());
        }

        // A null id fails this check and leads to an insert with a generated id.
        if (establishmentExists(establishment.getId())) {
            updateEstablishment(establishment);
        } else {
            insertEstablishment(establishment);
        }

    }

}

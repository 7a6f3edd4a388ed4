/*
 * Stores and reads rows of the Photo table through a DBConnection held for the object's lifetime;
 * each row pairs full photo bytes with avatar bytes under a UUID key. savePhoto is the write entry
 * point: it asks photoExists whether the id is present, then routes to updatePhoto or insertPhoto.
 * loadPhoto reads a row back and can skip the photo column. Each read or write opens its own
 * statement and closes it in a finally block, but the DBConnection itself is never closed here.
 */
package vet.inpulse.incardio.core.persistence.users;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;

import vet.inpulse.incardio.core.entity.users.Photo;
import vet.inpulse.incardio.core.exceptions.database.DatabaseException;
import vet.inpulse.incardio.core.persistence.ConnectionHelper;
import vet.inpulse.incardio.core.persistence.DBConnection;

public class PhotoConnection {

    /**
     * Supplied by the caller and shared by every query this object runs.
     */
    private final DBConnection connection;

    public PhotoConnection(DBConnection connection) {
        this.connection = connection;
    }

    /**
     * A null id returns false without querying, so savePhoto sends id-less photos to insertPhoto,
     * which then assigns a random UUID.
     */
    private boolean photoExists(UUID pId) throws DatabaseException {
        if (pId == null) {
            return false;
        }

        String query = "SELECT idPhoto FROM Photo"
                + " WHERE idPhoto= '" + pId + "'";

        // A new helper is built per call, so no state carries over between existence checks.
        ConnectionHelper helper = new ConnectionHelper(connection);
        return helper.isAlreadyOnDatabase(query);
    }

    /**
     * Overwrites both binary columns of the row with a matching idPhoto; if no row matches,
     * executeUpdate changes nothing and no exception is raised.
     */
    private void updatePhoto(Photo pPhoto) throws DatabaseException {
        PreparedStatement stmt = null;
        try {
            String sql = "UPDATE Photo SET photoData=?,"
                    + "avatarData=?"
                    + " WHERE idPhoto=?";
            stmt = connection.prepareStatement(sql);
            stmt.setBinaryStream(1, pPhoto.getPhotoDataAsStream());
            stmt.setBinaryStream(2, pPhoto.getAvatarDataAsStream());
            stmt.setObject(3, pPhoto.getId());
            stmt.executeUpdate();
        } catch (SQLException e) {
            throw new DatabaseException("Error trying to update a photo into the database.", e);
        } finally {
            connection.closeStatement(stmt);
        }

    }

    /**
     * Writes the generated UUID back into pPhoto, so the caller sees the id that was stored.
     * Because it is public, calling it directly skips the existence check that savePhoto performs.
     */
    public void insertPhoto(Photo pPhoto) throws DatabaseException {
        if (pPhoto.getId() == null) {
            pPhoto.setId(UUID.randomUUID());
        }

        PreparedStatement stmt = null;
        try {
            String sql = "INSERT INTO Photo"
                    + " (photoData,"
                    + "avatarData,"
                    + "idPhoto)"
                    + " VALUES (?,?,?)";
            stmt = connection.prepareStatement(sql);
            stmt.setBinaryStream(1, pPhoto.getPhotoDataAsStream());
            stmt.setBinaryStream(2, pPhoto.getAvatarDataAsStream());

            // The id is bound third because idPhoto is third in the column list.
            stmt.setObject(3, pPhoto.getId());

            stmt.executeUpdate();
        } catch (SQLException e) {
            throw new DatabaseException("Error trying to insert a photo's data into the database.", e);
        } finally {
            connection.closeStatement(stmt);
        }

    }


    /**
     * Returns null when no row has the id. With pLoadPhotoData false, only avatarData is selected,
     * so the returned Photo has an id and avatar but no photo data.
     */
    public Photo loadPhoto(UUID pIdPhoto, boolean pLoadPhotoData) throws DatabaseException {
        String query;

        if (pLoadPhotoData) {
            query = "SELECT * FROM Photo WHERE idPhoto = '" + pIdPhoto + "'";
        } else {
            query = "SELECT avatarData FROM Photo WHERE "
                    + "idPhoto = '" + pIdPhoto + "'";
        }

        Photo photo = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = connection.createStatement();
            // The ResultSet returned by executeQuery is ignored; the same current result is
            // fetched again through getResultSet.
            stmt.executeQuery(query);
            rs = stmt.getResultSet();

            // Only the first matching row is read.
            if (rs.next()) {
                photo = new Photo();
                photo.setId(pIdPhoto);
                // These streams come from the ResultSet that the finally block closes before the
                // method returns.
                photo.setAvatarData(rs.getBinaryStream("avatarData"));

                if (pLoadPhotoData) {
                    photo.setPhotoData(rs.getBinaryStream("photoData"));
                }

            }

        } catch (SQLException e) {
            throw new DatabaseException("Error trying to load photo from database.", e);
        } finally {
            connection.closeResultSet(rs);
            connection.closeStatement(stmt);
        }
        return photo;
    }

    /**
     * A null photo is ignored. An existing id leads to an update in place; an absent or null id
     * leads to an insert.
     */
    public void savePhoto(Photo pPhoto) throws DatabaseException {
        if (pPhoto == null) {
            return;
        }
        boolean exists = photoExists(pPhoto.getId());
        if (exists) {
            updatePhoto(pPhoto);
        } else {
            insertPhoto(pPhoto);
        }
    }
}

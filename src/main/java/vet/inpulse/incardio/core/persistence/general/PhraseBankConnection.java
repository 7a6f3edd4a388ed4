/*
 * Loads the whole phrase bank from the PhraseBank table as Phrase objects in one read-only pass.
 */
package vet.inpulse.incardio.core.persistence.general;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.UUID;

import vet.inpulse.incardio.core.entity.report.Phrase;
import vet.inpulse.incardio.core.exceptions.database.DatabaseException;
import vet.inpulse.incardio.core.persistence.DBConnection;

public class PhraseBankConnection {

    private final DBConnection connection;

    public PhraseBankConnection(DBConnection connection) {
        this.connection = connection;
    }

    /**
     * Returns one Phrase per row, in database order since the query has no ORDER BY, and an empty
     * table gives an empty list. The id is cast to UUID straight from getObject, so the driver
     * must return UUID objects for that column; otherwise a ClassCastException escapes without
     * being wrapped.
     */
    public ArrayList<Phrase> loadAllPhrases() throws DatabaseException {
        ArrayList<Phrase> phrases = new ArrayList<>();
        ResultSet rs = null;
        Statement preparedStatement = null;
        try {
            preparedStatement = connection.createStatement();
            preparedStatement.executeQuery("SELECT * FROM PhraseBank");
            rs = preparedStatement.getResultSet();

            Phrase currentPhrase;
            UUID idPhrase;
            String currentAcronym, currentTitle, currentDescription;
            boolean isParticular;
            while (rs.next()) {
                idPhrase = (UUID) rs.getObject("idPhrase");
                currentAcronym = rs.getString("acronym");
                currentTitle = rs.getString("title");
                currentDescription = rs.getString("description");
                // The constructor takes the acronym, title and description; the particular flag
                // and the id are set afterwards.
                currentPhrase = new Phrase(currentAcronym, currentTitle, currentDescription);
                // getBoolean reads a NULL column as false.
                isParticular = rs.getBoolean("particular");
                currentPhrase.setParticular(isParticular);
                currentPhrase.setId(idPhrase);
                phrases.add(currentPhrase);
            }
        } catch (SQLException sqlException) {
            throw new DatabaseException("Error while loading phrases from database.", sqlException);
        } finally {
            // Closed in finally, result set first, whether or not the loop threw.
            connection.closeResultSet(rs);
            connection.closeStatement(preparedStatement);
        }
        return phrases;
    }

}

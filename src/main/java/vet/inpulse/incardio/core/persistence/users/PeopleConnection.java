package vet.inpulse.incardio.core.persistence.users;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

import vet.inpulse.incardio.core.entity.BaseEntity;
import vet.inpulse.incardio.core.entity.users.Gender;
import vet.inpulse.incardio.core.entity.users.Photo;
import vet.inpulse.incardio.core.entity.users.address.Address;
import vet.inpulse.incardio.core.entity.users.people.Owner;
import vet.inpulse.incardio.core.entity.users.people.Person;
import vet.inpulse.incardio.core.entity.users.people.Veterinarian;
import vet.inpulse.incardio.core.exceptions.database.DatabaseException;
import vet.inpulse.incardio.core.persistence.ConnectionHelper;
import vet.inpulse.incardio.core.persistence.DBConnection;
import vet.inpulse.incardio.core.persistence.incloud.OrganizationPersonConnection;

/**
 * Lists and loads are limited to organizationId, except loadVeterinarian(UUID, UUID) and
 * listAllVeterinariansFromOrganization. organizationId is also the organization linked on insert
 * and update.
 */
public class PeopleConnection {
    private final DBConnection connection;
    private final UUID organizationId;

    public PeopleConnection(DBConnection connection, UUID organizationId) {
        this.connection = connection;
        this.organizationId = organizationId;
    }

    /**
     * Delete the entity from the database.
     * @param person the person to delete
     */
    private void deletePerson(Person person) throws DatabaseException {
        // The Person row is removed before its address, since Person.Address_idAddress refers to
        // it. If the DELETE fails, the exception is thrown and the address is left in place. A
        // person without an address stops after the first step.
        String queryString = "DELETE FROM Person" +
                " WHERE idPerson='" + person.getId() + "'";

        PreparedStatement savePersonStatement = null;
        try {
            savePersonStatement = connection.prepareStatement(queryString);
            savePersonStatement.executeUpdate();
        } catch (SQLException e) {
            throw new DatabaseException("Error trying to delete person (id = " + person.getId() + ") from the " +
                    "database.", e);
        }
        finally {
            connection.closeStatement(savePersonStatement);
        }

        Address personAddress = person.getAddress();
        if(personAddress == null)
            return;
        ConnectionHelper helper = new ConnectionHelper(connection);
        helper.delete(personAddress);
    }

    /**
     * Columns are read by table-qualified label, so the result set must come from a join that
     * includes Person and Organization_has_Person. A null gender or birthdate leaves that field
     * untouched. A birthdate becomes a Calendar in the default time zone.
     */
    private void fillPersonWithResultSetInfo(Person person, ResultSet results) throws SQLException {
        person.setId((UUID) results.getObject("Person.idPerson"));
        person.setName(results.getString("Person.name"));
        person.setPhone(results.getString("Person.phone"));
        person.setCel(results.getString("Person.cel"));
        person.setEmail(results.getString("Person.email"));
        person.setIdentification(results.getString("Person.identification"));
        String sex = results.getString("Person.gender");
        if(sex != null)
            person.setGender(Gender.getGenderFromName(sex));
        Date birthdate = results.getDate("Person.birthdate");
        if(birthdate != null){
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(birthdate);
            person.setBirthdate(calendar);
        }
        person.setRole(results.getInt("Organization_has_Person.role"));
        person.setDeleted(results.getBoolean("Person.deleted"));
        person.setLastModified(results.getTimestamp("Person.lastModified"));
    }

    /**
     * Load scalars referring to a veterinarian from DB.
     */
    private void fillVeterinarianWithResultSetInfo(Veterinarian veterinarian, ResultSet result) throws SQLException {
        // This sets the id from Veterinarian.idPerson, which equals Person.idPerson through the
        // join. A NULL analist column reads as false, because getBoolean returns false for SQL
        // NULL.
        veterinarian.setId((UUID) result.getObject("Veterinarian.idPerson"));
        veterinarian.setCRMV(result.getString("Veterinarian.CRMV"));
        veterinarian.setExpertise(result.getString("Veterinarian.expertise"));
        veterinarian.setAnalist(result.getBoolean("Veterinarian.analist"));
    }

    /**
     * Get all veterinarians returned by the given query.
     * @param query the SQL query to run
     */
    private ArrayList<Veterinarian> getVeterinariansFromQuery(String query) throws DatabaseException {
        // Create data holders.
        ArrayList<Veterinarian> veterinariansList = new ArrayList<>();
        // The query must select Person, Veterinarian and Organization_has_Person columns, because
        // loadPersonFromResultSet also reads Organization_has_Person.role and Address_idAddress.
        ResultSet resultSet = null;
        Statement statement = null;
        try {
            // Create statement and execute the SQL query.

            statement = connection.createStatement();
            statement.executeQuery(query);
            resultSet = statement.getResultSet();

            // Create veterinarians for each row in the result set.
            while(resultSet.next()){
                Veterinarian veterinarian = new Veterinarian(resultSet.getString("Person.name"));
                loadPersonFromResultSet(veterinarian, resultSet);
                veterinarian.setId((UUID) resultSet.getObject("Veterinarian.idPerson"));
                // Of the Veterinarian columns only idPerson and CRMV are read here. Expertise,
                // analist, establishment and signature are left as the constructor set them.
                veterinarian.setCRMV(resultSet.getString("Veterinarian.CRMV"));
                veterinarian.setEmail(resultSet.getString("Person.email"));
                veterinarian.setIdentification(resultSet.getString("Person.identification"));
                veterinarian.setLastModified(resultSet.getTimestamp("Person.lastModified"));
                veterinariansList.add(veterinarian);
            }

        } catch(SQLException e){
            throw new DatabaseException("Cannot list veterinarians from database.", e);
        } finally {
            connection.closeResultSet(resultSet);
            connection.closeStatement(statement);
        }

        // Return the list.
        return veterinariansList;
    }

    /**
     * Insert a owner in the database.
     * @param owner the owner to insert
     */
    private void insertOwner(Owner owner) throws DatabaseException {
        PreparedStatement statement = null;
        try {
            String insertString = "INSERT INTO Owner (idPerson) VALUES (?)";
            statement = connection.prepareStatement(insertString);

            statement.setObject(1, owner.getId());

            statement.executeUpdate();
        } catch(SQLException e){
            throw new DatabaseException("Cannot insert the owner " + owner.getName() + " into the database.", e);
        } finally {
            connection.closeStatement(statement);
        }
    }

    /**
     * Insert a person in the database. Use the ID provided or create a new one if necessary.
     *
     * @param person the person to insert
     */
    private void insertPerson(Person person) throws DatabaseException {
        // A missing id is filled with a random UUID on the passed object. saveOwner and
        // saveVeterinarian rely on that id for the rows they write next.
        if(person.getId() == null)
            person.setId(UUID.randomUUID());

        // Insert the address, if necessary (if not null).
        Address address = person.getAddress();
        // The address is saved before the Person row, whose Address_idAddress is bound from
        // address.getId().
        if (address != null){
            AddressConnection addressConnection = new AddressConnection(connection);
            addressConnection.saveAddress(address);
        }

        // Establish connection and create save statement.
        PreparedStatement statement = null;
        try {
            String insertString = "INSERT INTO Person (name, identification, phone, cel, email, gender, birthdate, " +
                    "Address_idAddress, deleted, lastModified, idPerson) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            statement = connection.prepareStatement(insertString);

            // Run statement using person object.
            populateSavePersonStatement(statement, person);
            statement.executeUpdate();

        } catch (SQLException e) {
            throw new DatabaseException("Error trying to insert the person '" + person.getName() + "' into the " +
                    "database.", e);
        } finally {
            connection.closeStatement(statement);
        }

        // Save relation between person and organization.
        OrganizationPersonConnection opc = new OrganizationPersonConnection(connection, organizationId);
        // The organization link is written only after the Person row exists, using the person's
        // role and this.organizationId.
        opc.saveOrganizationPerson(person.getId(), person.getRole());
    }

    /**
     * Insert a veterinarian in the database.
     *
     * @param veterinarian the veterinarian to insert
     */
    private void insertVeterinarian(Veterinarian veterinarian) throws DatabaseException {
        PreparedStatement statement = null;
        try {
            String insertString = "INSERT INTO Veterinarian (CRMV, expertise, analist, priorityEstablishment, " +
                    "signatureimage, idPerson) VALUES (?,?,?,?,?,?)";
            statement = connection.prepareStatement(insertString);

            populateSaveVeterinarianStatement(statement, veterinarian);

            statement.executeUpdate();
        } catch(SQLException e){
            throw new DatabaseException("Cannot insert the veterinarian " + veterinarian.getName() + " into the " +
                    "database.", e);
        } finally {
            connection.closeStatement(statement);
        }
    }

    /**
     * List owners specified in the condition.
     *
     * @param condition a WHERE clause, like _WHERE Person.idPerson != 'id'_, or empty for no condition
     * @param includeDeleted if should include people marked for deletion or not
     */
    private ArrayList<Owner> listOwners(String condition, boolean includeDeleted) throws DatabaseException {
        // A non-empty condition must begin with WHERE, since the deleted and organization filters
        // are appended with AND. An empty condition makes this method write its own WHERE clause.
        String query = "SELECT * FROM Owner " +
                "INNER JOIN Person ON Owner.idPerson=Person.idPerson " +
                "INNER JOIN Organization_has_Person ON Person.idPerson=Organization_has_Person.Person_idPerson ";

        if(!condition.isEmpty()){
            query += condition;
            if(!includeDeleted)
                query += " AND Person.deleted=FALSE";

            query += " AND Organization_has_Person.Organization_idOrganization='" + this.organizationId + "' ";
        } else {
            if (!includeDeleted) {
                query += " WHERE Person.deleted=FALSE AND Organization_has_Person.Organization_idOrganization='" + this.organizationId + "' ";
            } else {
                query += " WHERE Organization_has_Person.Organization_idOrganization='" + this.organizationId + "' ";
            }
        }
        query += " ORDER BY name";

        // Create data holders.
        ArrayList<Owner> ownersList = new ArrayList<>();
        ResultSet resultSet = null;
        Statement statement = null;
        try {
            // Create statement and execute the SQL query.

            statement = connection.createStatement();
            statement.executeQuery(query);
            resultSet = statement.getResultSet();

            // Create owners for each row in the result set.
            while(resultSet.next()){
                // Each listed owner carries the Person columns (as loadOwner reads them, without the
                // address), plus its animals. Every row runs one more query through AnimalConnection.
                Owner owner = new Owner(resultSet.getString("Person.name"));
                fillPersonWithResultSetInfo(owner, resultSet);

                AnimalConnection animalConnection = new AnimalConnection(connection, organizationId);
                owner.setAnimals(animalConnection.listAnimalsFromOwner(owner.getId()));
                ownersList.add(owner);
            }

        } catch(SQLException e){
            throw new DatabaseException("Error while listing owners from database.", e);
        } finally {
            connection.closeResultSet(resultSet);
            connection.closeStatement(statement);
        }

        // Return the list.
        return ownersList;
    }

    /**
     * List veterinarians specified in the condition.
     *
     * @param condition a WHERE clause, like _WHERE Person.idPerson != 'id'_, or empty for no condition
     * @param includeDeleted if should include people marked for deletion or not
     */
    private ArrayList<Veterinarian> listVeterinarians(String condition, boolean includeDeleted) throws DatabaseException {
        // Create query
        String query = "SELECT * FROM Veterinarian " +
                "INNER JOIN Person ON Veterinarian.idPerson=Person.idPerson " +
                "INNER JOIN Organization_has_Person ON Person.idPerson=Organization_has_Person.Person_idPerson ";
        // Example: condition "WHERE Person.idPerson != 'x'" with includeDeleted false gives "...
        // WHERE Person.idPerson != 'x' AND Person.deleted=FALSE AND
        // Organization_has_Person.Organization_idOrganization='org' ORDER BY name".
        if(!condition.isEmpty()){
            query += condition;
            if(!includeDeleted)
                query += " AND Person.deleted=FALSE";

            query += " AND Organization_has_Person.Organization_idOrganization='" + this.organizationId + "' ";
        } else {
            if (!includeDeleted) {
                query += " WHERE Person.deleted=FALSE AND Organization_has_Person.Organization_idOrganization='" + this.organizationId + "' ";
            } else {
                query += " WHERE Organization_has_Person.Organization_idOrganization='" + this.organizationId + "' ";
            }
        }
        query += " ORDER BY name";

        return getVeterinariansFromQuery(query);
    }

    /**
     * Load person info (call after creating a Person sub-class).
     */
    private void loadPersonFromResultSet(Person person, ResultSet results) throws SQLException, DatabaseException {
        // The address is resolved with a separate query through AddressConnection. No address is
        // set when Address_idAddress is NULL.
        fillPersonWithResultSetInfo(person, results);

        UUID addressId = (UUID) results.getObject("Address_idAddress");
        if(addressId != null){
            AddressConnection addressConnection = new AddressConnection(connection);
            Address address = addressConnection.loadAddress(addressId);
            person.setAddress(address);
        }
    }

    /**
     * Verify if owner exists in DB or not. Return true if so.
     */
    private boolean ownerExists(UUID id) throws DatabaseException {
        // A null id gives false without querying, so saveOwner takes the insert path.
        if(id == null) return false;
        String sql = "SELECT 1 FROM Owner LEFT JOIN Person ON Owner.idPerson=Person.idPerson" +
                " WHERE Owner.idPerson = '" + id + "'";

        ConnectionHelper helper = new ConnectionHelper(connection);
        return helper.isAlreadyOnDatabase(sql);
    }

    /**
     * Verify if person exists in DB or not. Return true if so.
     */
    private boolean personExists(UUID id) throws DatabaseException {
        // A null id gives false without querying, so both save methods take the insert path and
        // insertPerson assigns the id.
        if(id == null) return false;
        String sql = "SELECT 1 FROM Person" +
                " WHERE idPerson = '" + id + "'";

        ConnectionHelper helper = new ConnectionHelper(connection);
        return helper.isAlreadyOnDatabase(sql);
    }

    /**
     * Parameter order serves both the INSERT and the UPDATE statement. idPerson is bound last as
     * 11 because the INSERT lists it last and the UPDATE uses it in WHERE idPerson=?. A new column
     * must take the same position in both statements.
     */
    private void populateSavePersonStatement(PreparedStatement statement, Person person) throws SQLException {
        statement.setString(1, person.getName());
        statement.setString(2, person.getIdentification());
        statement.setString(3, person.getPhone());
        statement.setString(4, person.getCel());
        statement.setString(5, person.getEmail());
        // A null gender, birthdate or address is written as SQL NULL. The value 0 is
        // java.sql.Types.NULL.
        if(person.getGender() != null)
            statement.setString(6, person.getGender().name());
        else statement.setNull(6, 0);
        Calendar birthdate = person.getBirthdate();
        if(birthdate != null)
            statement.setDate(7, new java.sql.Date(birthdate.getTimeInMillis()), birthdate);
        else statement.setNull(7, 0);
        if(person.getAddress() != null)
            statement.setObject(8, person.getAddress().getId());
        else statement.setNull(8, 0);
        statement.setBoolean(9, person.isDeleted());
        ConnectionHelper helper = new ConnectionHelper(connection);
        helper.setTimestampIntoStatement(statement, 10, person.getLastModified());
        statement.setObject(11, person.getId());
    }

    /**
     * As with the Person statement, idPerson is bound last as 6, so this method fits both the
     * INSERT and the UPDATE ... WHERE idPerson=? statement.
     */
    private void populateSaveVeterinarianStatement(PreparedStatement statement, Veterinarian veterinarian) throws
            SQLException {
        statement.setString(1, veterinarian.getCRMV());
        statement.setString(2, veterinarian.getExpertise());
        // A null analist flag is stored as false, never as NULL.
        if(veterinarian.isAnalist() != null)
            statement.setBoolean(3, veterinarian.isAnalist());
        else statement.setBoolean(3, false);
        BaseEntity establishment = veterinarian.getEstablishment();
        if(establishment != null)
            statement.setObject(4, establishment.getId());
        else statement.setNull(4, 0);
        Photo signature = veterinarian.getSignature();
        if(signature != null)
            statement.setObject(5, signature.getId());
        else statement.setNull(5, 0);
        statement.setObject(6, veterinarian.getId());
    }

    /**
     * Update the person in the database.
     *
     * @param person the person to update
     */
    private void updatePerson(Person person) throws DatabaseException {

        // Insert the address, if necessary (if not null).
        Address address = person.getAddress();
        // The order matches insertPerson: address, then the Person row, then the organization
        // link. Unlike insertPerson, this method never fills in a null id.
        if (address != null){
            AddressConnection addressConnection = new AddressConnection(connection);
            addressConnection.saveAddress(address);
        }

        // Establish connection and create save statement.
        PreparedStatement statement = null;
        try {
            String insertString = "UPDATE Person SET name=?, identification=?, phone=?, cel=?, email=?, " +
                    "gender=?, birthdate=?, " +
                    "Address_idAddress=?, deleted=?, lastModified =? WHERE idPerson=?";
            statement = connection.prepareStatement(insertString);

            // Run statement using person object.
            populateSavePersonStatement(statement, person);
            statement.executeUpdate();

        } catch (SQLException e) {
            throw new DatabaseException("Cannot update person " + person.getName() + " into the database.", e);
        } finally {
            connection.closeStatement(statement);
        }

        // Save relation between person and organization.
        OrganizationPersonConnection opc = new OrganizationPersonConnection(connection, organizationId);
        opc.saveOrganizationPerson(person.getId(), person.getRole());
    }

    /**
     * Update the veterinarian in the database.
     *
     * @param veterinarian the veterinarian to update
     */
    private void updateVeterinarian(Veterinarian veterinarian) throws DatabaseException {
        PreparedStatement statement = null;
        try {
            String insertString = "UPDATE Veterinarian SET CRMV=?, expertise=?, analist=?, priorityEstablishment=?" +
                    ", signatureimage=? WHERE idPerson=?";
            statement = connection.prepareStatement(insertString);

            // Run statement using veterinarian object.
            populateSaveVeterinarianStatement(statement, veterinarian);

            statement.executeUpdate();
        } catch(SQLException e){
            throw new DatabaseException("Cannot update the veterinarian " + veterinarian.getName() + " into the " +
                    "database.", e);
        } finally {
            connection.closeStatement(statement);
        }

    }

    /**
     * When the same id also has a Veterinarian row, the Person row is kept and only the owner is
     * handed to ConnectionHelper. Otherwise the Person row and its address are deleted.
     */
    public void delete(Owner owner) throws DatabaseException {
        if(veterinarianExists(owner.getId()))
            new ConnectionHelper(connection).delete(owner);
        else
            deletePerson(owner);
    }

    /**
     * List all Owners.
     * <br>
     * List all clients, using the organization as limit.
     * @param includeDeleted if deleted owners should be included or not
     * @return ArrayList of Owners.
     */
    public ArrayList<Owner> listAllOwners(boolean includeDeleted) throws DatabaseException {
        // With an empty condition, listOwners builds its own WHERE clause with the organization
        // filter.
        return listOwners("", includeDeleted);
    }

    /**
     * List all veterinarians in the database.
     *
     * @param includeDeleted if deleted veterinarians should be included or not
     * @return ArrayList of Veterinarians.
     */
    public ArrayList<Veterinarian> listAllVeterinarians(boolean includeDeleted) throws DatabaseException {
        return listVeterinarians("", includeDeleted);
    }

    /**
     * List all veterinarians in the organization
     *
     * @param organizationId the organization id
     * @return ArrayList of Veterinarians.
     */
    public ArrayList<Veterinarian> listAllVeterinariansFromOrganization(UUID organizationId) throws DatabaseException {
        // Create query
        String query = "SELECT * FROM Veterinarian " +
                "INNER JOIN Person ON Veterinarian.idPerson=Person.idPerson " +
                "INNER JOIN Organization_has_Person ON Person.idPerson=Organization_has_Person.Person_idPerson " +
                "WHERE Organization_has_Person.Organization_idOrganization='" + organizationId + "'" ;

        // Unlike listVeterinarians, this includes people marked as deleted and has no ORDER BY, so
        // row order is whatever the database returns.
        return getVeterinariansFromQuery(query);
    }

    /**
     * List all veterinarians, except for the one matching given id.
     * <br>
     * Do not include deleted samples.
     * @param idVet The id of the veterinarian to exclude from the list.
     * @return An ArrayList of veterinarians.
     */
    public ArrayList<Veterinarian> listVeterinariansExceptThis(UUID idVet) throws DatabaseException {
        String args = "WHERE Person.idPerson != '"+ idVet + "'";
        // listVeterinarians appends the non-deleted and organization filters after this clause
        // with AND.
        return listVeterinarians(args, false);
    }

    /**
     * List veterinarians of the current organization whose role is not 0.
     * @return ArrayList of veterinarians.
     */
    public ArrayList<Veterinarian> listVeterinariansMembersFromCurrentOrganization() throws DatabaseException {
        // Rows with role 0 are left out. listVeterinarians appends the non-deleted and
        // current-organization filters.
        String args = "WHERE Organization_has_Person.role != 0";
        return listVeterinarians(args, false);
    }

    /**
     * Loads an owner from the database.
     * <br>
     * If there is no owner corresponding to the ID, then return null.
     * @param ownerId ID of the desired owner.
     */
    public Owner loadOwner(UUID ownerId) throws DatabaseException {

        Owner owner = null;
        if (ownerId == null) return owner;//FixMe: must throw an exception instead?

        ResultSet resultSet = null;
        Statement statement = null;

        //given the owner id, we get all the owner entities and also corresponding entities of person and
        //organization_has_person. Notice that an owner is a "person".
        String sql =
                "SELECT * FROM Owner INNER JOIN Person ON Owner.idPerson=Person.idPerson " +
                "INNER JOIN  Organization_has_Person ON Person.idPerson=Organization_has_Person.Person_idPerson " +
                "WHERE Owner.idPerson='" + ownerId + "' " +
                "AND Organization_has_Person.Organization_idOrganization='" + this.organizationId + "'";


        try {
            // Create statement and execute the SQL query.

            statement = connection.createStatement();
            statement.executeQuery(sql);
            resultSet = statement.getResultSet();

            // Create owner for the first row, if present.
            if(resultSet.next()){
                // The empty name is replaced by fillPersonWithResultSetInfo, and only the first
                // row is used. The result is also null when the owner exists but is not linked to
                // this.organizationId.
                owner = new Owner("");
                loadPersonFromResultSet(owner, resultSet);

                AnimalConnection animalConnection = new AnimalConnection(connection, organizationId);
                owner.setAnimals(animalConnection.listAnimalsFromOwner(ownerId));
            }
        }
        catch (SQLException e){
            throw new DatabaseException("Cannot load the owner "
                    + ownerId +
                    " from database.", e);
        }
        finally {
            connection.closeResultSet(resultSet);
            connection.closeStatement(statement);
        }

        return owner;
    }

    /**
     * Loads an veterinarian from the database, using the default organization.
     * <br>
     * If there is no veterinarian corresponding to the ID, then return null.
     *
     * @param id ID of the desired veterinarian.
     */
    public Veterinarian loadVeterinarian(UUID id) throws DatabaseException {
        return loadVeterinarian(id, this.organizationId);
    }

    /**
     * Saves the ´owner´ in database.
     * <br>
     * If a new owner is passed, then it will be inserted into te database.
     *
     * @param owner owner that will be saved into the database
     */
    public void saveOwner(Owner owner) throws DatabaseException {
        // A null owner is ignored. The Person row is written before the Owner row because
        // insertPerson assigns a random id when none is set, and Owner.idPerson joins to
        // Person.idPerson.
        if(owner == null)
            return;

        // Set last modified if necessary
        if(owner.getLastModified() == null)
            owner.setLastModified(Calendar.getInstance());

        // Insert/update person
        if (personExists(owner.getId()))
            updatePerson(owner);
        else
            insertPerson(owner);

        // Example: an owner with a null id makes personExists return false, so insertPerson sets a
        // new UUID. ownerExists then checks that UUID, finds nothing, and insertOwner adds the
        // Owner row.
        if (ownerExists(owner.getId()))
            updateOwner(owner);
        else
            insertOwner(owner);
    }

    /**
     * Save a veterinarian using the id. If no person with that ID exists, insert a new
     * person and veterinarian in the database; otherwise update the person and insert
     * or update the veterinarian.
     *
     * @param veterinarian veterinarian that will be saved into the database
     */
    public void saveVeterinarian(Veterinarian veterinarian) throws DatabaseException {
        // Establishment and signature are saved before the Veterinarian row, because that row
        // stores their ids in priorityEstablishment and signatureimage.
        if(veterinarian == null)
            return;

        // Set last modified if necessary
        if(veterinarian.getLastModified() == null)
            veterinarian.setLastModified(Calendar.getInstance());

        // Save associated objects (Establishment)
        if (veterinarian.getEstablishment() != null){
            EstablishmentConnection establishmentConnection = new EstablishmentConnection(connection,
                    organizationId);
            establishmentConnection.saveEstablishment(veterinarian.getEstablishment());
        }
        // Save the signature
        if(veterinarian.getSignature() != null){
            PhotoConnection pc = new PhotoConnection(connection);
            pc.savePhoto(veterinarian.getSignature());
        }

        // For a new person, insertPerson must run before insertVeterinarian. It assigns the id
        // when it is null and creates the Person row that Veterinarian.idPerson joins to.
        if(personExists(veterinarian.getId())){
            // Insert/update veterinarian.
            if(veterinarianExists(veterinarian.getId()))
                updateVeterinarian(veterinarian);
            else
                insertVeterinarian(veterinarian);

            // Insert/update person.
            updatePerson(veterinarian);
        }
        else {
            // Insert person.
            insertPerson(veterinarian);
            // Insert veterinarian
            insertVeterinarian(veterinarian);
        }

    }

    /**
     * Verify if given veterinarian is listed in Organization_has_Person table
     * for the current organization.
     * @param idVet The veterinarian id.
     * @return True if he belongs to the organization, false otherwise.
     */
    public boolean veterinarianBelongsToCurrentOrg(UUID idVet) throws DatabaseException {
        // This checks only the link table, whether or not a Veterinarian row exists for the id.
        if(idVet == null) return false;
        UUID idOrganization = organizationId;
        String query = "SELECT 1 FROM Organization_has_Person " +
                "WHERE Person_idPerson='" + idVet + "' AND " +
                "Organization_idOrganization='" + idOrganization + "'";
        ConnectionHelper connectionHelper = new ConnectionHelper(connection);
        return connectionHelper.isAlreadyOnDatabase(query);
    }

    /**
     * Verify if veterinarian exists in DB or not. Return true if so.
     */
    public boolean veterinarianExists(UUID id) throws DatabaseException {
        if(id == null) return false;
        // Only the Veterinarian row decides the result, since the LEFT JOIN keeps a row even
        // without a matching Person. A null id gives false without querying.
        String sql = "SELECT 1 FROM Veterinarian" +
                " LEFT JOIN Person ON Veterinarian.idPerson=Person.idPerson" +
                " WHERE Veterinarian.idPerson = '" + id + "'";

        ConnectionHelper helper = new ConnectionHelper(connection);
        return helper.isAlreadyOnDatabase(sql);
    }

    /**
     * Loads an veterinarian from the database.
     * <br>
     * If there is no veterinarian corresponding to the ID, then return null.
     *
     * @param id ID of the desired veterinarian.
     * @param organizationId ID of the organization to search in.
     */
    public Veterinarian loadVeterinarian(UUID id, UUID organizationId) throws DatabaseException {

        Veterinarian veterinarian = null;
        if (id == null) return veterinarian;

        ResultSet resultSet = null;
        Statement statement = null;

        // The parameter organizationId shadows the field. Both this query and the
        // EstablishmentConnection use the organization passed in, not this.organizationId. The
        // LEFT JOIN on Photo keeps veterinarians without a signature.
        String sql =
                "SELECT * FROM Veterinarian " +
                "INNER JOIN Person ON Veterinarian.idPerson=Person.idPerson " +
                "INNER JOIN Organization_has_Person ON Person.idPerson=Organization_has_Person.Person_idPerson " +
                "LEFT JOIN Photo ON Veterinarian.signatureimage=Photo.idPhoto " +
                "WHERE Veterinarian.idPerson='" + id + "' " +
                "AND Organization_has_Person.Organization_idOrganization='" + organizationId + "'";

        try {
            // Create statement and execute the SQL query.

            statement = connection.createStatement();
            statement.executeQuery(sql);
            resultSet = statement.getResultSet();

            // Create veterinarian for the first row, if present.
            if(resultSet.next()){
                // Only the first row is used. The empty name is replaced when the person columns
                // are filled.
                veterinarian = new Veterinarian("");
                loadPersonFromResultSet(veterinarian, resultSet);
                fillVeterinarianWithResultSetInfo(veterinarian, resultSet);
                UUID priorityEstablishmentId = (UUID) resultSet.getObject("priorityEstablishment");
                veterinarian.setEstablishment(new EstablishmentConnection(connection,
                        organizationId).loadEstablishment(priorityEstablishmentId, false));

                // Load the signature
                UUID signatureId = (UUID) resultSet.getObject("signatureImage");
                // The signature photo is loaded only when signatureImage is set.
                if (signatureId != null) {
                    PhotoConnection photoConnection = new PhotoConnection(connection);
                    veterinarian.setSignature(photoConnection.loadPhoto(signatureId, true));
                }
            }
        }
        catch (SQLException e){
            throw new DatabaseException("Cannot load the veterinarian "
                    + id +
                    " from database.", e);
        }
        finally {
            connection.closeResultSet(resultSet);
            connection.closeStatement(statement);
        }

        return veterinarian;
    }

    /**
     * This mirrors delete(Owner): when the id also has an Owner row, the Person row is kept.
     */
    public void delete(Veterinarian veterinarian) throws DatabaseException {
        // Do not delete the owner entity
        if(ownerExists(veterinarian.getId()))
             new ConnectionHelper(connection).delete(veterinarian);
        else
            deletePerson(veterinarian);
    }

    // The Owner table holds only the person id, so there is nothing to update.
    private void updateOwner(Owner owner) throws DatabaseException {}
}

/*
 * Stores and reads animal records, and the breed and species lookup tables, for the organization
 * given to the constructor. saveAnimal sets a missing lastModified, saves any photo, then updates
 * the row if its id already exists or inserts it, binding the same fourteen parameters for either
 * statement, and finally links the animal to the organization. Animal reads join Animal to
 * Organization_has_Animal on the organization id and left-join Species, Breed, Person and Photo,
 * then map each row to an Animal. Breed and species queries are not limited to one organization.
 * Each method opens and closes its own statement and rethrows SQLException as DatabaseException.
 */
package vet.inpulse.incardio.core.persistence.users

import java.sql.Date
import java.sql.PreparedStatement
import java.sql.ResultSet
import java.sql.SQLException
import java.sql.Types
import java.util.Calendar
import java.util.UUID

import vet.inpulse.incardio.core.entity.users.Gender
import vet.inpulse.incardio.core.entity.users.animals.Animal
import vet.inpulse.incardio.core.entity.users.animals.AnimalBreed
import vet.inpulse.incardio.core.entity.users.animals.AnimalSpecies
import vet.inpulse.incardio.core.entity.users.people.Owner
import vet.inpulse.incardio.core.exceptions.database.DatabaseException
import vet.inpulse.incardio.core.persistence.ConnectionHelper
import vet.inpulse.incardio.core.persistence.DBConnection
import vet.inpulse.incardio.core.persistence.getBreedOrNull
import vet.inpulse.incardio.core.persistence.getSpeciesOrNull
import vet.inpulse.incardio.core.persistence.setTimestampIntoStatement
import vet.inpulse.incardio.core.persistence.upsertBreed
import vet.inpulse.incardio.core.persistence.upsertSpecies
import vet.inpulse.incardio.core.persistence.incloud.OrganizationAnimalConnection

/**
 * Holds the connection shared by every query and the organization id that limits animal reads and
 * is passed on to PeopleConnection and OrganizationAnimalConnection.
 */
class AnimalConnection(
    private val dbConnection: DBConnection,
    private val organizationId: UUID
) {

    //verify if animal exists.
    @Throws(DatabaseException::class)
    private fun animalExists(animalId: UUID?): Boolean {
        // A null id means the animal has no row yet, so saveAnimal takes the insert path, where
        // insertAnimal generates the id.
        if (animalId == null) {
            return false
        }
        // The lookup covers the whole Animal table with no organization filter, so an existing id
        // is updated even if it is linked to another organization.
        val query = "SELECT idAnimal FROM Animal WHERE idAnimal = '$animalId'"
        return ConnectionHelper(dbConnection).isAlreadyOnDatabase(query)
    }

    // Safely parses a Double from a Float column if present
    private fun ResultSet.doubleOrNull(field: String): Double? = try {
        this.getFloat(field).toDouble()
    } catch (_: Exception) {
        null
    }

    // Insert a new animal entry on Animal Table.
    @Throws(DatabaseException::class)
    private fun insertAnimal(animal: Animal) {
        // The id is set on the caller's object before binding, so parameter 14 has a value and
        // saveAnimal can then link this same id to the organization.
        if (animal.id == null) {
            animal.id = UUID.randomUUID()
        }

        try {
            // The column order must match the indices in populateSaveAnimalStatement, with
            // idAnimal last as parameter 14, the same position that WHERE idAnimal=? takes in
            // updateAnimal.
            val query = "INSERT INTO Animal " +
                    "(name, weight, gender, birthdate, Photo_idPhoto, Owner_idPerson, Breed_idBreed, Species_idSpecies, " +
                    "deleted, lastModified, customSpecies, customBreed, mixedBreed, idAnimal) " +
                    "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
            // use closes the statement even when binding or executeUpdate throws.
            dbConnection.prepareStatement(query).use { statement -> 
                populateSaveAnimalStatement(statement, animal)
                statement.executeUpdate()
            }
        } catch (e: SQLException) {
            // Only SQLException is wrapped here; the DatabaseException for a missing owner id from
            // populateSaveAnimalStatement passes through unchanged.
            throw DatabaseException("Cannot insert an animal (name = ${animal.name}) into the database.", e)
        }
    }

    /**
     * filter is raw SQL appended straight after the last join, so it must start its own WHERE
     * clause, because the method then appends AND conditions. Example: listAnimalsFromOwner passes
     * " WHERE Animal.Owner_idPerson='o'", which gives "... WHERE Animal.Owner_idPerson='o' AND
     * Animal.deleted=FALSE AND Organization_has_Animal.Organization_idOrganization='org' ".
     */
    @Throws(DatabaseException::class)
    private fun listAnimals(filter: String, deletedInclusive: Boolean): ArrayList<Animal> {
        var query = if (filter.isNotEmpty()) {
            var filteredQuery = "SELECT * FROM Animal \n" +
                "INNER JOIN Organization_has_Animal ON Animal.idAnimal=Organization_has_Animal.Animal_idAnimal \n" +
                "LEFT JOIN Species ON Animal.Species_idSpecies=Species.idSpecies \n" +
                "LEFT JOIN Breed ON Animal.Breed_idBreed=Breed.idBreed \n" +
                "LEFT JOIN Person ON Animal.Owner_idPerson=Person.idPerson \n" +
                "LEFT JOIN Photo ON Animal.Photo_idPhoto=Photo.idPhoto" + filter
            if (!deletedInclusive) {
                filteredQuery += " AND Animal.deleted=FALSE"
            }
            filteredQuery + " AND Organization_has_Animal.Organization_idOrganization='$organizationId' "
        } else {
            // With no filter there is no WHERE clause to extend, so each branch writes its own,
            // with or without the deleted condition.
            if (!deletedInclusive) {
                "SELECT * FROM Animal \n" +
                    "INNER JOIN Organization_has_Animal ON Animal.idAnimal=Organization_has_Animal.Animal_idAnimal \n" +
                    "LEFT JOIN Species ON Animal.Species_idSpecies=Species.idSpecies \n" +
                    "LEFT JOIN Breed ON Animal.Breed_idBreed=Breed.idBreed \n" +
                    "LEFT JOIN Person ON Animal.Owner_idPerson=Person.idPerson \n" +
                    "LEFT JOIN Photo ON Animal.Photo_idPhoto=Photo.idPhoto" +
                    " WHERE Animal.deleted=FALSE AND Organization_has_Animal.Organization_idOrganization='$organizationId' "
            } else {
                "SELECT * FROM Animal \n" +
                    "INNER JOIN Organization_has_Animal ON Animal.idAnimal=Organization_has_Animal.Animal_idAnimal \n" +
                        "LEFT JOIN Species ON Animal.Species_idSpecies=Species.idSpecies \n" +
                        "LEFT JOIN Breed ON Animal.Breed_idBreed=Breed.idBreed \n" +
                        "LEFT JOIN Person ON Animal.Owner_idPerson=Person.idPerson \n" +
                        "LEFT JOIN Photo ON Animal.Photo_idPhoto=Photo.idPhoto" +
                        " WHERE Organization_has_Animal.Organization_idOrganization='$organizationId' "
            }
        }

        // Appended after every branch; each branch ends with a space, which keeps ORDER BY
        // separate from the last condition.
        query += " ORDER BY name"
        val animals: ArrayList<Animal> = ArrayList()
        try {
            dbConnection.createStatement().use { statement ->
                statement.executeQuery(query).use { result ->
                    while (result.next()) {
                        // Only part of each animal is filled in here: weight, birthdate and
                        // isDeleted are never read, unlike in loadAnimal.
                        val animal = Animal(result.getString("Animal.name"))
                        // getObject must return a UUID for this column; any other type throws
                        // ClassCastException, which the SQLException handler does not catch.
                        animal.id = result.getObject("Animal.idAnimal") as UUID
                        val genderName = result.getString("Animal.gender")
                        // A NULL gender column leaves animal.gender at whatever the Animal object
                        // already holds.
                        if (genderName != null) {
                            animal.gender = Gender.getGenderFromName(genderName)
                        }
                        animal.setLastModified(result.getTimestamp("Animal.lastModified"))
                        // Both helpers read the left-joined Breed and Species columns of the
                        // current row.
                        animal.breed = result.getBreedOrNull()
                        animal.species = result.getSpeciesOrNull()
                        val photoId = result.getObject("Animal.Photo_idPhoto") as UUID?
                        if (photoId != null) {
                            // Each animal with a photo costs one more query, and list entries load
                            // the photo with the high-quality flag off.
                            animal.photo = PhotoConnection(dbConnection).loadPhoto(photoId, false)
                        }
                        // The left join gives a null Person id when the animal has no owner. The
                        // owner is built from the id and name only, not loaded through
                        // PeopleConnection as in loadAnimal.
                        val personId = result.getObject("Person.idPerson") as UUID?
                        if (personId != null) {
                            val person = Owner(result.getString("Person.name"))
                            person.id = personId
                            animal.owner = person
                        }
                        animal.customSpecies = result.getString("Animal.customSpecies")
                        animal.customBreed = result.getString("Animal.customBreed")
                        // JDBC getBoolean returns false for SQL NULL, so a missing mixedBreed
                        // value reads as not mixed.
                        animal.isMixedBreed = result.getBoolean("Animal.mixedBreed")
                        animals.add(animal)
                    }
                }
            }
        } catch (e: SQLException) {
            throw DatabaseException("Error trying to list animals from database.", e)
        }
        return animals
    }

    /**
     * Binds the parameters shared by the INSERT and the UPDATE. Indices 1 to 13 follow the column
     * order of both statements and 14 is the animal id. Optional values that are null are bound
     * with setNull(Types.NULL).
     */
    @Throws(SQLException::class, DatabaseException::class)
    private fun populateSaveAnimalStatement(statement: PreparedStatement, animal: Animal) {
        statement.setString(1, animal.name)
        statement.setDouble(2, animal.weight)

        // The setter inside let returns Unit, which is not null, so the elvis branch runs only
        // when the property itself is null.
        animal.gender?.let { statement.setString(3, it.name) } ?: statement.setNull(3, Types.NULL)

        // The birthdate is converted to java.sql.Date from its epoch millis. The Calendar is also
        // passed as the third argument, which JDBC uses for time zone conversion.
        animal.birthdate?.let { statement.setDate(4, Date(it.timeInMillis), it)
        } ?: statement.setNull(4, Types.NULL)

        animal.photo?.let { statement.setObject(5, it.id)
        } ?: statement.setNull(5, Types.NULL)

        // An owner must already have an id. Otherwise this throws before anything executes and no
        // animal row is written, though a photo saved earlier by saveAnimal remains.
        if (animal.owner != null) {
            if (animal.owner!!.id == null) {
                throw DatabaseException("Fail to save animal on database: the animal owner ID was not found")
            } else {
                statement.setObject(6, animal.owner!!.id)
            }
        } else {
            statement.setNull(6, Types.NULL)
        }

        // Breed and species are stored by their integer ids.
        animal.breed?.let { statement.setInt(7, it.id)
        } ?: statement.setNull(7, Types.NULL)

        animal.species?.let { statement.setInt(8, it.id)
        } ?: statement.setNull(8, Types.NULL)

        statement.setBoolean(9, animal.isDeleted)
        // saveAnimal ensures lastModified is set before it gets here.
        statement.setTimestampIntoStatement(10, animal.lastModified)
        statement.setString(11, animal.customSpecies)
        statement.setString(12, animal.customBreed)
        statement.setBoolean(13, animal.isMixedBreed)
        // The id is bound last because it is both the idAnimal column of the INSERT and the WHERE
        // key of the UPDATE.
        statement.setObject(14, animal.id)
    }

    // update animal entry in Animal Table.
    // The animal is identified by its ID.
    @Throws(DatabaseException::class)
    private fun updateAnimal(animal: Animal) {
        // Every column is overwritten, so optional fields that are null on the object become NULL
        // in the row. If no row has this id, executeUpdate changes zero rows and no error is
        // raised here.
        try {
            val query = "UPDATE Animal " +
                    "SET name=?, weight=?, gender=?, birthdate=?, Photo_idPhoto=?, Owner_idPerson=?, Breed_idBreed=?, " +
                    "Species_idSpecies=?, deleted=?, lastModified=?, customSpecies=?, customBreed=?, mixedBreed=? " +
                    "WHERE idAnimal=?"
            dbConnection.prepareStatement(query).use { statement ->
                populateSaveAnimalStatement(statement, animal)
                statement.executeUpdate()
            }
        } catch (e: SQLException) {
            throw DatabaseException("Error trying to update an animal (id = ${animal.id}) into the database.", e)
        }
    }

    /**
     * Deletes an animal from the database.
     */
    @Throws(DatabaseException::class)
    fun delete(animal: Animal) {
        // The photo row is deleted before the animal row.
        if(animal.photo != null){
            ConnectionHelper(dbConnection).delete(animal.photo!!)
        }
        ConnectionHelper(dbConnection).delete(animal)
    }

    /**
     * Deletes a list of breeds from the database.
     */
    @Throws(DatabaseException::class)
    fun deleteBreeds(breedIds: List<Int>) {
        // Returning early avoids building "IN ()" from an empty list.
        if (breedIds.isEmpty()) {
            return
        }
        // Example: [3, 7] becomes "(3,7)", giving DELETE FROM Breed WHERE idBreed IN (3,7).
        val idList = breedIds.filterNotNull().joinToString(",", "(", ")")
        var query = "DELETE FROM Breed WHERE idBreed IN $idList"
        ConnectionHelper(dbConnection).executeDelete(query)
    }

    /**
     * Deletes an animal from the Organization_has_Animal table.
     */
    @Throws(DatabaseException::class)
    internal fun deleteOrgHasAnimal(id: UUID): Int {
        // Returns whatever ConnectionHelper.deleteOrgHasAnimal reports for this id.
        return ConnectionHelper(dbConnection).deleteOrgHasAnimal(id)
    }

    @Throws(DatabaseException::class)
    fun getAnimalLastModified(animalId: UUID?): Calendar? {
        // A null id returns null without running a query. The lookup is not limited to this
        // organization.
        if (animalId == null) {
            return null
        }
        val query = "SELECT lastModified FROM Animal WHERE idAnimal = '$animalId'"
        try {
            dbConnection.createStatement().use { statement ->
                statement.executeQuery(query).use { result ->
                    return if (result.next()) {
                        // Returns null both when no row matches and when the column is NULL.
                        val lastModifiedString = result.getTimestamp("Animal.lastModified")
                        if (lastModifiedString != null) {
                            // The epoch millis are copied into a Calendar in the default time
                            // zone.
                            val calendar = Calendar.getInstance()
                            calendar.timeInMillis = lastModifiedString.time
                            calendar
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                }
            }
        } catch (e: SQLException) {
            throw DatabaseException("Error loading the lastModified of animal (id = $animalId) from database.", e)
        }
    }

    @Throws(DatabaseException::class)
    fun listAllAnimals(deletedInclusive: Boolean): ArrayList<Animal> {
        // An empty filter selects the built-in WHERE branches of listAnimals.
        return listAnimals("", deletedInclusive)
    }

    @Throws(DatabaseException::class)
    fun listAllBreeds(speciesId: Int): ArrayList<AnimalBreed> {
        val breeds = ArrayList<AnimalBreed>()
        // Rows for which getBreedOrNull returns null are skipped, so the list holds only mapped
        // breeds of this species.
        val query = "SELECT * FROM Breed WHERE Species_idSpecies=$speciesId"
        try {
            dbConnection.createStatement().use { statement ->
                statement.executeQuery(query).use { result ->
                    while (result.next()) {
                        result.getBreedOrNull()?.let { breeds.add(it) }
                    }
                }
            }
        } catch (e: SQLException) {
            throw DatabaseException("Error listing breeds from species $speciesId from database.", e)
        }
        return breeds
    }

    /**
     * List all animal species from database.
     */
    @Throws(DatabaseException::class)
    fun listAllSpecies(): List<AnimalSpecies> {
        val species = ArrayList<AnimalSpecies>()
        // Every species row is read, with no organization filter.
        val query = "SELECT * FROM Species"
        try {
            dbConnection.createStatement().use { statement ->
                statement.executeQuery(query).use { result ->
                    while (result.next()) {
                        result.getSpeciesOrNull()?.let { species.add(it) }
                    }
                }
            }
        } catch (e: SQLException) {
            throw DatabaseException("Error listing species from database.", e)
        }
        return species
    }

    /**
     * List all animals linked to a specific owner.
     *
     * @param ownerId The unique identifier of the owner.
     * @return An ArrayList of Animal objects linked to the specified owner.
     */
    @Throws(DatabaseException::class)
    fun listAnimalsFromOwner(ownerId: UUID?): ArrayList<Animal> {
        // A null owner gives an empty list without querying.
        if (ownerId == null) {
            return ArrayList()
        }
        // Deleted animals are always excluded for owners.
        return listAnimals(" WHERE Animal.Owner_idPerson='$ownerId'", false)
    }

    /**
     * Loads the animal from the database linked to
     * the specified ID or returns null if not found.
     */
    @Throws(DatabaseException::class)
    fun loadAnimal(idAnimal: UUID?, isPhotoHQ: Boolean): Animal? {
        // A null id returns null without querying.
        if (idAnimal == null) {
            return null
        }
        // The inner join on Organization_has_Animal makes an animal that is not linked to this
        // organization read as not found. trimIndent removes the shared leading whitespace of the
        // text block.
        val query = """
            SELECT * FROM Animal 
            INNER JOIN  Organization_has_Animal ON Animal.idAnimal=Organization_has_Animal.Animal_idAnimal 
            LEFT JOIN Breed ON Animal.Breed_idBreed=Breed.idBreed 
            LEFT JOIN Species ON Animal.Species_idSpecies=Species.idSpecies 
            LEFT JOIN Person ON Animal.Owner_idPerson=Person.idPerson 
            LEFT JOIN Photo ON Animal.Photo_idPhoto=Photo.idPhoto 
            WHERE Animal.idAnimal='$idAnimal' 
            AND Organization_has_Animal.Organization_idOrganization='$organizationId'
        """.trimIndent()
        try {
            dbConnection.createStatement().use { statement ->
                statement.executeQuery(query).use { result ->
                    return if (result.next()) {
                        val animal = Animal(result.getString("Animal.name"))
                        animal.id = idAnimal
                        // getFloat returns 0 for SQL NULL, so a missing weight loads as 0.0.
                        animal.weight = result.getFloat("Animal.weight").toDouble()
                        animal.gender = Gender.getGenderFromName(result.getString("Animal.gender"))
                        // A NULL birthdate stays null. Otherwise it becomes a Calendar in the
                        // default time zone.
                        animal.birthdate = result.getDate("Animal.birthdate")?.let { date ->
                            Calendar.getInstance().apply { time = date }
                        }
                        animal.setLastModified(result.getTimestamp("Animal.lastModified"))
                        // getInt returns 0 for NULL, so the breed helper runs only when the animal
                        // has a breed id above zero. The same rule applies to species below.
                        if (result.getInt("Animal.Breed_idBreed") > 0) {
                            animal.breed = result.getBreedOrNull()
                        }
                        if (result.getInt("Animal.Species_idSpecies") > 0) {
                            animal.species = result.getSpeciesOrNull()
                        }
                        // as? gives null for a NULL column or a non-UUID value. Otherwise the full
                        // owner is loaded through PeopleConnection for the same organization.
                        animal.owner = (result.getObject("Person.idPerson") as? UUID)?.let { PeopleConnection(dbConnection, organizationId).loadOwner(it) }
                        // The photo is loaded at the quality the caller chose in isPhotoHQ.
                        animal.photo = (result.getObject("Photo_idPhoto") as? UUID)?.let { PhotoConnection(dbConnection).loadPhoto(it, isPhotoHQ) }
                        // Unlike listAnimals, this path also reads the deleted flag, weight and
                        // birthdate.
                        animal.isDeleted = result.getBoolean("Animal.deleted")
                        animal.customSpecies = result.getString("Animal.customSpecies")
                        animal.customBreed = result.getString("Animal.customBreed")
                        animal.isMixedBreed = result.getBoolean("Animal.mixedBreed")
                        animal
                    } else {
                        null
                    }
                }
            }
        } catch (e: SQLException) {
            throw DatabaseException("Error loading the animal (id=$idAnimal) from database.", e)
        }
    }

    @Throws(DatabaseException::class)
    fun loadBreed(breedId: Int): AnimalBreed? {
        // Returns null when no breed has this id, or when getBreedOrNull cannot map the row.
        val query = "SELECT * FROM Breed WHERE idBreed=${breedId}"
        try {
            dbConnection.createStatement().use { statement ->
                statement.executeQuery(query).use { result ->
                    return if (result.next()) {
                        result.getBreedOrNull()
                    } else {
                        null
                    }
                }
            }
        } catch (e: SQLException) {
            throw DatabaseException("Error loading breed ($breedId) from database.", e)
        }
    }

    @Throws(DatabaseException::class)
    fun loadSpecies(speciesId: Int): AnimalSpecies? {
        // Works like loadBreed, but on the Species table.
        val query = "SELECT * FROM Species WHERE idSpecies=${speciesId}"
        try {
            dbConnection.createStatement().use { statement ->
                statement.executeQuery(query).use { result ->
                    return if (result.next()) {
                        result.getSpeciesOrNull()
                    } else {
                        null
                    }
                }
            }
        } catch (e: SQLException) {
            throw DatabaseException("Error loading species ($speciesId) from database.", e)
        }
    }

    /**
     * Save an animal to database and associate it with
     * the current organization.
     */
    @Throws(DatabaseException::class)
    fun saveAnimal(animal: Animal) {
        // A timestamp is filled in only when one is missing. An existing value is kept as given
        // and is not moved forward on each save.
        if (animal.lastModified == null) {
            animal.lastModified = Calendar.getInstance()
        }
        // save the animal photo on PhotoTable if animal Photo exists.
        if (animal.photo != null) {
            // The photo is saved first, so its row exists before the animal row refers to it
            // through Photo_idPhoto.
            PhotoConnection(dbConnection).savePhoto(animal.photo!!)
        }
        // update or insert animal entry
        if (animalExists(animal.id)) {
            updateAnimal(animal)
        } else {
            insertAnimal(animal)
        }

        // The organization link runs after both the update and the insert paths, using the id that
        // insertAnimal may have just set.
        val organizationAnimalConnection = OrganizationAnimalConnection(dbConnection, organizationId)
        organizationAnimalConnection.bindAnimalToOrganization(animal.id)
    }

    //save a new breed in database
    @Throws(DatabaseException::class)
    fun saveBreed(breed: AnimalBreed) {
        // Delegates to the upsertBreed extension on dbConnection.connection. This class adds no
        // checks of its own.
        dbConnection.connection.upsertBreed(breed)
    }

    /**
     * Save or update a species in database
     */
    @Throws(DatabaseException::class)
    fun saveSpecies(species: AnimalSpecies) {
        // Delegates to upsertSpecies on the underlying connection, in the same way as saveBreed.
        dbConnection.connection.upsertSpecies(species)
    }

    /**
     * Updates the reference to a new or existing Owner of the animal.
     *
     * @param animalID The animal whose reference will be updated.
     * @param ownerID The new Owner ID.
     */
    @Throws(DatabaseException::class)
    fun updateOwnerReference(animalID: UUID, ownerID: UUID?) {
        // Besides the owner, the update sets lastModified to the current time. The animal id is
        // written into the query text, while the owner and timestamp are bound as parameters.
        val query = "UPDATE Animal SET Owner_idPerson=?, lastModified=? WHERE idAnimal='$animalID'"
        // The statement is declared outside try so that finally can pass it to closeStatement. It
        // is still null there if prepareStatement fails.
        var statement: PreparedStatement? = null
        try {
            statement = dbConnection.prepareStatement(query)
            statement.apply {
                setObject(1, ownerID)
                // This uses the ConnectionHelper form of setTimestampIntoStatement, not the
                // PreparedStatement extension used in populateSaveAnimalStatement.
                ConnectionHelper(dbConnection).setTimestampIntoStatement(this, 2, Calendar.getInstance())
                executeUpdate()
            }
        } catch (e: SQLException) {
            throw DatabaseException(
                "Error trying to update Owner_idPerson of animal (id = $animalID) into the database.",
                e
            )
        } finally {
            dbConnection.closeStatement(statement)
        }

    }

    /**
     * List all breeds from database.
     */

    @Throws(DatabaseException::class)
    fun listAllBreeds(): ArrayList<AnimalBreed> {
        // Unlike the overload that takes a species id, this reads breeds of every species,
        // skipping rows that getBreedOrNull cannot map.
        val breeds = ArrayList<AnimalBreed>()
        val query = "SELECT * FROM Breed"
        try {
            dbConnection.createStatement().use { statement ->
                statement.executeQuery(query).use { result ->
                    while (result.next()) {
                        result.getBreedOrNull()?.let { breeds.add(it) }
                    }
                }
            }
        } catch (e: SQLException) {
            throw DatabaseException("Error listing all breeds from database.", e)
        }
        return breeds
    }


}

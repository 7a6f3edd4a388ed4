/*
 * Extension functions that map the Breed and Species columns of a ResultSet row to entities, read
 * UUID columns, bind nullable calendars as timestamps, and write breeds and species with MERGE
 * statements. The readers return null both when the row has no positive id and when the driver
 * raises SQLException, so the caller sees both cases the same way. The upserts close their
 * statement through use and rethrow failures as DatabaseException. The JvmName annotation fixes
 * the Java class name, so Java callers reach these functions as static methods of
 * DatabaseHelperMethodsKt.
 */
@file:JvmName("DatabaseHelperMethodsKt")

package vet.inpulse.incardio.core.persistence

import java.sql.Connection
import java.sql.PreparedStatement
import java.sql.ResultSet
import java.sql.SQLException
import java.sql.Timestamp
import java.sql.Types
import java.util.Calendar
import java.util.UUID
import vet.inpulse.incardio.core.entity.users.animals.AnimalBreed
import vet.inpulse.incardio.core.entity.users.animals.AnimalSpecies
import vet.inpulse.incardio.core.exceptions.database.DatabaseException

fun ResultSet.getBreedOrNull(): AnimalBreed? {
    var breed: AnimalBreed? = null
    try{
        // JDBC getInt returns 0 for SQL NULL, so a row whose breed id is NULL or 0 yields null;
        // the id is read a second time to build the entity.
        if(getInt("Breed.idBreed") > 0) breed = AnimalBreed(
            id = getInt("Breed.idBreed"),
            pt = getString("Breed.pt"),
            en = getString("Breed.en"),
            es = getString("Breed.es"),
            nicknames = getString("Breed.nicknames"),
            speciesId = getInt("Breed.Species_idSpecies"),
            active = getBoolean("Breed.active")
        )
    }catch (_: SQLException) {
        // A read error, such as a column label that is not in the result, gives null instead of an
        // exception.
        return null
    }
    return breed
}

fun ResultSet.getSpeciesOrNull(): AnimalSpecies? {
    var species: AnimalSpecies? = null
    try {
        val id = getInt("Species.idSpecies")
        // Same rule as for breeds: a NULL id reads as 0, so no species is built.
        if (id > 0) species = AnimalSpecies(
            id = id,
            pt = getString("Species.pt"),
            en = getString("Species.en"),
            es = getString("Species.es"),
            active = getBoolean("Species.active")
        )
    } catch (_: SQLException) {
        return null
    }
    return species
}

fun ResultSet.getUuidOrNull(columnLabel: String): UUID?{
    // SQL NULL gives null here; a value that is not a UUID makes the cast throw
    // ClassCastException.
    return getObject(columnLabel) as UUID?
}

fun PreparedStatement.setTimestampIntoStatement(index: Int, calendar: Calendar?) {
    if (calendar != null) {
        // Passing the calendar makes the driver use its time zone when it converts the timestamp
        // for storage.
        setTimestamp(index, Timestamp(calendar.timeInMillis), calendar)
    } else {
        setNull(index, Types.NULL)
    }
}


/**
 * Upsert a breed.
 */
fun Connection.upsertBreed(breed: AnimalBreed){
    try {
        // The placeholders follow the column list with the id last, so indexes 1 to 7 bind pt, en,
        // es, nicknames, active, species id and breed id.
        this.prepareStatement(
            "MERGE INTO Breed (pt, en, es, nicknames, active, Species_idSpecies, idBreed) VALUES (?,?,?,?,?,?,?)"
        ).use {
            it.setString(1, breed.pt)
            it.setString(2, breed.en)
            it.setString(3, breed.es)
            it.setString(4, breed.nicknames)
            it.setBoolean(5, breed.active)
            it.setInt(6, breed.speciesId)
            it.setInt(7, breed.id)
            // use closes the statement whether executeUpdate succeeds or throws.
            it.executeUpdate()
        }
    } catch (e: SQLException) {
        // The message includes the breed's string form, which identifies the row that failed.
        throw DatabaseException("Cannot insert a breed ($breed) into the database.", e)
    }
}

fun Connection.upsertSpecies(species: AnimalSpecies){
    try {
        // Same pattern as upsertBreed, but with five placeholders and idSpecies last.
        this.prepareStatement(
            "MERGE INTO SPECIES (pt, en, es, active, idSpecies) VALUES (?,?,?,?,?)"
        ).use {
            it.setString(1, species.pt)
            it.setString(2, species.en)
            it.setString(3, species.es)
            it.setBoolean(4, species.active)
            it.setInt(5, species.id)
            it.executeUpdate()
        }
    } catch (e: SQLException) {
        throw DatabaseException("Cannot insert a species ($species) into the database.", e)
    }
}

/*
 * Moves people between organizations and records each person's role, all through the
 * Organization_has_Person link table. A role is saved by updating the link row if it exists, or
 * inserting one if not. A switch walks every person linked to the source organization. A person
 * whose email matches a non-deleted veterinarian already in the target organization has their
 * exams and reports handed to that veterinarian; any other person has their link row moved. Links
 * still pointing at the source are then deleted. The stored organizationId scopes the existence
 * check, role saves and the helper connections.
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
import vet.inpulse.incardio.core.persistence.exams.ExamConnection;
import vet.inpulse.incardio.core.persistence.exams.ReportConnection;
import vet.inpulse.incardio.core.persistence.users.PeopleConnection;

public class OrganizationPersonConnection {

  private final DBConnection connection;
  private final UUID organizationId;

  public OrganizationPersonConnection(DBConnection connection, UUID organizationId) {
    this.connection = connection;
    this.organizationId = organizationId;
  }

  /**
   * Binds the email to the query's single placeholder and returns the "Person.idPerson" column of
   * the first row as a UUID; the result set and statement are closed in the finally block even
   * when the query fails.
   */
  private UUID getIdVeterinarialAlreadyOnDatabase(String query, String email) throws DatabaseException {
    PreparedStatement statement = null;
    ResultSet resultSet = null;
    try {
      statement = connection.prepareStatement(query);
      statement.setString(1, email);
      resultSet = statement.executeQuery();
      if (resultSet.next()) {
        return (UUID) resultSet.getObject("Person.idPerson");
      }
    } catch (SQLException e) {
      throw new DatabaseException("Failed while executing database query: " + query, e);
    } finally {
      connection.closeResultSet(resultSet);
      connection.closeStatement(statement);
    }
    // Reached only when the query yields no row, so null means no matching person.
    return null;
  }

  /**
   * Reads the caller's current row without moving its cursor, and returns the id of a veterinarian
   * in toOrganizationId sharing this person's email, or null.
   */
  private UUID isVeterinarianMayBeExchanged(ResultSet resultSet, UUID toOrganizationId) throws
      DatabaseException, SQLException {

    UUID idVetFrom = (UUID) resultSet.getObject("Person_idPerson");
    String toExchangeVetEmail = resultSet.getString("Person.email");

    // A null or empty email short-circuits before the veterinarian lookup, so people without an
    // email are never matched and are simply moved.
    if(toExchangeVetEmail != null && !toExchangeVetEmail.isEmpty() &&
        new PeopleConnection(connection, organizationId).veterinarianExists(idVetFrom)) {

      String query = "SELECT Person.IdPerson FROM Organization_has_Person " +
          "INNER JOIN Person ON Person.IdPerson=Organization_has_Person.Person_IdPerson " +
          "INNER JOIN VETERINARIAN ON VETERINARIAN.IdPerson=Organization_has_Person.Person_IdPerson " +
          "WHERE Organization_idOrganization='" + toOrganizationId + "' " +
          "AND LOWER(Person.email)=? " +
          "AND VETERINARIAN.IdPerson=Organization_has_Person.Person_IdPerson " +
          "AND Person.deleted=FALSE";

      return getIdVeterinarialAlreadyOnDatabase(query, toExchangeVetEmail.toLowerCase());
    }
    return null;
  }

  /**
   * Returns true when at least one link row exists for this organization and person, as judged by
   * the helper's isAlreadyOnDatabase.
   */
  private boolean orgPersonRelationExists(UUID idPerson) throws DatabaseException {
    String query = "SELECT 1 FROM Organization_has_Person " +
        "WHERE Organization_idOrganization='" + organizationId + "' " +
        "AND Person_idPerson='" + idPerson + "'";
    ConnectionHelper helper = new ConnectionHelper(connection);
    return helper.isAlreadyOnDatabase(query);
  }

  // Insert person into the organization with the given role
  // If it is already present, it will update its role in the organization with the given one
  public void saveOrganizationPerson(UUID idPerson, int role) throws DatabaseException {
    PreparedStatement statement = null;
    String query;
    // The existence check and the write run as separate statements, so the insert branch is only
    // chosen when no row was seen at check time.
    if (orgPersonRelationExists(idPerson)) {
      query = "UPDATE Organization_has_Person SET role=? WHERE " +
          "Organization_idOrganization=? AND Person_idPerson=?";
    } else {
      query =
          "INSERT INTO Organization_has_Person (role, Organization_idOrganization, Person_idPerson) VALUES (?,?,?)";
    }

    try {
      statement = connection.prepareStatement(query);
      // Both queries list their placeholders as role, organization, person, so one set of bindings
      // serves either branch.
      statement.setInt(1, role);
      statement.setObject(2, organizationId);
      statement.setObject(3, idPerson);
      statement.executeUpdate();
    } catch (SQLException e) {
      throw new DatabaseException("Cannot bind person " + idPerson +
          " to organization " + organizationId + " in the database.", e);
    } finally {
      connection.closeStatement(statement);
    }
  }

  public void switchOrganization(UUID fromOrganizationId, UUID toOrganizationId)
      throws DatabaseException {
    String queryGetPeople =
        "SELECT Person_idPerson, Person.email FROM Organization_has_Person " +
            "INNER JOIN Person ON Person.IdPerson=Organization_has_Person.Person_IdPerson " +
            "WHERE Organization_idOrganization='" + fromOrganizationId + "'";

    ResultSet resultSetGetPeople = null;
    Statement statementGetPeople = null;
    try {
      statementGetPeople = connection.createStatement();
      // The boolean returned by executeQuery is ignored; the rows are fetched through
      // getResultSet.
      statementGetPeople.executeQuery(queryGetPeople);
      resultSetGetPeople = statementGetPeople.getResultSet();
      // Declared outside the loop and closed in the inner finally on each pass, so no per-person
      // statement stays open.
      PreparedStatement statementUpdatePerson = null;

      while (resultSetGetPeople.next()) {

        UUID idPerson = (UUID) resultSetGetPeople.getObject("Person_idPerson");

        // Se existe email y es veterinario
        // cambiar en report y exams el responsable a exchange vet compatible
        UUID exchangeVetIfExists = isVeterinarianMayBeExchanged(
            resultSetGetPeople, toOrganizationId);

        // On a match, the person's link row is not moved; it is removed by the final delete. The
        // exam and report updates are scoped with this instance's organizationId, not
        // fromOrganizationId.
        if(exchangeVetIfExists != null) {
          //Update the exams responsible vet
          ExamConnection examConnection = new ExamConnection(connection, organizationId);
          examConnection.updateExamsResponsibleVet(idPerson, exchangeVetIfExists, organizationId);

          //Update the exams requestor vet
          examConnection = new ExamConnection(connection, organizationId);
          examConnection.updateExamsRequestorVet(idPerson, exchangeVetIfExists, organizationId);

          //Update the report responsible vet
          ReportConnection reportConnection = new ReportConnection(connection, organizationId);
          reportConnection.updateReportsResponsibleVet(idPerson, exchangeVetIfExists, organizationId);
        } else {
          try {
            statementUpdatePerson = connection.prepareStatement(
                "UPDATE Organization_has_Person SET Organization_idOrganization=? " +
                    "WHERE Organization_idOrganization=? AND Person_idPerson=?");
            statementUpdatePerson.setObject(1, toOrganizationId);
            statementUpdatePerson.setObject(2, fromOrganizationId);
            statementUpdatePerson.setObject(3, idPerson);
            statementUpdatePerson.executeUpdate();
          } catch (SQLException e) {
            // 23505: the person is already bound to the target organization
            if (e.getErrorCode() != 23505) {
              throw new SQLException("Fail to switch person " + idPerson
                  + " from organization " + fromOrganizationId, e);
            }
          } finally {
            connection.closeStatement(statementUpdatePerson);
          }
        }
      }
    } catch (SQLException e) {
      throw new DatabaseException("Error while switching persons from database.", e);
    } finally {
      connection.closeResultSet(resultSetGetPeople);
      connection.closeStatement(statementGetPeople);
    }

    // Runs only after every person was processed. It clears the links still on fromOrganizationId:
    // the rows of matched veterinarians and rows whose move was skipped on code 23505.
    PreparedStatement statementDeleteOrganization = null;
    try {
      statementDeleteOrganization = connection.prepareStatement("DELETE Organization_has_Person " +
          "WHERE Organization_idOrganization=?");
      statementDeleteOrganization.setObject(1, fromOrganizationId);
      statementDeleteOrganization.executeUpdate();
    } catch (SQLException e) {
      throw new DatabaseException(
          "Cannot delete the person's organization from " + fromOrganizationId + " on a switch operation",
          e);
    } finally {
      connection.closeStatement(statementDeleteOrganization);
    }
  }
}

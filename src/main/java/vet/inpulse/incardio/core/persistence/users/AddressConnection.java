/*
 * Reads and writes addresses and their location lookups (countries, states, cities) through a
 * shared DBConnection using JDBC statements. saveAddress asks ConnectionHelper whether the id
 * already exists, then routes to an insert or an update. Both of those bind the same eight
 * parameters through populateSaveAddressStatement, so the column order in both SQL strings must
 * match that binder. loadAddress joins Address with City, State and Country and maps the row
 * through fillAddressWithResultSetInfo, which turns missing joined rows into null location parts.
 * Every query method opens its own statement and result set and closes them in a finally block
 * through the connection.
 */
package vet.inpulse.incardio.core.persistence.users;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.UUID;

import vet.inpulse.incardio.core.entity.users.address.Address;
import vet.inpulse.incardio.core.entity.users.address.City;
import vet.inpulse.incardio.core.entity.users.address.Country;
import vet.inpulse.incardio.core.entity.users.address.State;
import vet.inpulse.incardio.core.exceptions.database.DatabaseException;
import vet.inpulse.incardio.core.persistence.ConnectionHelper;
import vet.inpulse.incardio.core.persistence.DBConnection;

/**
 * Holds no state besides the connection, so each call is independent of earlier calls on the same
 * instance.
 */
public class AddressConnection {

	/**
	 * Used to prepare and create statements and to close result sets and statements; this class
	 * never closes the connection itself.
	 */
	private final DBConnection connection;
	
	public AddressConnection(DBConnection connection) {
		this.connection = connection;
	}
	
	/**
	 * Returns false for a null id without querying, which makes saveAddress treat an id-less
	 * address as new. Otherwise it defers to ConnectionHelper.isAlreadyOnDatabase with a query
	 * built from the UUID's string form.
	 */
	private boolean addressExists(UUID address_id)
			throws DatabaseException {
		
		if (address_id == null)
			return false;
		
		String query = "SELECT idAddress FROM Address " +
				"WHERE idAddress = '" + address_id + "'";
		
		ConnectionHelper connHelper = new ConnectionHelper(connection);
		return connHelper.isAlreadyOnDatabase(query);
	}
	
	/**
	 * Expects a row from the four-table join in loadAddress, read by table-qualified column
	 * labels. A Country is built only when its acronym is non-null. State and city use getInt,
	 * which returns 0 for SQL NULL, so an id of 0 or less means no joined row and leaves that
	 * field null.
	 */
	private void fillAddressWithResultSetInfo(Address address, ResultSet address_result)
			throws SQLException {
		
		address.setId((UUID) address_result.getObject("Address.idAddress"));
		address.setStreet(address_result.getString("Address.location"));
		address.setComplement(address_result.getString("Address.complement"));
		address.setCEP(address_result.getString("Address.code"));
		
		Country country = null;
		String country_acronym = address_result.getString("Country.acronym");
		if (country_acronym != null) {
			String country_name = address_result.getString("Country.name");
			country = new Country(country_name, country_acronym);
		}
		address.setCountry(country);
		
		State state = null;
		// Example: an address whose State_idState is NULL yields NULL here, getInt gives 0, the
		// check fails and the address gets a null state.
		int state_id = address_result.getInt("State.idState");
		if (state_id > 0) {
			String state_name = address_result.getString("State.name");
			String state_acronym = address_result.getString("State.acronym");
			state =  new State(state_name, state_acronym, state_id);
		}
		address.setState(state);
		
		City city = null;
		int city_id = address_result.getInt("City.idCity");
		if (city_id > 0) {
			String city_name = address_result.getString("City.name");
			city = new City(city_name, city_id);
		}
		address.setCity(city);
		
		String district = address_result.getString("Address.district");
		address.setDistrict(district);
	}
	
		
	/**
	 * Starts at -1 and keeps that value when no city matches the name, state acronym and country
	 * acronym. If several rows match, the loop overwrites the id each time, so the last row read
	 * wins.
	 */
	private int getIdFromCity(String cityName, 
			String stateAcronym, 
			String countryAcronym)
					throws DatabaseException {
		
		String query = "SELECT idCity FROM City WHERE name=? " +
				"AND State_acronym=? " +
				"AND Country_acronym=?";
		
		int id = -1; 
		PreparedStatement state = null;
		ResultSet result = null;
		try {
			state = connection.prepareStatement(query);
			state.setString(1, cityName);
			state.setString(2, stateAcronym);
			state.setString(3, countryAcronym);
			state.executeQuery();
			result = state.getResultSet();
			
			while (result.next())
				id = result.getInt(1);

		} catch (SQLException e) {
			throw new DatabaseException( 
					"Error trying to find city id from a given name.", e);
		}finally {
			// The result set is closed before its statement, in the reverse order of opening; the
			// finally block runs on success and on failure.
			connection.closeResultSet(result);
			connection.closeStatement(state);
		}
		
		return id; 
	}
	
	/**
	 * Gives the address a random UUID when it has none, before binding, so parameter 8 and the
	 * caller's object end up holding the same new id.
	 */
	private void insertAddress(Address address)
			throws DatabaseException {
		
		if(address.getId() == null) {
			address.setId( UUID.randomUUID() );
		}
		
		PreparedStatement statement = null;
		try {
			// The column order here must match the indices set in populateSaveAddressStatement,
			// with idAddress as the eighth value.
			String stmt = 
					"INSERT INTO Address " +
							"(location, complement, code, Country_acronym, State_idState, City_idCity, district, idAddress) " +
							"VALUES (?,?,?,?,?,?,?,?)";
			
			statement = connection.prepareStatement(stmt);
			populateSaveAddressStatement(statement, address);
			
			statement.executeUpdate();
			
		} catch (SQLException e) {
			throw new DatabaseException( 
					"Cannot insert address into the database.", e);
		}finally {
			connection.closeStatement(statement);
		}
	}
	
	/**
	 * Returns null when no country has the given name. With several matching rows each one
	 * replaces the previous Country, so the last row wins. The name stored in the result is the
	 * caller's argument, not a value read back from the table.
	 */
	private Country loadCountryFromName(String countryName) 
			throws DatabaseException {
		
		String query = 	
				"SELECT acronym " +
						"FROM Country " +
						"WHERE name=?";
		
		Country country = null; 
		PreparedStatement state = null;
		ResultSet result = null;
		try {
			state = connection.prepareStatement(query);
			state.setString(1, countryName);
			state.executeQuery();
			result = state.getResultSet();
			
			while (result.next()) {
			
				String acronym = result.getString(1);
				country = new Country (countryName, acronym);
			}
		
		} catch (SQLException e) {
			throw new DatabaseException( 
					"Error trying to find country acronym from a given name.", e);
		}finally {
			connection.closeResultSet(result);
			connection.closeStatement(state);
		}
		
		return country; 
	}
	
	/**
	 * Scoped to one country by its acronym. Returns null when nothing matches; otherwise the State
	 * carries the queried name plus the id and acronym from the last matching row.
	 */
	private State loadStateFromName(String stateName,
			String countryAcronym)
					throws DatabaseException {
	
		String query = 
				"SELECT idState,acronym " +
						"FROM State " +
						"WHERE name=? " +
						"AND Country_acronym=?" ;
		
		State state = null; 
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			statement = connection.prepareStatement(query);
			statement.setString(1, stateName);
			statement.setString(2, countryAcronym);
			statement.executeQuery();
			result = statement.getResultSet();
			
			while (result.next()) {
				int id = result.getInt(1);
				String acronym = result.getString(2);
				state = new State (stateName, acronym, id );
			}
	
		} catch (SQLException e) {
			throw new DatabaseException( 
					"Error trying to find state ID and Acronym from a given name.", e);
		}finally {
			connection.closeResultSet(result);
			connection.closeStatement(statement);
		}
		
		return state;
	}
	
	/**
	 * Binds parameters 1 to 8 in the order shared by the insert and update strings: street,
	 * complement, code, country acronym, state id, city id, district, then the address id. Putting
	 * the id last lets it fill idAddress in the insert and the WHERE clause in the update. A null
	 * country, state or city binds SQL NULL to its foreign key column.
	 */
	private void populateSaveAddressStatement(PreparedStatement statement, Address address) 
			throws SQLException, DatabaseException {
		
		statement.setString(1, address.getStreet());
		statement.setString(2, address.getComplement());
		statement.setString(3, address.getCEP());
		
		Country country = address.getCountry();
		if (country != null)
			statement.setString(4, country.getAcronym());
		else 
			statement.setNull(4, Types.NULL);
		
		State state = address.getState();
		if (state != null)
			statement.setInt(5, state.getId());
		else 
			statement.setNull(5, Types.NULL);
		
		City city = address.getCity();
		if (city != null)
			statement.setInt(6, city.getId());
		else 
			statement.setNull(6, Types.NULL);
		
		statement.setString(7, address.getDistrict());
		
		// The UUID is passed as an object, matching the getObject cast to UUID used when the row
		// is read back in fillAddressWithResultSetInfo.
		statement.setObject(8, address.getId());
	}
	
	/**
	 * Does not assign an id. It relies on saveAddress having found the row, so the WHERE clause on
	 * idAddress targets that existing address.
	 */
	private void updateAddress(Address address)
			throws DatabaseException {
		
		PreparedStatement statement = null;
		try {
			String stmt = 
					"Update Address " +
							"SET location=?, complement=?, code=?, " +
							"Country_acronym=?, State_idState=?, City_idCity=?, district=? " +
							"WHERE idAddress=?";
			
			statement = connection.prepareStatement(stmt);
			populateSaveAddressStatement(statement, address);
			
			statement.executeUpdate();
			
		} catch (SQLException e) {
			throw new DatabaseException( 
					"Cannot update address into database.", e);
		}finally {
			connection.closeStatement(statement);
		}
	}
	
// RETRIEVE ==========================================================================
	
	/**
	 * Search location entities (country, state and city) from names.
	 * Result[0]: country, Result[1]:state, Result[2]:city. The return elements may be null.
	 */
	public Object[] findCountryStateAndCityFromNames(String countryName, 
			String stateName, 
			String cityName)
			throws DatabaseException {
		
		// Each lookup runs only if the previous one found something, so an unknown country leaves
		// both state and city null. Once the state is found, a City is always built; if
		// getIdFromCity finds no match, that City carries id -1.
		Country country = loadCountryFromName(countryName);
		
		State state = null;
		City city = null;
		if (country != null) {
			
			String countryAcronym = country.getAcronym();
			state = loadStateFromName(stateName, countryAcronym);
			if (state != null) { 
				
				int cityId = getIdFromCity(cityName, state.getAcronym(), countryAcronym);
				city = new City(cityName, cityId);
			}
		} 
		
		return new Object[]{country, state, city};
	}
	
	/**
	 * List cities of the state. It is highly recommended the use of listCitiesOfAState(State state, Country country),
	 * because it assures no duplicate between cities with the same name on different countries.
	 */
	public ArrayList<String> listCitiesOfAState(String stateName, String countryName) 
			throws DatabaseException {
	
		// Trimming lets names with surrounding spaces match stored names; null names skip the trim
		// and are bound as null.
		if (countryName != null) countryName = countryName.trim();
		if (stateName != null) stateName = stateName.trim();
		
		ArrayList<String> city_list = new ArrayList<String>();
		// Cities are tied to their state and country by acronym joins, but the filter compares the
		// state and country names; results come back sorted alphabetically by name.
		String query =
				"SELECT City.name " +
						"FROM City " +
						"LEFT JOIN State ON City.State_acronym=State.acronym " +  
						"LEFT JOIN Country ON City.Country_acronym=Country.acronym " +
						"WHERE State.name=? AND Country.name=? ORDER BY name";
		
		PreparedStatement statement = null;
		ResultSet result_residences = null;
		try {
			statement = connection.prepareStatement(query);
			statement.setString(1, stateName);
			statement.setString(2, countryName);
			statement.executeQuery();
			result_residences = statement.getResultSet();
			
			while (result_residences.next()) {
				String res = result_residences.getString(1);
				city_list.add(res);
			}
		} catch (SQLException e) {
			throw new DatabaseException("Cannot list the cities of " + stateName + " from database.", e);
		}finally {
			connection.closeResultSet(result_residences);
			connection.closeStatement(statement);
		}
		return city_list;
	}
	
	/**
	 * Builds one Country per row, in name order; returns an empty list when the table is empty.
	 */
	public ArrayList<Country> listCountries() 
			throws DatabaseException {
	
		ArrayList<Country> countries = new ArrayList<Country>();
		String query =
				"SELECT name,acronym " +
						"FROM Country " +
						"ORDER BY name";
		
		// A plain Statement is enough here because the query takes no parameters.
		Statement statement = null;
		ResultSet result_residences = null;
		try {
			statement = connection.createStatement();
			statement.executeQuery(query);
			result_residences = statement.getResultSet();
			
			while (result_residences.next()) {
				String name = result_residences.getString(1);
				String abbrev = result_residences.getString(2);
				countries.add(new Country(name, abbrev));
			}
		} catch (SQLException e) {
			throw new DatabaseException("Error listing country names from database.", e);
		}finally {
			connection.closeResultSet(result_residences);
			connection.closeStatement(statement);
		}
		return countries;
	}
	
	/**
	 * Runs the same query shape as listCountries but keeps only the name column, sorted
	 * alphabetically.
	 */
	public ArrayList<String> listCountryNames() 
			throws DatabaseException {
		
		ArrayList<String> countries = new ArrayList<String>();
		String query =
				"SELECT name " +
						"FROM Country " +
						"ORDER BY name";
		
		Statement statement = null;
		ResultSet result_residences = null;
		try {
			statement = connection.createStatement();
			statement.executeQuery(query);
			result_residences = statement.getResultSet();
			
			while (result_residences.next()) {
				String res = result_residences.getString(1);
				countries.add(res);
			}
		} catch (SQLException e) {
			throw new DatabaseException("Error listing country names from database.", e);
		}finally {
			connection.closeResultSet(result_residences);
			connection.closeStatement(statement);
		}
		return countries;
	}
	
	/**
	 * Returns an empty list for a null name without touching the database. Otherwise it trims the
	 * name and collects the matching state names in alphabetical order.
	 */
	public ArrayList<String> listStatesOfACountry(String countryName) 
			throws DatabaseException {
		
		ArrayList<String> statesAcronym = new ArrayList<String>();
		
		if (countryName == null) 
			return statesAcronym;
		
		String database_input = countryName.trim();
		String query =
				"SELECT State.name " +
				"FROM State " +
				"LEFT JOIN Country ON State.Country_acronym=Country.acronym " +
				"WHERE Country.name=? ORDER BY name";
		
		PreparedStatement statement = null;
		ResultSet result_residences = null;
		try {
			statement = connection.prepareStatement(query);
			statement.setString(1, database_input);
			statement.executeQuery(); 
			result_residences = statement.getResultSet();
			
			while (result_residences.next()) {
				String res = result_residences.getString(1);
				statesAcronym.add(res);
			}
		} catch (SQLException e) {
			throw new DatabaseException("Cannot list the states of " + database_input + " from database.", e);
		}finally {
			connection.closeResultSet(result_residences);
			connection.closeStatement(statement);
		}
		return statesAcronym;
	}
	
	/**
	 * Returns null for a null id and also when no row matches. Only the first row of the result is
	 * mapped.
	 */
	public Address loadAddress(UUID address_id)
			throws DatabaseException {
		
		if(address_id == null) return null;
			
		Address address = null;
		// The LEFT JOINs keep the address row even when its city, state or country reference finds
		// no match, leaving those columns null for fillAddressWithResultSetInfo to detect.
		String query = "SELECT * FROM Address " +
				"LEFT JOIN City ON Address.City_idCity=City.idCity " +
				"LEFT JOIN State ON Address.State_idState=State.idState " +
				"LEFT JOIN Country ON Address.Country_acronym=Country.acronym " +
				"WHERE idAddress = '" + address_id + "'";
		
		Statement statement = null;
		ResultSet address_result = null;
		try {
			statement = connection.createStatement();
			statement.executeQuery(query);
			address_result = statement.getResultSet();
			
			if (address_result.next()) {
				address = new Address();
				fillAddressWithResultSetInfo(address, address_result);
			}
			
		} catch (SQLException e) {
			throw new DatabaseException( 
					"Error trying to load address (id=" + address_id + ") from database.", e);
		}finally {
			connection.closeResultSet(address_result);
			connection.closeStatement(statement);
		}
		
		return address;
	}
	
	/**
	 * A null address is ignored. Example: an address with a null id fails addressExists, goes to
	 * insertAddress, receives a random UUID and is inserted. A later save of the same object finds
	 * that id and updates the row instead.
	 */
	public void saveAddress(Address address) 
			throws DatabaseException {
		
		if (address == null) return;
		
		boolean existsOnDatabase = addressExists(address.getId());
		
		if (existsOnDatabase)// If on database, then Update
			updateAddress(address);
		else // Else, save to database
			insertAddress(address);
		
	}
	
	/**
	 * Returns an empty list for a null country. Otherwise it matches Country.name against whatever
	 * country.toString() returns, and builds each State from its name, acronym and id.
	 */
	public ArrayList<State> listStatesOfACountry(Country country)
		throws DatabaseException {
		
		ArrayList<State> stateList = new ArrayList<State>();
		
		if (country == null) 
			return stateList;
		
		String query =
				"SELECT State.name,State.acronym,State.idState " +
				"FROM State " +
				"LEFT JOIN Country ON State.Country_acronym=Country.acronym " +
				"WHERE Country.name=? ORDER BY name";
		
		PreparedStatement statement = null;
		ResultSet state_result = null;
		try {
			statement = connection.prepareStatement(query);
			statement.setString(1, country.toString());
			statement.executeQuery(); 
			state_result = statement.getResultSet();
			
			while (state_result.next()) {
				
				String name = state_result.getString(1);
				String acronym = state_result.getString(2);
				int id = state_result.getInt(3);
				stateList.add(new State (name, acronym, id));
			}
		} catch (SQLException e) {
			throw new DatabaseException("Cannot list the states of " + country + " from database.", e);
		}finally {
			connection.closeResultSet(state_result);
			connection.closeStatement(statement);
		}
		return stateList;
	}
	
	/**
	 * Returns an empty list when either argument is null. Otherwise it filters on the toString()
	 * values of the state and country as names, and each returned City carries both its name and
	 * its id.
	 */
	public ArrayList<City> listCitiesOfAState(State state, Country country)
			throws DatabaseException {
		
		ArrayList<City> city_list = new ArrayList<City>();
		
		if (state == null || country == null) 
			return city_list;
		
		String query =
				"SELECT City.name,City.idCity " +
						"FROM City " +
						"LEFT JOIN State ON City.State_acronym=State.acronym " +  
						"LEFT JOIN Country ON City.Country_acronym=Country.acronym " +
						"WHERE State.name=? AND Country.name=? ORDER BY name";
		
		PreparedStatement statement = null;
		ResultSet result_residences = null;
		try {
			statement = connection.prepareStatement(query);
			statement.setString(1, state.toString());
			statement.setString(2, country.toString());
			statement.executeQuery();
			result_residences = statement.getResultSet();
			
			while (result_residences.next()) {
				String name = result_residences.getString(1);
				int id = result_residences.getInt(2);
				city_list.add(new City (name, id));
			}
		} catch (SQLException e) {
			throw new DatabaseException("Cannot list the cities of " + state + " from database.", e);
		}finally {
			connection.closeResultSet(result_residences);
			connection.closeStatement(statement);
		}
		return city_list;
	}	
}

/*
 * This is a mutable address record: every field has a getter and a setter and starts null until
 * set. Country, state and city are held as whole objects, so Gson writes them as nested objects
 * rather than as bare ids.
 */
package vet.inpulse.incardio.core.entity.users.address;

import com.google.gson.annotations.Expose;

import java.util.UUID;

/**
 * A postal address, stored in the Address table. CEP is the postal code.
 */
public class Address {
    @Expose private UUID id;
    @Expose private String street;
    @Expose private String complement;
    /**
     * CEP is public as well as having accessors, so code can assign it directly without going
     * through setCEP.
     */
    @Expose public String CEP;
    @Expose private String district;
    /**
     * Each of these is one shared reference: the getter returns the same object that was set.
     */
    @Expose private Country country;
    @Expose private State state;
    @Expose private City city;

    public UUID getId() { return id; }
    public void setId(UUID id) { this.id = id; }
    public String getStreet() { return street; }
    public void setStreet(String street) { this.street = street; }
    public String getComplement() { return complement; }
    public void setComplement(String complement) { this.complement = complement; }
    public String getCEP() { return CEP; }
    public void setCEP(String CEP) { this.CEP = CEP; }
    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }
    public Country getCountry() { return country; }
    public void setCountry(Country country) { this.country = country; }
    public State getState() { return state; }
    public void setState(State state) { this.state = state; }
    public City getCity() { return city; }
    public void setCity(City city) { this.city = city; }
}

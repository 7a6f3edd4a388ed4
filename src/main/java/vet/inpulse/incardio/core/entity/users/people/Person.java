/*
 * This is a base for person records: only the name is required at construction. Every other field,
 * from contact data and gender to birthdate, address and role, starts unset and is filled through
 * setters. toString returns the name, so a person turns into text as just its name.
 */
package vet.inpulse.incardio.core.entity.users.people;

import com.google.gson.annotations.Expose;

import java.util.Calendar;

import vet.inpulse.incardio.core.entity.BaseEntity;
import vet.inpulse.incardio.core.entity.users.Gender;
import vet.inpulse.incardio.core.entity.users.address.Address;

/**
 * Common data of owners and veterinarians, stored in the Person table. The role is the person's
 * role in the current organization (Organization_has_Person.role).
 */
public abstract class Person extends BaseEntity {
    @Expose private String name;
    @Expose private String identification;
    @Expose private String phone;
    @Expose private String cel;
    @Expose private String email;
    @Expose private Gender gender;
    /**
     * The Calendar is kept by reference, and getBirthdate returns that same instance. A caller
     * that changes the returned Calendar changes this person's birthdate.
     */
    @Expose private Calendar birthdate;
    @Expose private Address address;
    /**
     * As an int, role reads 0 until setRole is called; there is no unset state apart from that.
     */
    @Expose private int role;

    public Person(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIdentification() { return identification; }
    public void setIdentification(String identification) { this.identification = identification; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getCel() { return cel; }
    public void setCel(String cel) { this.cel = cel; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public Gender getGender() { return gender; }
    public void setGender(Gender gender) { this.gender = gender; }
    public Calendar getBirthdate() { return birthdate; }
    public void setBirthdate(Calendar birthdate) { this.birthdate = birthdate; }
    public Address getAddress() { return address; }
    /**
     * The Address is stored as given, not copied, so later edits through either reference are seen
     * by both.
     */
    public void setAddress(Address address) { this.address = address; }
    public int getRole() { return role; }
    public void setRole(int role) { this.role = role; }

    @Override
    public String toString() {
        // The result is null when the name was constructed or set as null.
        return name;
    }
}

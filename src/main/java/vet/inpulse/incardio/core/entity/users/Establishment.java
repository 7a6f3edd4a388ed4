package vet.inpulse.incardio.core.entity.users;

import com.google.gson.annotations.Expose;

import java.util.function.Predicate;

import vet.inpulse.incardio.core.entity.BaseEntity;
import vet.inpulse.incardio.core.entity.StringFilterable;
import vet.inpulse.incardio.core.entity.users.address.Address;
import vet.inpulse.incardio.core.utils.StringOperator;

public class Establishment extends BaseEntity
        implements Comparable<Establishment>, StringFilterable<Establishment> {

    @Expose private Address address;
    /**
     * Starts false; only setDefault changes it.
     */
    @Expose
    private boolean isDefault = false;
    @Expose private String email;
    @Expose private String identification; // É o CNPJ
    @Expose private String legalName;
    @Expose private String name;
    @Expose private String phone;
    @Expose private Photo photo;
    @Expose private String urlLogoImage;

    /**
     * Creates a new instance of <code>Establishment</code>.
     * @param name Name.
     */
    public Establishment(String name) {
        this.name = name;
    }

    /**
     * Returns the establishment address.
     * @return <code>Address</code> establishment address.
     */
    public Address getAddress() {
        return address;
    }

    /**
     * Returns the establishment email.
     * @return Email.
     */
    public String getEmail() {
        return email;
    }

    /**
     * Returns the establishment identification.
     * @return Identification.
     */
    public String getIdentification() {
        return identification;
    }

    /**
     * Returns the establishment legal name.
     * @return Legal name.
     */
    public String getLegalName() {
        return legalName;
    }

    /**
     * Returns the establishment name.
     * @return Name.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the establishment phone number.
     * @return Phone number.
     */
    public String getPhone() {
        return phone;
    }

    /**
     * Returns the establishment photo.
     * @return Photo.
     */
    public Photo getPhoto() {
        return photo;
    }

    @Override
    public Predicate<Establishment> getPredicate(String keyword){
        return new EstablishmentPredicate(keyword);
    }

    /**
     * Returns the establishment logo image URL.
     * @return Logo image URL.
     */
    public String getUrlLogoImage() {
        return urlLogoImage;
    }

    /**
     * Verifies if this is the default establishment.
     * @return <code>true</code> if is default or <code>false</code> if not.
     */
    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Sets a new address.
     * @param address New address.
     */
    public void setAddress(Address address) {
        this.address = address;
    }

    /**
     * Sets whether this is the default establishment.
     * @param isDefault Boolean.
     */
    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * Sets a new email.
     * @param email New email.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Sets a new identification.
     * @param identification New identification.
     */
    public void setIdentification(String identification) {
        this.identification = identification;
    }

    /**
     * Sets a new legal name.
     * @param legalName New legal name.
     */
    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    /**
     * Sets a new name.
     * @param name New name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets a new phone number.
     * @param phone New phone.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Sets a new photo.
     * @param photo New photo.
     */
    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    /**
     * Sets a new logo image URL.
     * @param urlLogoImage New logo image URL.
     */
    public void setUrlLogoImage(String urlLogoImage) {
        this.urlLogoImage = urlLogoImage;
    }

    @Override
    public String toString() {
        // Omits address, photo, logo URL and the default flag; unset fields print as "null".
        return "Estabelecimento:" +
                "\n\tName = " + name +
                "\n\tCNPJ = " + identification +
                "\n\tRAZAO = " + legalName +
                "\n\temail = " + email +
                "\n\tphone = " + phone;
    }

    @Override
    public int compareTo(Establishment establishment) {
        // A null argument is compared as an empty name instead of throwing; this establishment's
        // own name goes to compareNormalized as it is, even when null.
        return StringOperator.compareNormalized(
                getName(),
                establishment != null ? establishment.getName() : ""
        );
    }

    /**
     * Non-static inner class, so each predicate keeps a reference to the establishment that
     * created it, although test reads only its argument.
     */
    public class EstablishmentPredicate implements Predicate<Establishment> {
        String keyword;

        public EstablishmentPredicate(String keyword){
            this.keyword = keyword;
        }

        @Override
        public boolean test(Establishment establishment) {
            // An empty keyword matches every establishment, and a null keyword throws
            // NullPointerException here. Only the name is searched; email, legal name and
            // identification are not.
            if(this.keyword.isEmpty()) {
                return true;
            }

            return StringOperator.containsNormalized(establishment.getName(), keyword);
        }
    }
}

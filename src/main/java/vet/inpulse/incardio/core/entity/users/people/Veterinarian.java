package vet.inpulse.incardio.core.entity.users.people;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.function.Predicate;

import vet.inpulse.incardio.core.entity.StringFilterable;
import vet.inpulse.incardio.core.entity.users.Establishment;
import vet.inpulse.incardio.core.entity.users.Photo;
import vet.inpulse.incardio.core.utils.StringOperator;

/**
 * Class that represents a veterinarian.
 */
public class Veterinarian extends Person implements Comparable<Veterinarian>, StringFilterable<Veterinarian> {

    /**
     * Serialized under the lower-case key "crmv" while the field name stays upper case.
     */
    @Expose
    @SerializedName("crmv")
    private String CRMV;
    @Expose private Establishment establishment;
    @Expose private String expertise;
    /**
     * A Boolean wrapper left unset is null, so isAnalist can return null and unboxing it to
     * boolean throws NullPointerException.
     */
    @Expose
    @SerializedName("is_analyst")
    private Boolean analist;
    @Expose private Photo signature;

    /**
     * Creates a new instance of <code>Veterinarian</code>.
     * @param name Name.
     */
    public Veterinarian(String name) {
        super(name);
    }

    /**
     * Returns the veterinarian CRMV data.
     * @return CRMV data.
     */
    public String getCRMV() {
        return CRMV;
    }

    /**
     * Returns the veterinarian establishment.
     * @return Establishment.
     */
    public Establishment getEstablishment() {
        return establishment;
    }

    /**
     * Returns the veterinarian expertise field.
     * @return Expertise field.
     */
    public String getExpertise() {
        return expertise;
    }

    /** Returns the signature of the veterinarian.
     * @return Signature.
     */
    public Photo getSignature() {
        return signature;
    }

    @Override
    public Predicate<Veterinarian> getPredicate(String keyword){
        return new StringPredicate(keyword);
    }

    /**
     * Return the veterinarian analist label.
     * @return <code>true</code> if is a analist or <code>false</code> if not.
     */
    public Boolean isAnalist() {
        return analist;
    }

    /**
     * Sets or unset the veterinarian as an analist.
     * @param analist {@code true} if veterinarian is an analist or {@code false} if not.
     */
    public void setAnalist(Boolean analist) {
        this.analist = analist;
    }

    /**
     * Sets a new CRMV for the veterinarian.
     * @param CRMV New CRMV.
     */
    public void setCRMV(String CRMV) {
        this.CRMV = CRMV;
    }

    /**
     * Sets a new establishment for the veterinarian.
     * @param establishment New establishment.
     */
    public void setEstablishment(Establishment establishment) {
        this.establishment = establishment;
    }

    /**
     * Sets a new expertise field.
     * @param expertise New expertise field.
     */
    public void setExpertise(String expertise) {
        this.expertise = expertise;
    }

    /**
     * Sets a new signature.
     * @param signature New signature.
     */
    public void setSignature(Photo signature) {
        this.signature = signature;
    }

    @Override
    public int compareTo(Veterinarian veterinarian) {
        // A null argument counts as an empty name; this veterinarian's own name is passed through
        // unchanged.
        return StringOperator.compareNormalized(
                getName(),
                veterinarian != null ? veterinarian.getName() : ""
        );
    }

    /**
     * Predicate class for filter veterinarian in search field
     */
    public static class StringPredicate implements Predicate<Veterinarian>{
        private final String keyword;

        public StringPredicate(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public boolean test(Veterinarian veterinarian) {
            // An empty keyword matches every veterinarian, and a null keyword throws
            // NullPointerException.
            if (keyword.isEmpty()) return true;
            if (StringOperator.containsNormalized(veterinarian.getName(), keyword)) return true;

            // Email is checked first, then CRMV.
            if (veterinarian.getEmail() != null
                    && StringOperator.containsNormalized(veterinarian.getEmail(), keyword)) {
                return true;
            }
            if (veterinarian.getCRMV() != null) {
                return StringOperator.containsNormalized(veterinarian.getCRMV(), keyword);
            }
            return false;
        }
    }
}

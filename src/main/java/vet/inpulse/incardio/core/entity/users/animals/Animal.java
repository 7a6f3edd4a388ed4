package vet.inpulse.incardio.core.entity.users.animals;

import com.google.gson.annotations.Expose;

import java.util.Calendar;
import java.util.function.Predicate;

import vet.inpulse.incardio.core.entity.BaseEntity;
import vet.inpulse.incardio.core.entity.StringFilterable;
import vet.inpulse.incardio.core.entity.users.Gender;
import vet.inpulse.incardio.core.entity.users.Photo;
import vet.inpulse.incardio.core.entity.users.people.Owner;
import vet.inpulse.incardio.core.utils.StringOperator;

public class Animal extends BaseEntity implements Comparable<Animal>, StringFilterable<Animal> {

    @Expose private Calendar birthdate;
    @Expose private AnimalBreed breed;
    @Expose private String customBreed; // Raça personalizada
    @Expose private String customSpecies; // Espécie personalizada
    @Expose private Gender gender;
    /**
     * Defaults to false, whatever breed is set.
     */
    @Expose private boolean mixedBreed = false;
    @Expose private String name;
    /**
     * Starts null. Setting an owner here does not add this animal to the owner's list, so both
     * sides must be updated separately.
     */
    @Expose private Owner owner = null;
    @Expose private Photo photo;
    /**
     * Defaults to 0.0; neither the unit nor a range is enforced.
     */
    @Expose private double weight;
    @Expose private AnimalSpecies species;

    /**
     * Creates a new instance of <code>Animal</code>.
     * @param name Name.
     */
    public Animal(String name) {
        this.name = name;
        // Gender defaults to MALE, so getGender is never null unless setGender(null) is called.
        this.gender = Gender.MALE;
    }

    /**
     * Returns the animal birthdate.
     * Pode ser nulo.
     * @return Birthdate.
     */
    public Calendar getBirthdate() {
        return birthdate;
    }

    /**
     * Returns the animal breed.
     * @return <code>AnimalBreed</code> animal breed.
     */
    public AnimalBreed getBreed() {
        return breed;
    }

    /**
     * Retorna a raça personalizada.
     * @return Raça personalizada.
     */
    public String getCustomBreed() {
        return customBreed;
    }

    /**
     * Retorna a espécie personalizada.
     * @return Espécie personalizada.
     */
    public String getCustomSpecies() {
        return customSpecies;
    }

    /**
     * Returns the animal gender.
     * @return <code>Gender</code> animal gender.
     */
    public Gender getGender() {
        return gender;
    }

    /**
     * Returns the animal name.
     * @return Name.
     */
    public String getName() {
        return name;
    }

    /**
     * Recover the animal owner.
     * @return <code>Owner</code> animal owner.
     */
    public Owner getOwner() {
        return owner;
    }

    /**
     * Returns the animal photo.
     * @return <code>Photo</code> animal photo.
     */
    public Photo getPhoto() {
        return photo;
    }

    @Override
    public Predicate<Animal> getPredicate(String keyword){
        return new AnimalPredicate(keyword);
    }

    /**
     * Returns the animal species.
     * @return <code>AnimalSpecies</code> species.
     */
    public AnimalSpecies getSpecies() {
        return this.species;
    }

    /**
     * Returns the animal weight.
     * @return Weight.
     */
    public double getWeight() {
        return weight;
    }

    /**
     * Identifies whether the animal breed is mixed or not.
     * @return <code>true</code> if is mixed or <code>false</code> if not.
     */
    public boolean isMixedBreed() {
        return mixedBreed;
    }

    /**
     * Sets a new birthdate.
     * @param birthdate New birthdate.
     */
    public void setBirthdate(Calendar birthdate) {
        this.birthdate = birthdate;
    }

    /**
     * Sets a new breed.
     * @param breed New breed.
     */
    public void setBreed(AnimalBreed breed) {
        this.breed = breed;
    }

    /**
     * Define a raça personalizada.
     * @param customBreed Raça personalizada.
     */
    public void setCustomBreed(String customBreed) {
        this.customBreed = customBreed;
    }

    /**
     * Define a espécie personalizada.
     * @param customSpecies Espécie personalizada.
     */
    public void setCustomSpecies(String customSpecies) {
        this.customSpecies = customSpecies;
    }

    /**
     * Sets a new gender.
     * @param gender New gender.
     */
    public void setGender(Gender gender) {
        this.gender = gender;
    }

    /**
     * Sets a new mixed breed.
     * @param mixedBreed New mixed breed.
     */
    public void setMixedBreed(boolean mixedBreed) {
        this.mixedBreed = mixedBreed;
    }

    /**
     * Sets a new name.
     * @param name New name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets a new owner.
     * @param owner New owner.
     */
    public void setOwner(Owner owner) {
        this.owner = owner;
    }

    /**
     * Sets a new photo to the animal.
     * @param photo New photo.
     */
    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    /**
     * Sets a new species.
     * @param species Species.
     */
    public void setSpecies(AnimalSpecies species) {
        this.species = species;
    }

    /**
     * Sets a new weight.
     * @param weight New weight.
     */
    public void setWeight(double weight) {
        this.weight = weight;
    }

    @Override
    public int compareTo(Animal animal) {
        // A null argument counts as an empty name; this animal's own name is passed through
        // unchanged.
        return StringOperator.compareNormalized(
            getName(),
            animal != null ? animal.getName() : ""
        );
    }

    /**
     * Non-static inner class, so each predicate holds the animal that created it even though test
     * uses only its argument.
     */
    public class AnimalPredicate implements Predicate<Animal> {

        String keyword;

        public AnimalPredicate(String keyword){
            this.keyword = keyword;
        }

        @Override
        public boolean test(Animal animal) {
            // An empty keyword matches every animal, and a null keyword throws
            // NullPointerException.
            if(this.keyword.isEmpty()) {
                return true;
            }

            if(StringOperator.containsNormalized(animal.getName(), keyword)) {
                return true;
            } else {
                // Breed matching goes through the breed's own contains, not containsNormalized
                // like the name and owner checks.
                AnimalBreed breed = animal.getBreed();

                if(breed != null) {
                    if(breed.contains(keyword)) {
                        return true;
                    }
                }

                // The owner name is checked last, and a missing owner means no match. Species,
                // custom breed and custom species are never searched.
                return animal.getOwner() != null && StringOperator.containsNormalized(animal.getOwner().getName(), keyword);
            }
        }
    }
}

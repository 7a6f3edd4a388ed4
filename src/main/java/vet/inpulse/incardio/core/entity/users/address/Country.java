package vet.inpulse.incardio.core.entity.users.address;

import com.google.gson.annotations.Expose;

/**
 * A country, keyed by its acronym. Renders as its name, which the queries match on.
 */
public class Country {
    @Expose private final String name;
    @Expose private final String acronym;

    public Country(String name, String acronym) {
        this.name = name;
        this.acronym = acronym;
    }

    public String getName() { return name; }
    public String getAcronym() { return acronym; }

    @Override
    public String toString() {
        return name;
    }
}

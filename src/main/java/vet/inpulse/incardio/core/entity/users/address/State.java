package vet.inpulse.incardio.core.entity.users.address;

import com.google.gson.annotations.Expose;

/**
 * A state of a country. Renders as its name, which the queries match on.
 */
public class State {
    @Expose private final String name;
    @Expose private final String acronym;
    @Expose private final int id;

    public State(String name, String acronym, int id) {
        this.name = name;
        this.acronym = acronym;
        this.id = id;
    }

    public String getName() { return name; }
    public String getAcronym() { return acronym; }
    public int getId() { return id; }

    @Override
    public String toString() {
        return name;
    }
}

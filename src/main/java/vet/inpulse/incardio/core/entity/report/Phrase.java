/*
 * A BaseEntity that holds a report phrase: an acronym, a title, a description and a particular
 * flag, each with a plain getter and setter. The three-argument constructor leaves particular
 * false, and the no-argument constructor leaves every field at its default, with the strings null.
 */
package vet.inpulse.incardio.core.entity.report;

import vet.inpulse.incardio.core.entity.BaseEntity;

public class Phrase extends BaseEntity {
    private boolean particular;
    private String acronym;
    private String title;
    private String description;


    public Phrase (String acronym, String title, String description) {
        this.acronym = acronym;
        this.title = title;
        this.description = description;
    }

    public String getAcronym() {
        return acronym;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public boolean isParticular() {
        return particular;
    }

    public void setAcronym(String acronym) {
        this.acronym = acronym;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setParticular(boolean particular) {
        this.particular = particular;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Phrase() {}

}

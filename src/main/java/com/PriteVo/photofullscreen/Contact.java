/*
 * Holds one contact's id, name and number as passed to the constructor; only the name has a
 * getter.
 */
package com.PriteVo.photofullscreen;

/**
 * One entry of the contact list.
 */
public class Contact {
    String id;
    String Name;
    String number;

    public Contact(String id, String Name, String number)
    {
        this.id=id;
        this.Name=Name;
        this.number=number;
    }

    public String getName() {
        return Name;
    }
}

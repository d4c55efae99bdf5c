/*
 * Contact entry identified by contact id and type, holding a position, coordinates and a list of
 * listings. getFilteredContacts drops the users in AppState's excludedListings and hiddenListings
 * from that list before returning it. equals and hashCode use only contactId and type, so two
 * Contacts that share those match in hash-based collections whatever their other fields.
 */
package com.dradedor.saumo.model;

import com.dradedor.saumo.network.AppState;

import java.util.ArrayList;

public class Contact {
    private int type;
    private int contactId;
    private int position = 0;
    private ArrayList allContacts = new ArrayList();
    private ArrayList contacts = new ArrayList();
    private Double latitude = 0.0;
    private Double longitude = 0.0;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * Retourne les contacts filtrés
     */
    public ArrayList<Listing> getFilteredContacts() {
        // This is the stored list itself, not a copy. removeAll drops the users in excludedListings
        // and hiddenListings from it permanently.
        ArrayList<Listing> contacts = this.contacts;

        if(AppState.getInstance().excludedListings != null) {
            // removeAll matches by Listing.equals, so every entry equal to an excluded listing is
            // dropped.
            contacts.removeAll(AppState.getInstance().excludedListings);
        }

        if(AppState.getInstance().hiddenListings != null) {
            contacts.removeAll(AppState.getInstance().hiddenListings);
        }

        return contacts;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public boolean equals(Object o){
        Contact otherContact = (Contact)o;
        return (otherContact.contactId == this.contactId && otherContact.type == this.type);
    }

    @Override
    public int hashCode(){
        // Example: contactId 5 and type 2 hash to (5 + 31) * 31 + 2 = 1118.
        return (this.contactId + 31)*31 + this.type;
    }
}

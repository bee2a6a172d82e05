package com.synora.android.v2.newsletter.model;

/**
 * Parsed by Gson from the contact suggestions response in FetchContactsListTask.
 */
public class ContactsData {

    public Contact getContact() {
        return null;
    }

    public static class Contact {
    }
}

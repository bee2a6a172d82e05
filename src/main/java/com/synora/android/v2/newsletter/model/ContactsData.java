package com.synora.android.v2.newsletter.model;

import java.util.List;

/**
 * Parsed by Gson from the contact suggestions response in FetchContactsListTask: the suggested
 * contacts sit under contact.contacts.
 */
public class ContactsData {

    public Contact contact;

    public Contact getContact() {
        return contact;
    }

    public static class Contact {
        public List<NewsletterContact> contacts;

        public List<NewsletterContact> getContacts() {
            return contacts;
        }
    }
}

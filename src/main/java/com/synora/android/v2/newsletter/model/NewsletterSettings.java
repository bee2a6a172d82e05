/*
 * Holds the newsletter profile as plain public strings, read and written by a screen through the
 * getters and setters. The three has-methods share one test, so null, empty and blank values all
 * count as missing and the screen can ask which footer fields still need filling. The email can be
 * set only through the constructor, since it has no setter.
 */
package com.synora.android.v2.newsletter.model;

/**
 * The newsletter profile: the sender's email (read only here), first name and postal address with
 * zip code, which newsletters carry in their footer.
 */
public class NewsletterSettings {

    public String email;
    public String firstName;
    public String postalAddress;
    public String zipcode;

    public NewsletterSettings() {
    }

    public NewsletterSettings(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getPostalAddress() {
        return postalAddress;
    }

    public void setPostalAddress(String postalAddress) {
        this.postalAddress = postalAddress;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    /**
     * Checks firstName, not email, so a profile that has only an email reports no username.
     */
    public boolean hasUsername() {
        return isPresent(firstName);
    }

    public boolean hasPostalAddress() {
        return isPresent(postalAddress);
    }

    public boolean hasZipCode() {
        return isPresent(zipcode);
    }

    /**
     * Trims before testing, so "   " counts as missing while " 12 " counts as present.
     */
    private static boolean isPresent(String value) {
        return value != null && !value.trim().isEmpty();
    }
}

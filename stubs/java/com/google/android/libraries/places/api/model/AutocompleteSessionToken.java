// Stand-in for the Google Places SDK (com.google.android.libraries.places) at the API this app
// calls: the served places AAR (6.x) no longer has it. Own code written from the callers; only
// the members they use. It answers from the small place list in PlaceList.
package com.google.android.libraries.places.api.model;

import java.util.UUID;

public final class AutocompleteSessionToken {

    private final String token;

    private AutocompleteSessionToken(String token) {
        this.token = token;
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken(UUID.randomUUID().toString());
    }

    @Override
    public String toString() {
        return token;
    }
}

// Stand-in for the Google Places SDK (com.google.android.libraries.places) at the API this app
// calls: the served places AAR (6.x) no longer has it. Own code written from the callers; only
// the members they use. It answers from the small place list in PlaceList.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.Locale;

/** A search match; the texts mark the matched parts of the query with the given style. */
public final class AutocompletePrediction {

    private final String placeId;
    private final String primaryText;
    private final String secondaryText;
    private final String query;

    public AutocompletePrediction(String placeId, String primaryText, String secondaryText, String query) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.query = query;
    }

    public String getPlaceId() {
        return placeId;
    }

    public SpannableString getPrimaryText(CharacterStyle matchStyle) {
        return styled(primaryText, matchStyle);
    }

    public SpannableString getFullText(CharacterStyle matchStyle) {
        return styled(primaryText + ", " + secondaryText, matchStyle);
    }

    private SpannableString styled(String text, CharacterStyle matchStyle) {
        SpannableString spannable = new SpannableString(text);
        if (matchStyle == null || query == null || query.isEmpty()) {
            return spannable;
        }
        String lowerText = text.toLowerCase(Locale.ROOT);
        String lowerQuery = query.toLowerCase(Locale.ROOT);
        int from = lowerText.indexOf(lowerQuery);
        while (from >= 0) {
            spannable.setSpan(CharacterStyle.wrap(matchStyle), from, from + lowerQuery.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = lowerText.indexOf(lowerQuery, from + lowerQuery.length());
        }
        return spannable;
    }
}

// Stand-in for Google Play services places' AutocompletePrediction: one suggested place for typed
// text. The texts come from a geocoded address: primary = first part of its address, secondary = the
// rest; the place id is the full address, which GeoDataClient.getPlaceById geocodes again.
package com.google.android.gms.location.places;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

import java.util.Locale;

public final class AutocompletePrediction {
    private final String query;
    private final String fullText;
    private final String primaryText;
    private final String secondaryText;

    AutocompletePrediction(String query, String fullText) {
        this.query = query;
        this.fullText = fullText;
        int comma = fullText.indexOf(", ");
        this.primaryText = comma < 0 ? fullText : fullText.substring(0, comma);
        this.secondaryText = comma < 0 ? "" : fullText.substring(comma + 2);
    }

    public String getPlaceId() {
        return fullText;
    }

    public CharSequence getFullText(CharacterStyle matchStyle) {
        return styled(fullText, matchStyle);
    }

    public CharSequence getPrimaryText(CharacterStyle matchStyle) {
        return styled(primaryText, matchStyle);
    }

    public CharSequence getSecondaryText(CharacterStyle matchStyle) {
        return styled(secondaryText, matchStyle);
    }

    /**
     * The style, when given, marks where the typed text occurs.
     */
    private CharSequence styled(String text, CharacterStyle matchStyle) {
        int at = text.toLowerCase(Locale.ROOT).indexOf(query.toLowerCase(Locale.ROOT));
        if (matchStyle == null || at < 0 || query.isEmpty()) {
            return text;
        }
        SpannableString s = new SpannableString(text);
        s.setSpan(CharacterStyle.wrap(matchStyle), at, at + query.length(), 0);
        return s;
    }
}

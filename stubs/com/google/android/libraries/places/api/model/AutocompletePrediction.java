// Stand-in for the Google Places SDK (not served): one autocomplete suggestion.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

public class AutocompletePrediction {
    private final String placeId, primary, secondary, full;

    public AutocompletePrediction(String placeId, String primary, String secondary, String full) {
        this.placeId = placeId;
        this.primary = primary;
        this.secondary = secondary;
        this.full = full;
    }

    public String getPlaceId() {
        return placeId;
    }

    public SpannableString getPrimaryText(CharacterStyle style) {
        return styled(primary, style);
    }

    public SpannableString getSecondaryText(CharacterStyle style) {
        return styled(secondary, style);
    }

    public SpannableString getFullText(CharacterStyle style) {
        return styled(full, style);
    }

    private static SpannableString styled(String text, CharacterStyle style) {
        SpannableString s = new SpannableString(text);
        // The style covers the whole text here, unlike the Places SDK, which styles only the parts
        // matching the query.
        if (style != null) s.setSpan(CharacterStyle.wrap(style), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}

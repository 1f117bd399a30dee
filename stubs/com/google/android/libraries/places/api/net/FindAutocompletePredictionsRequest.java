// Stand-in for the Google Places SDK (not served): asks for suggestions for a typed query.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;

public final class FindAutocompletePredictionsRequest {
    String query, country;
    AutocompleteSessionToken sessionToken;

    private FindAutocompletePredictionsRequest() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final FindAutocompletePredictionsRequest r = new FindAutocompletePredictionsRequest();

        public Builder setQuery(String query) {
            r.query = query;
            return this;
        }

        public Builder setCountry(String country) {
            r.country = country;
            return this;
        }

        /**
         * The bounds are dropped here, unlike the Places SDK, whose request keeps the location
         * bias for the search.
         */
        public Builder setLocationBias(RectangularBounds bounds) {
            return this;
        }

        public Builder setSessionToken(AutocompleteSessionToken token) {
            r.sessionToken = token;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return r;
        }
    }
}

// Stand-in for the Google Places SDK (not served): the area that suggestions are biased to. The app
// only ever passes null, so it carries nothing.
package com.google.android.libraries.places.api.model;

public final class RectangularBounds {
    private RectangularBounds() {
    }
}

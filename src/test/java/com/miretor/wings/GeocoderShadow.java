package com.miretor.wings;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.Locale;

/**
 * Host part for Robolectric: the device's geocoder (a network service on a phone), which answers with
 * a street in the UAE at whatever point it is asked (Robolectric's own finds nothing).
 */
@Implements(Geocoder.class)
public class GeocoderShadow {

    @Implementation
    protected List<Address> getFromLocation(double lat, double lon, int max) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, String.format(Locale.US, "Street at %.4f, %.4f", lat, lon));
        address.setCountryCode("AE");
        address.setLatitude(lat);
        address.setLongitude(lon);
        return List.of(address);
    }
}

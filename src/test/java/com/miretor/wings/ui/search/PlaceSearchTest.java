package com.miretor.wings.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.miretor.wings.AppDriver;
import com.miretor.wings.ui.HomeActivity;
import com.yuborexpress.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/** An address chosen through Places search (the pickup found by name, its details from the server, back on the New booking screen), the map at the device's location, a cancelled pick. */
@RunWith(RobolectricTestRunner.class)
public class PlaceSearchTest {

    /** Opens the pickup step's place screen from the New booking screen. */
    public static PlaceListNewSDKActivity openPickup(AppDriver app) throws Exception {
        app.settle().findViewById(R.id.fromAddress).findViewById(R.id.title).performClick();
        return app.waitFor(PlaceListNewSDKActivity.class);
    }

    /** Signs in with the device in Dubai Marina, opens the pickup at that point and completes its form. */
    public static AppDriver pickupFormAtTheDevice(String email) throws Exception {
        deviceAt(25.0805, 55.1403);
        AppDriver app = AppDriver.launchSignedIn(email, "Secret#123");
        openPickup(app);
        app.waitUntil(a -> a.findViewById(R.id.btn_done_address).isShown(), "the device's location on the map");
        completeForm(app, "Marina Heights");
        return app;
    }

    /** Confirms the point shown on the map, waits for the form the server's location details fill, completes it. */
    public static void completeForm(AppDriver app, String building) throws Exception {
        app.click(R.id.btn_done_address);
        app.waitUntil(a -> ((TextView) a.findViewById(R.id.et_city)).length() > 0, "the city from the location details");
        app.type(R.id.et_building, building);
        app.type(R.id.et_apartment, "12");
    }

    /** The text of a view inside a part of the screen. */
    public static String shown(Activity activity, int part, int id) {
        return ((TextView) activity.findViewById(part).findViewById(id)).getText().toString();
    }

    /** The device knows where it is: location on, permission granted, a fix at that point. */
    public static void deviceAt(double lat, double lon) {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE));
        locations.setLocationEnabled(true);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        locations.simulateLocation(fix);
    }

    @Test
    public void aSearchedPlaceBecomesThePickup() throws Exception {
        AppDriver app = AppDriver.launchSignedIn("search@example.com", "Secret#123");
        PlaceListNewSDKActivity places = openPickup(app);
        app.type(R.id.autoComplete, "mall of the");
        ListView list = places.findViewById(R.id.mSearchListView);
        app.waitUntil(a -> list.getCount() > 0, "predictions");
        assertEquals("Mall of the Emirates", ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getText().toString());
        list.performItemClick(null, 0, 0);
        app.waitUntil(a -> ((TextView) a.findViewById(R.id.tv_address_map)).getText().toString().contains("25.1181, 55.2006"), "the place on the map");
        completeForm(app, "Tower 2");
        app.click(R.id.btn_done);
        HomeActivity home = app.waitFor(HomeActivity.class);
        assertEquals("Tower 2, Dubai Marina, Dubai", shown(home, R.id.completedFromAddressView, R.id.description));
        assertEquals("Test Customer", shown(home, R.id.completedFromAddressView, R.id.title));
    }

    @Test
    public void theNewBookingMapCentresOnTheDevicesLocation() throws Exception {
        deviceAt(25.1972, 55.2744);
        AppDriver app = AppDriver.launchSignedIn("here@example.com", "Secret#123");
        SupportMapFragment map = (SupportMapFragment) app.waitFor(HomeActivity.class).getSupportFragmentManager()
                .findFragmentById(R.id.screen_default_container).getChildFragmentManager().findFragmentById(R.id.map);
        LatLng here = new LatLng(25.1972, 55.2744);
        LatLng[] at = new LatLng[1];
        app.waitUntil(a -> {
            map.getMapAsync(m -> at[0] = m.getCameraPosition().target);
            return here.equals(at[0]);
        }, "the map at the device's location");
    }

    @Test
    public void aCancelledReopenedPickupShowsThePickupStepAgain() throws Exception {
        AppDriver app = pickupFormAtTheDevice("reopen@example.com");
        app.click(R.id.btn_done);
        app.waitFor(HomeActivity.class);
        app.click(R.id.completedFromAddressView);
        app.waitFor(PlaceListNewSDKActivity.class);
        app.click(R.id.btn_cancel);
        assertTrue(app.waitFor(HomeActivity.class).findViewById(R.id.fromAddress).isShown());
    }
}

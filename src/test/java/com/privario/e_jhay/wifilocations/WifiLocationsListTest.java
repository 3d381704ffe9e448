/*
 * Robolectric tests that drive WifiLocationsList and WifiLocation through their views and check
 * that the list view, the static label and point lists and the database table agree. start builds
 * a new list activity and returns its ListView. seed inserts two rows, then builds the activity
 * again. open launches WifiLocation from the intent the list activity started last. The static
 * lists outlive each activity, so some tests call start again to check the state after a rebuild.
 */
package com.privario.e_jhay.wifilocations;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static com.privario.e_jhay.wifilocations.WifiLocationsList.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.location.*;
import android.os.Looper;
import android.view.View;
import android.widget.*;
import java.io.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class WifiLocationsListTest {
    /**
     * These match LatLng.toString for the test coordinates, so they compare equally with the
     * stored text and with locationLatLng.
     */
    static final String HOME = "lat/lng: (51.5074,-0.1278)", CAFE = "lat/lng: (-33.8688,151.2093)";

    static ListView start() {
        return Robolectric.buildActivity(WifiLocationsList.class).setup().get().findViewById(R.id.wifiLocationList);
    }

    static ListView seed() {
        // This runs the list activity's setup before the insert uses wifiLocationDB.
        start();
        wifiLocationDB.execSQL("INSERT INTO wifiLocationsTable VALUES (?, ?), (?, ?)", new Object[]{"Home", HOME, "Cafe", CAFE});
        return start();
    }

    static WifiLocation open(ListView list) {
        // The launching intent carries the tapped position's extra, or none when it comes from the
        // add menu.
        return Robolectric.buildActivity(WifiLocation.class, shadowOf((WifiLocationsList) list.getContext()).getNextStartedActivity()).setup().get();
    }

    @Test
    public void startListsStoredLocationsInTableOrder() {
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // stderr is captured so the last assert can check that no "OutOfBounds" text was printed.
        System.setErr(new PrintStream(err));
        assertEquals(0, start().getCount());
        // Position 1 is Cafe because the rows were inserted as Home, then Cafe.
        assertEquals("Cafe", seed().getItemAtPosition(1));
        assertEquals("[" + HOME + ", " + CAFE + "]", locationLatLng.toString());
        assertFalse(err.toString().contains("OutOfBounds"));
    }

    @Test
    public void yesDeletesLocationFromListAndDatabase() {
        ListView list = seed();
        // A long click on position 0 targets Home and opens the confirm dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the main looper lets posted work finish before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getCount());
        assertEquals("[" + CAFE + "]", locationLatLng.toString());
        start();
        assertEquals("[Cafe]", wifiLocations.toString());
    }

    @Test
    public void tapShowsStoredLocation() {
        ListView list = seed();
        list.performItemClick(null, 1, 1);
        WifiLocation location = open(list);
        EditText label = location.findViewById(R.id.label);
        assertEquals("Cafe", label.getText().toString());
        assertFalse(label.isEnabled());
        assertEquals(CAFE, ((TextView) location.findViewById(R.id.point)).getText().toString());
        assertEquals(View.GONE, location.findViewById(R.id.save).getVisibility());
    }

    @Test
    public void addSavesLabelAtLastKnownFix() {
        ListView list = start();
        shadowOf((WifiLocationsList) list.getContext()).clickMenuItem(R.id.add);
        WifiLocation location = open(list);
        View save = location.findViewById(R.id.save);
        EditText label = location.findViewById(R.id.label);
        label.setText("Home");
        // No permission yet, so this click only requests it.
        save.performClick();
        assertEquals(ACCESS_FINE_LOCATION, shadowOf(location).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(location.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        save.performClick();
        // Permission is now granted but the GPS provider has no fix yet.
        assertEquals("No location known yet", ShadowToast.getTextOfLatestToast());
        Location fix = new Location(GPS_PROVIDER);
        fix.setLatitude(51.5074);
        fix.setLongitude(-0.1278);
        shadowOf(location.getSystemService(LocationManager.class)).setLastKnownLocation(GPS_PROVIDER, fix);
        label.setText("");
        // With a fix present, the empty label takes the other toast branch.
        save.performClick();
        assertEquals("Enter a label", ShadowToast.getTextOfLatestToast());
        label.setText("Home");
        save.performClick();
        assertTrue(location.isFinishing());
        // The adapter was notified, so the list shows the new row without a rebuild.
        assertEquals(1, list.getCount());
        start();
        assertEquals("[" + HOME + "]", locationLatLng.toString());
        assertEquals("[Home]", wifiLocations.toString());
    }
}

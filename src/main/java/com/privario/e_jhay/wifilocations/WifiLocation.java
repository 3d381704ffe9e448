/*
 * Shows one stored location read-only when it is started with a "locationPosition" extra.
 * Otherwise it saves the typed label at the GPS provider's last known fix. A save writes the row
 * to wifiLocationsTable and appends to WifiLocationsList's static label and point lists, then
 * refreshes that list's adapter and finishes. Both lists are read by one index, so they must grow
 * together.
 */
package com.privario.e_jhay.wifilocations;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

public class WifiLocation extends AppCompatActivity {
    EditText label;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_location);
        label = findViewById(R.id.label);

        // A tapped location is only shown.
        int position = getIntent().getIntExtra("locationPosition", -1);
        // -1 is the default when no extra is present, so it selects add mode.
        if (position != -1) {
            label.setText(WifiLocationsList.wifiLocations.get(position));
            label.setEnabled(false);
            ((TextView) findViewById(R.id.point)).setText(WifiLocationsList.locationLatLng.get(position).toString());
            findViewById(R.id.save).setVisibility(View.GONE);
        }
    }

    public void save(View view) {
        // Without permission, the first tap only requests it (request code 1) and returns, so the
        // user must tap again after granting.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            return;
        }
        String name = label.getText().toString();
        Location location = ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (name.isEmpty() || location == null) {
            // The label is checked first, so when both the label and the fix are missing the toast
            // says "Enter a label".
            Toast.makeText(this, name.isEmpty() ? "Enter a label" : "No location known yet", Toast.LENGTH_SHORT).show();
            return;
        }
        LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
        // The values bind by column order: the label, then the point's text, e.g. "lat/lng:
        // (51.5074,-0.1278)".
        WifiLocationsList.wifiLocationDB.execSQL("INSERT INTO wifiLocationsTable VALUES (?, ?)", new Object[]{name, point.toString()});
        // Appending to both lists keeps index i of each on the same entry, which the read-only
        // path relies on.
        WifiLocationsList.wifiLocations.add(name);
        WifiLocationsList.locationLatLng.add(point);
        WifiLocationsList.wifiLocationsAdapter.notifyDataSetChanged();
        finish();
    }
}

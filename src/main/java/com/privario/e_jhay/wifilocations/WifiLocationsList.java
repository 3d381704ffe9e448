/*
 * Shows the saved wifi locations by label in a list, loading labels and coordinates from a private
 * SQLite table into two parallel lists that share indexes with the table's row order. Tapping a
 * row opens WifiLocation with that row's index. Long-pressing a row asks for confirmation, then
 * deletes that row from the table and from both lists. The menu's add item opens WifiLocation for
 * a new entry. The lists, adapter and database are package-visible static fields.
 */
package com.privario.e_jhay.wifilocations;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class WifiLocationsList extends AppCompatActivity {
    /**
     * Labels shown in the list; index i matches locationLatLng index i and the i-th table row.
     */
    static ArrayList<String> wifiLocations;
    /**
     * Coordinates parsed from each row's point text, in the same order as wifiLocations.
     */
    static ArrayList<LatLng> locationLatLng;
    static ArrayAdapter wifiLocationsAdapter;
    /**
     * Opened further down in onCreate; the delete handler uses it only after a confirmed long
     * press.
     */
    static SQLiteDatabase wifiLocationDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_locations);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        final ListView wifiLocationListView = findViewById(R.id.wifiLocationList);
        // Rebuilt on every onCreate, so recreating the activity reloads the rows instead of
        // appending duplicates.
        wifiLocations = new ArrayList<>();

        locationLatLng = new ArrayList<LatLng>();

        // The adapter wraps wifiLocations itself, so list edits show once notifyDataSetChanged is
        // called.
        wifiLocationsAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, wifiLocations);
        wifiLocationListView.setAdapter(wifiLocationsAdapter);

        wifiLocationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent i = new Intent(getApplicationContext(), WifiLocation.class);

                // The position doubles as the index into both lists and into the table's row
                // order.
                i.putExtra("locationPosition", position);
                startActivity(i);

            }
        });

        wifiLocationListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {

                // The No button has no listener and only dismisses the dialog.
                new AlertDialog.Builder(WifiLocationsList.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Are you sure?")
                        .setMessage("Do you want to delete this wifi location?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The label is read before the lists are changed, since removing
                                // first would shift a different label into this position. Only the
                                // row at this position in table order is deleted.
                                wifiLocationDB.execSQL("DELETE FROM wifiLocationsTable WHERE rowid = (SELECT rowid FROM wifiLocationsTable LIMIT 1 OFFSET ?)", new Object[]{position});
                                Log.i("Location Deleted", wifiLocations.get(position));
                                wifiLocations.remove(position);
                                locationLatLng.remove(position);
                                // Redraws the list after the entry is removed.
                                wifiLocationsAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
                // Returning true consumes the long press, so the tap listener does not also open
                // the location.
                return true;
            }
        });

        try {
            wifiLocationDB = this.openOrCreateDatabase("WifiLocationDB", MODE_PRIVATE, null);
            // Both columns are text; point holds the coordinate string that the loop below parses.
            wifiLocationDB.execSQL("CREATE TABLE IF NOT EXISTS wifiLocationsTable (label VARCHAR, point VARCHAR)");


            Cursor c = wifiLocationDB.rawQuery("SELECT * FROM wifiLocationsTable",null);


            int labelIndex = c.getColumnIndex("label");
            int pointIndex = c.getColumnIndex("point");

            // On an empty table the cursor is already after the last row, so the loop body never
            // runs.
            c.moveToFirst();



            while (!c.isAfterLast()) {
                Log.i("Location: label", c.getString(labelIndex));
                Log.i("Location: point", c.getString(pointIndex));
                // The point text is split on the comma into a latitude part and a longitude part;
                // after the loop below logs them, the first 10 characters ("lat/lng: (") are
                // dropped from the first part and the last character (")") from the second.
                String input = c.getString(pointIndex);
                String[] splitStringArray = input.split(",");


                for (int i = 0; i < splitStringArray.length; i++) {
                    Log.i("split item: ", i + " " + splitStringArray[i]);
                }
                // strip the text around the stored coordinates, leaving latitude and longitude
                splitStringArray[0] = splitStringArray[0].substring(10, splitStringArray[0].length());
                splitStringArray[1] = splitStringArray[1].substring(0, splitStringArray[1].length() - 1);


                Log.i("Latitude", splitStringArray[0]);
                Log.i("Longitude", splitStringArray[1]);

                wifiLocations.add(c.getString(labelIndex));
                // For example, "lat/lng: (12.5,-3.25)" yields 12.5 and -3.25. Text that does not
                // parse throws, and the catch below ends loading, keeping the rows already added.
                locationLatLng.add(new LatLng(Double.valueOf(splitStringArray[0]), Double.valueOf(splitStringArray[1])));
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            // Open, query and parse failures are only printed, leaving the list with whatever
            // loaded before the failure.
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_wifi_locations, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean goToLocation = false;
        if (item.getItemId() == R.id.add) {
            Intent i = new Intent(getApplicationContext(), WifiLocation.class);
            // Sends the index of the current last entry: 2 when three locations are saved, and -1
            // when there are none.
            i.putExtra("newLocationPosition", wifiLocations.size()-1);

            startActivity(i);

            goToLocation = true;
        } else {

            // Other items go to the superclass, whose result reports whether it handled them.
            goToLocation = super.onOptionsItemSelected(item);
        }
        return goToLocation;
    }
}

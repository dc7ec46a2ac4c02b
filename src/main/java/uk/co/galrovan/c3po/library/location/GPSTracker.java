/*
 * Takes one snapshot of the device's last known location when constructed and keeps it for the
 * getters; no location updates are requested afterwards. GPS is tried first, and the network
 * provider only when GPS gave nothing. Callers check canGetLocation before trusting the
 * coordinates, and can call showSettingsAlert to offer the user the location settings when it is
 * false.
 */
package uk.co.galrovan.c3po.library.location;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import uk.co.galrovan.droid.library.R;

/**
 * GPSTracker
 *
 * Reads the last known location from the GPS provider, or else the network provider.
 */
public class GPSTracker {

    private Context _context;
    private Location _location;
    private boolean _canGetLocation;

    public GPSTracker(Context context)
    {
        _context = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Order matters: once GPS yields a location, the null check skips the network
            // provider, while a disabled provider or a null last location moves on to the next
            // one.
            for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
                if (_location == null && locationManager.isProviderEnabled(provider)) {
                    _location = locationManager.getLastKnownLocation(provider);
                }
            }
        } catch (SecurityException ex) {
            // Without the location permission no location can be had
        }
        // Fixed at construction, so a location that becomes available later needs a new tracker.
        _canGetLocation = _location != null;
    }

    /** Whether a location was found */
    public boolean canGetLocation()
    {
        return _canGetLocation;
    }

    public double getLatitude()
    {
        // 0 stands for no location, which can't be told apart from a real latitude of 0, so check
        // canGetLocation first.
        return _location != null ? _location.getLatitude() : 0;
    }

    public double getLongitude()
    {
        return _location != null ? _location.getLongitude() : 0;
    }

    /** Asks the user whether to open the location settings */
    public void showSettingsAlert()
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(_context);
        alertDialog.setTitle(R.string.gps_settings_dialog_title);
        alertDialog.setMessage(R.string.gps_settings_dialog_content);
        alertDialog.setPositiveButton(R.string.option_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                _context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton(R.string.option_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }
}

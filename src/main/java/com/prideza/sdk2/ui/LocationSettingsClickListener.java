/*
 * Opens the system location-settings screen from the given activity when its dialog button is
 * pressed, ignoring which dialog and button fired.
 */
package com.prideza.sdk2.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public class LocationSettingsClickListener implements DialogInterface.OnClickListener{


    public final PrinterConnectActivity activity;

    public LocationSettingsClickListener(PrinterConnectActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}

/*
 * Screen that lists printers found by a search and connects to the one the user taps. onCreate
 * wires the list to an adapter, builds a connecting dialog and a search controller, then checks
 * permissions and starts searching. Devices of each transport arrive through the search callbacks
 * and go into the adapter, and a successful connect closes the screen. The progress bar's
 * visibility serves as the is-searching flag that clickSearch reads, so the paths that end or
 * abort a search reset the bar, icon and label together.
 */
package com.prideza.sdk2.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prideza.sdk2.PrinterFinder;
import com.prideza.sdk2.R;
import com.prideza.sdk2.AddDeviceDialog;
import com.prideza.sdk2.PrinterListAdapter;
import com.prideza.sdk2.SearchStateListener;
import com.prideza.sdk2.model.BluetoothPrinterDevice;
import com.prideza.sdk2.model.DeviceFilter;
import com.prideza.sdk2.model.PrinterDevice;
import com.prideza.sdk2.model.SerialPortPrinterDevice;
import com.prideza.sdk2.model.UsbAccessoryPrinterDevice;
import com.prideza.sdk2.model.UsbPrinterDevice;
import com.prideza.sdk2.model.WifiPrinterDevice;
import com.prideza.sdk2.ConnectingDialog;
import com.prideza.sdk2.PrinterSearchController;

public class PrinterConnectActivity extends Activity implements
        AdapterView.OnItemClickListener, SearchStateListener,
        PrinterFinder.SearchPrinterResultListener{

    public ListView listView;

    /**
     * Positions in the ListView index this adapter's items directly in onItemClick.
     */
    public PrinterListAdapter printerAdapter;
    public ProgressBar progressBar;
    public ImageView searchIcon;
    public TextView searchLabel;

    public ConnectingDialog connectingDialog;
    /**
     * Created in onCreate and released in onDestroy; both search control and connecting go through
     * it.
     */
    public PrinterSearchController searchController;

    public PrinterConnectActivity() {
        new DeviceFilter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psdk_activity_printer_connect);


        this.listView = findViewById(R.id.list_view);
        progressBar = findViewById(R.id.progress_search);
        searchIcon = findViewById(R.id.img_search);
        searchLabel = findViewById(R.id.text_search);

        this.printerAdapter = new PrinterListAdapter();

        this.listView.setAdapter(printerAdapter);
        this.listView.setOnItemClickListener(this);

        this.connectingDialog = new ConnectingDialog(this, getString(R.string.connecting));

        // Must exist before checkPermissionsAndSearch runs, since that call starts the search on
        // it immediately when permissions are already granted; the views it updates are also found
        // above.
        this.searchController = new PrinterSearchController(this, this);

        checkPermissionsAndSearch();
    }


    /**
     * Dismisses the connecting dialog and releases the search controller as the activity goes
     * away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.connectingDialog.dismiss();
        this.searchController.release();
    }


    /**
     * Position i indexes the adapter directly; the tapped device goes to the controller to
     * connect.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        PrinterDevice selected = printerAdapter.getItem(i);
        searchController.connect(selected);
    }


    /**
     * On failure a short toast appears and the list stays open so another device can be tried.
     */
    @Override
    public void onConnectResult(boolean connected) {
        if(connected) {
             finish();
        }else {
            Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shows the connecting dialog together with the searching state of the bar, icon and label;
     * hideSearching reverses all four.
     */
    @Override
    public void showSearching() {
        this.connectingDialog.show();
        progressBar.setVisibility(View.VISIBLE);
        searchIcon.setVisibility(View.GONE);
        searchLabel.setText(R.string.searching);
    }

    @Override
    public void hideSearching() {
        this.connectingDialog.dismiss();
        progressBar.setVisibility(View.GONE);
        searchIcon.setVisibility(View.VISIBLE);
        searchLabel.setText(R.string.search);
    }

    /**
     * Picks the permission set by platform level, and below Android 12 also requires a location
     * provider to be on. If any permission is missing the whole set is requested once and the
     * search starts from onRequestPermissionsResult instead of here.
     */
    public final void checkPermissionsAndSearch() {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions = new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.ACCESS_FINE_LOCATION};
        } else {
            permissions = new String[] {
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.ACCESS_FINE_LOCATION};

            // Before Android 12, Bluetooth scanning needs location services switched on
            LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
            boolean gpsEnabled = locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkEnabled = locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off, the user is sent to location settings and the search UI is
            // reset; nothing in this class restarts the search afterwards, so the user must tap
            // search again.
            if(!gpsEnabled && !networkEnabled) {
                new AlertDialog.Builder(this)
                        .setTitle("请打开定位功能")
                        .setMessage("安卓6以上需要启用定位功能后才能连接蓝牙")
                        .setPositiveButton("去打开", new LocationSettingsClickListener(this))
                        .show();
                progressBar.setVisibility(View.GONE);
                searchIcon.setVisibility(View.VISIBLE);
                searchLabel.setText(R.string.search);
                return;
            }
        }


        // Stops at the first missing permission, e.g. with scan granted but connect denied, all
        // three permissions are requested again.
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // onRequestPermissionsResult does not check this request code, so any permission
                // result is treated as the reply to this request.
                requestPermissions(permissions, 100);
              return;
            }
        }

        this.searchController.startSearch(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result is checked, so a denial of any permission keeps the search from starting.
        // An empty result array, as when the request is cancelled, counts as a denial.
        if(allGranted(grantResults)) {
            this.searchController.startSearch(this);
        }else {
            Toast.makeText(this, R.string.permission_not_granted, Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);
            searchLabel.setText(R.string.search);
        }
    }



    /**
     * Returns false at the first entry not equal to PERMISSION_GRANTED, e.g. {GRANTED, DENIED}
     * fails on the second element.
     */
    private static boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }

    /**
     * A visible progress bar means a search is running, so a tap either stops it or clears the old
     * results and starts a fresh check-and-search.
     */
    public void clickSearch(View view) {
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.GONE);
            searchLabel.setText(R.string.searching);

            printerAdapter.getDevices().clear();
            printerAdapter.notifyDataSetChanged();

            // The searching UI is already set, so the location-off and permission-denied paths
            // must reset it, which they do.
            checkPermissionsAndSearch();
        } else {
            progressBar.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);
            searchLabel.setText(R.string.search);

            this.searchController.stopSearch();
        }
    }

    public void clickBack(View view) {
        this.searchController.stopSearch();
        finish();
    }


    /**
     * Bluetooth devices with a null or empty name are left out; the other transports add each
     * device reported.
     */
    @Override
    public void onSearchBluetoothPrinter(BluetoothPrinterDevice printerDevice) {
        System.out.println("onSearchBluetoothPrinter");
        if (!TextUtils.isEmpty(printerDevice.getBluetoothDevice().getName())) {
            printerAdapter.addDevice(printerDevice);
        }
    }

    @Override
    public void onSearchUsbPrinter(UsbPrinterDevice printerDevice) {
        this.printerAdapter.addDevice(printerDevice);

    }

    @Override
    public void onSearchUsbPrinter(UsbAccessoryPrinterDevice printerDevice) {
        this.printerAdapter.addDevice(printerDevice);
    }

    @Override
    public void onSearchSerialPortPrinter(SerialPortPrinterDevice printerDevice) {
        this.printerAdapter.addDevice(printerDevice);
    }

    @Override
    public void onSearchNetworkPrinter(WifiPrinterDevice device) {
        printerAdapter.addDevice(device);
    }

    @Override
    public void onSearchCompleted() {
        Toast.makeText(this, R.string.search_completed, Toast.LENGTH_SHORT).show();
        progressBar.setVisibility(View.GONE);
        searchIcon.setVisibility(View.VISIBLE);
        searchLabel.setText(R.string.search);
        System.out.println("onSearchCompleted");
    }

    /**
     * Prefills the add dialog with the last address and port saved by addWifiPrinter, falling back
     * to the defaults when none were stored.
     */
    public void clickAdd(View view) {
        SharedPreferences preferences = getSharedPreferences("printersdk", MODE_PRIVATE);
        // The first default is the printers' factory address, unless "prideza.wifi.ip" names another.
        String defIp = preferences.getString("wifi_device_ip", System.getProperty("prideza.wifi.ip", "192.168.123.100"));
        int port = preferences.getInt("wifi_device_port", 9100);
        AddDeviceDialog dialog = new AddDeviceDialog(this, defIp, port);
        dialog.setListener(new WifiAddListenerBridge(this)).show();
    }

    /**
     * Builds a network printer named ip + ":" + port, saves both values as the next dialog
     * defaults through two separate asynchronous apply calls, and adds the device to the list.
     */
    public void addWifiPrinter(String ip, int port) {
        WifiPrinterDevice device = new WifiPrinterDevice();
        device.setIp(ip);
        device.setPort(port);
        device.setName(ip + ":" + port);
        SharedPreferences preferences = getSharedPreferences("printersdk", MODE_PRIVATE);
        preferences.edit().putString("wifi_device_ip", ip).apply();
        preferences.edit().putInt("wifi_device_port", port).apply();
        printerAdapter.addDevice(device);
        printerAdapter.notifyDataSetChanged();
    }
}

/*
 * Supplies rows for an Android list of discovered printers: each PrinterDevice in the public
 * devices list becomes one text row, labeled with a connection-method name from the connect_method
 * string array, a colon and the printer name. addDevice appends a device and refreshes the
 * attached view. getView reuses recycled rows by keeping their TextView in the view tag.
 */
package com.prideza.sdk2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prideza.sdk2.model.BluetoothPrinterDevice;
import com.prideza.sdk2.model.PrinterDevice;
import com.prideza.sdk2.model.SerialPortPrinterDevice;
import com.prideza.sdk2.model.UsbAccessoryPrinterDevice;
import com.prideza.sdk2.model.UsbPrinterDevice;
import com.prideza.sdk2.model.WifiPrinterDevice;

import java.util.ArrayList;
import java.util.List;

public class PrinterListAdapter extends BaseAdapter {

    public List<PrinterDevice> devices = new ArrayList<>();

    @Override
    public int getCount() {
        // A null list is reported as empty, so the list view never calls getItem on it.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public PrinterDevice getItem(int i) {
        return devices.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text;
        // The first use of a row inflates the layout and stores its TextView in the tag; recycled
        // rows read it back instead of searching the layout again.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.psdk_widget_text_item, parent, false);
            text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(text);
        } else {
            text = (TextView) convertView.getTag();
        }

        // Index mapping is 0 Bluetooth, 1 USB and USB accessory, 2 serial port, 3 Wi-Fi, so the
        // array needs at least four entries; any other device type gets an empty label.
        String[] methods = parent.getContext().getResources().getStringArray(R.array.connect_method);
        PrinterDevice device = getItem(position);
        String printerName = "";

        if (device instanceof WifiPrinterDevice) {
            printerName = methods[3] + ":" + device.getPrinterName();
        } else if (device instanceof BluetoothPrinterDevice) {
            printerName = methods[0] + ":" + device.getPrinterName();
        } else if (device instanceof UsbPrinterDevice || device instanceof UsbAccessoryPrinterDevice) {
            printerName = methods[1] + ":" + device.getPrinterName();
        } else if (device instanceof SerialPortPrinterDevice) {
            printerName = methods[2] + ":" + device.getPrinterName();
        }

        text.setText(printerName);

        return convertView;
    }

    public List getDevices() {
        return devices;
    }

    public void addDevice(PrinterDevice device) {
        devices.add(device);
        notifyDataSetChanged();
    }

}

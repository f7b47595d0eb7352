/*
 * Shows a dialog with IP and port fields prefilled from the constructor. Its OK button checks what
 * was entered and reports the first problem in a toast, leaving the dialog open. If both values
 * pass, it hands them to the listener and closes.
 */
package com.prideza.sdk2;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Pattern;

public class AddDeviceDialog extends AlertDialog implements View.OnClickListener{

    public EditText ipInput, portInput;
    public OnAddressListener listener;

    /**
     * Both fields start with the last address added.
     */
    public AddDeviceDialog(Context context, String lastIp, int lastPort) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.psdk_dialog_add_device, null, false);

        ipInput = view.findViewById(R.id.et_ip);
        portInput = view.findViewById(R.id.et_port);
        ipInput.setText(lastIp);
        portInput.setText(String.valueOf(lastPort));


        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        setView(view);
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public AddDeviceDialog setListener(OnAddressListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        String ipStr = ipInput.getText().toString().trim();
        // A port field that is empty or not an integer falls back to 9100 instead of failing, so
        // that value then passes the range check.
        int port = 9100;
        try {
            port = Integer.parseInt(portInput.getText().toString().trim());
        } catch (Exception e) {}

        boolean validAddress = true;
        boolean validPort = true;


        if (ipStr.length() > 0 && Pattern.matches("((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)", ipStr)) {
            validAddress = true;
        } else {
            validAddress = false;
        }

        if (port <= 0 || port >= 65536) {
            validPort = false;
        } else {
            validPort = true;
        }

        // The address is checked first, so when both are wrong only the address toast is shown.
        if (!validAddress) {
            Toast.makeText(getContext(), R.string.prompt_invalid_ip, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!validPort) {
            String info = String.format(getContext().getString(R.string.prompt_invalid_ip_port), "1","65535");
            Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show();
            return;
        }

        // With no listener set, a valid entry just closes the dialog.
        if (listener != null) {
            listener.onAddressSelected(ipStr, port);
        }
        dismiss();

    }
}

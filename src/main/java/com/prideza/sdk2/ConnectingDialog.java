package com.prideza.sdk2;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A plain message dialog shown while the picker searches or connects.
 */
public class ConnectingDialog extends AlertDialog {

    public ConnectingDialog(Context context, String message) {
        super(context);
        setMessage(message);
    }
}

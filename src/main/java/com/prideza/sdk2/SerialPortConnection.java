package com.prideza.sdk2;

import android.content.Context;
import android.serialport.SerialPort;
import android.text.TextUtils;

/**
 * Opens a local serial device with fixed framing of no parity, 8 data bits and 1 stop bit; only
 * the path and baud rate are configurable.
 */
public class SerialPortConnection extends PrinterConnection {

  public String portPath;
  public int baudRate;
  public SerialPort serialPort;

  public SerialPortConnection(Context context, String portPath, int baudRate,
      ConnectionListenerInternal internalListener) {
    super(context, internalListener);
    connectType = ConnectType.SERIAL_PORT;
    this.portPath = portPath;
    this.baudRate = baudRate;
  }

  @Override
  public void connect() {
    // Calling connect on an open port reports success again instead of reopening it.
    if(isConnected()) {
      listener.onPrinterConnected();
      return;
    }

    // validate serial file path and boundRate
    String message = null;
    if(TextUtils.isEmpty(portPath)) {
      message = "serial file path is null or empty";
    } else if (baudRate <= 0) {
      message = "boundRate is invalid";
    }

    if(message != null) {
      Logger.logMessage(message);
      notifyConnectFail();
      return;
    }

    // open serial port
    try {
      // Streams are cleared first so a stale pair from an earlier session cannot make a failed
      // open look connected.
      inputStream = null;
      outputStream = null;
      serialPort = SerialPort.newBuilder(portPath, baudRate)
          .parity(0)
          .dataBits(8)
          .stopBits(1)
          .build();
      inputStream = serialPort.getInputStream();
      outputStream = serialPort.getOutputStream();
    } catch (Exception e) {
      Logger.logException("SerialPortConnection", e);
    } finally {
      // Success is judged only by both streams being set, so any exception from the builder or
      // stream getters ends in notifyConnectFail.
      if(inputStream != null && outputStream != null) {
        startThreads();
      } else {
        notifyConnectFail();
      }
    }
  }

  @Override
  public void disconnect() {
    // Closing the port before clearing the streams releases the device; the base class disconnect
    // runs last. The link is marked down first, as the base class does, so the read thread's error
    // on the closing port is not taken for a lost link and a second disconnect on that thread.
    connected = false;
    if(serialPort != null) {
      serialPort.close();
      serialPort = null;
    }
    inputStream = null;
    outputStream = null;
    super.disconnect();
  }
}

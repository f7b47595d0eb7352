/*
 * Stand-in for android.serialport.SerialPort, the third-party serial-port library (its JNI part
 * cannot load here and no registry serves it). It opens the device path as a plain stream pair
 * (a tty, a pty or a file), so the SDK's serial connection reads and writes through it; the line
 * settings are kept but not applied to the device.
 */
package android.serialport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {
    private final FileInputStream inputStream;
    private final FileOutputStream outputStream;

    SerialPort(File device) throws IOException {
        if (!device.canRead() || !device.canWrite()) {
            throw new SecurityException("no read/write access to " + device);
        }
        outputStream = new FileOutputStream(device, true);
        inputStream = new FileInputStream(device);
    }

    public static Builder newBuilder(String devicePath, int baudrate) {
        return new Builder(new File(devicePath), baudrate);
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void close() {
        try {
            inputStream.close();
            outputStream.close();
        } catch (IOException ignored) {
            // Nothing left to release.
        }
    }

    public static class Builder {
        private final File device;
        final int baudrate;
        int parity;
        int dataBits = 8;
        int stopBits = 1;

        Builder(File device, int baudrate) {
            this.device = device;
            this.baudrate = baudrate;
        }

        public Builder parity(int parity) {
            this.parity = parity;
            return this;
        }

        public Builder dataBits(int dataBits) {
            this.dataBits = dataBits;
            return this;
        }

        public Builder stopBits(int stopBits) {
            this.stopBits = stopBits;
            return this;
        }

        public SerialPort build() throws IOException {
            return new SerialPort(device);
        }
    }
}

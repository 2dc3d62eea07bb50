/*
 * Backs a MessageChannel with a USB accessory file descriptor. openConnection obtains the
 * descriptor, handshake wraps it in input and output streams and starts receiving, and
 * closeChannel releases all three. readBytes and writeBytes use those streams in between, so
 * handshake must follow a successful openConnection.
 */
package usb;

import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import transport.MessageChannel;
import transport.NetworkType;
import transport.TransportType;

import app.device.UsbAccessoryManager;

import app.log.Logger;

public abstract class UsbTransport extends MessageChannel {

    private FileInputStream input;
    private FileOutputStream output;
    private ParcelFileDescriptor descriptor;

    @Override
    protected void closeChannel() throws IOException {
        // The streams close before the descriptor they share. Each field is nulled so that a
        // second close does nothing.
        if (input != null) {
            input.close();
            input = null;
        }
        if (output != null) {
            output.close();
            output = null;
        }
        if (descriptor != null) {
            descriptor.close();
            descriptor = null;
        }
    }

    @Override
    protected TransportType getTransportType() {
        return TransportType.USB;
    }

    @Override
    protected NetworkType getNetworkType() {
        return NetworkType.USB;
    }

    @Override
    protected boolean isSendRequired() {
        return true;
    }

    @Override
    protected void openConnection() {
        descriptor = UsbAccessoryManager.getInstance().openAccessory();
    }

    @Override
    protected void handshake() {
        // With no descriptor, the streams stay null: writes are skipped and readBytes fails.
        if (descriptor != null) {
            final FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
            input = new FileInputStream(fileDescriptor);
            output = new FileOutputStream(fileDescriptor);
            startReceiving();
        } else {
            Logger.info("ParcelFileDescriptor is null");
        }
    }

    @Override
    protected int readBytes(final byte[] buffer) throws IOException {
        return input.read(buffer);
    }

    @Override
    protected void writeBytes(final byte[] bytes) throws IOException {
        // Bytes written before handshake or after closeChannel are silently dropped.
        if (output != null) {
            output.write(bytes);
            output.flush();
        }
    }
}

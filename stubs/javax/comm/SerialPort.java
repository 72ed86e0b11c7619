/*
 * Stand-in for the Java Communications API (javax.comm), which no registry serves. It hands the
 * real work on to a jSerialComm port.
 */
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An open serial port. Its input stream blocks on a read until a byte comes.
 */
public class SerialPort {

    /**
     * Eight data bits
     */
    public static final int DATABITS_8 = 8;

    /**
     * One stop bit
     */
    public static final int STOPBITS_1 = 1;

    /**
     * No parity bit
     */
    public static final int PARITY_NONE = 0;

    private com.fazecast.jSerialComm.SerialPort port;

    SerialPort(com.fazecast.jSerialComm.SerialPort port) {
        this.port = port;
        port.setComPortTimeouts(com.fazecast.jSerialComm.SerialPort.TIMEOUT_READ_BLOCKING, 0, 0);
    }

    /**
     * Sets the line's parameters.
     * 
     * @param baudRate the baud rate
     * @param dataBits the number of data bits
     * @param stopBits the number of stop bits
     * @param parity the parity
     * @throws UnsupportedCommOperationException when the port refuses them
     */
    public void setSerialPortParams(int baudRate, int dataBits, int stopBits, int parity)
            throws UnsupportedCommOperationException {
        if (!port.setComPortParameters(baudRate, dataBits, stopBits, parity)) {
            throw new UnsupportedCommOperationException(baudRate + "/" + dataBits + "/" + stopBits + "/" + parity);
        }
    }

    /**
     * @return the stream of the bytes that come in
     * @throws IOException when the port gives no stream
     */
    public InputStream getInputStream() throws IOException {
        return port.getInputStream();
    }

    /**
     * @return the stream of the bytes to send
     * @throws IOException when the port gives no stream
     */
    public OutputStream getOutputStream() throws IOException {
        return port.getOutputStream();
    }

    /**
     * Closes the port.
     */
    public void close() {
        port.closePort();
    }
}

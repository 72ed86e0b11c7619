package uk.co.cyderix.loggers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.comm.SerialPort;
import javax.comm.UnsupportedCommOperationException;

import uk.co.cyderix.loggers.exceptions.LoggerException;
import uk.co.cyderix.sensors.Sensor;

/**
 * A LogBook on a serial port. A reply starts with the command byte less one, then a count.
 */
public class Logbook extends Logger {

    /**
     * Read the sensor list: the reply holds a sensor id byte for each input, 0 for an empty one
     */
    private static final byte READ_SENSORS = 0x32;

    /**
     * Read the display values: the reply holds a signed 16-bit big-endian number of tenths for
     * each input
     */
    private static final byte READ_DISPLAY_VALUES = 0x34;

    /**
     * Closes any half-finished transmission
     */
    private static final byte[] SHORT_RESET = { 0x00, 0x00 };

    /**
     * A 200 byte block of zeroes
     */
    private static final byte[] RESET = new byte[200];

    /**
     * How long the logger has for each byte of a reply (ms)
     */
    private static final long ANSWER_TIME = 1000L;

    private String description;

    private InputStream in;

    private OutputStream out;

    private Sensor[] sensors = new Sensor[0];

    /**
     * Sets the port to 9600/8/1/none.
     * 
     * @param port the open port the logger is on
     * @param description the logger model and its port
     * @throws UnsupportedCommOperationException when the port refuses the settings
     * @throws IOException when the port gives no streams
     */
    public Logbook(SerialPort port, String description) throws UnsupportedCommOperationException,
            IOException {
        port.setSerialPortParams(9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1,
                SerialPort.PARITY_NONE);
        this.description = description;
        in = port.getInputStream();
        out = port.getOutputStream();
    }

    public void reset() throws LoggerException {
        try {
            out.write(SHORT_RESET);
            out.write(RESET);
            pause(50L);
            while (in.available() > 0) {
                in.read();
            }
        } catch (IOException e) {
            throw new LoggerException(description + ": " + e.getMessage());
        }
    }

    public void refreshSensorList() throws LoggerException {
        byte[] ids = ask(READ_SENSORS, 1);
        Sensor[] found = new Sensor[ids.length];
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] != 0 && sensorResource != null) {
                found[i] = sensorResource.getSensor(ids[i] & 0xFF);
            }
        }
        sensors = found;
    }

    public Sensor[] getSensors() {
        return sensors;
    }

    public String[] readDisplayValues() throws LoggerException {
        byte[] reply = ask(READ_DISPLAY_VALUES, 2);
        String[] values = new String[reply.length / 2];
        for (int i = 0; i < values.length; i++) {
            short tenths = (short) ((reply[2 * i] << 8) | (reply[2 * i + 1] & 0xFF));
            values[i] = Double.toString(tenths / 10.0);
        }
        return values;
    }

    /**
     * Sends a command and reads the reply's items.
     * 
     * @param command the command byte
     * @param itemSize the bytes in each item of the reply
     * @return the bytes of the reply's items
     * @throws LoggerException when the logger doesn't answer in time or answers another command
     */
    private byte[] ask(byte command, int itemSize) throws LoggerException {
        try {
            out.write(command);
            if (next() != command - 1) {
                throw new LoggerException(description + " did not answer command " + command);
            }
            byte[] items = new byte[next() * itemSize];
            for (int i = 0; i < items.length; i++) {
                items[i] = (byte) next();
            }
            return items;
        } catch (IOException e) {
            throw new LoggerException(description + ": " + e.getMessage());
        }
    }

    /**
     * @return the next byte of a reply
     * @throws LoggerException when none comes in time
     */
    private int next() throws IOException, LoggerException {
        long deadline = System.currentTimeMillis() + ANSWER_TIME;
        while (in.available() <= 0) {
            if (System.currentTimeMillis() > deadline) {
                throw new LoggerException(description + " does not answer");
            }
            pause(5L);
        }
        return in.read();
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }
}

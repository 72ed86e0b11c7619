package uk.co.cyderix.loggers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.comm.CommDriver;
import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.UnsupportedCommOperationException;

import uk.co.cyderix.loggers.exceptions.LoggerUnavailableException;

/**
 * Data logger discovery mechanism.
 */
public class LoggerIdentifier implements LoggerTypeConstants {

    /*
     * =========================================================================
     * Class attributes
     * =========================================================================
     */

    /**
     * The command byte for setting the baud rate to 9600
     */
    private static final byte SET_BAUD_9600 = 0x3C;

    /**
     * Expected return from <code>SET_BAUD_9600</code>
     */
    private static final byte CONFIRM_BAUD_9600 = 0x3B;

    /**
     * This is part of the RESET routine; it's used to close any half-finished
     * transmissions in an attempt to synchronise
     */
    private static final byte[] SHORT_RESET = { 0x00, 0x00 };

    /**
     * This is part of the RESET routine; it describes a 200 byte block of zeroes
     */
    private static final byte[] RESET = new byte[200];

    /**
     * Read the firmware of a logger
     */
    private static final byte READ_FIRMWARE = 0x30;

    /**
     * The return to the <code>READ_FIRMWARE</code> command.
     */
    private static final byte CONFIRM_FIRMWARE = 0x2F;

    /**
     * Wait after the fast identification request (ms)
     */
    private static final long SYNC3_WAIT_TIME = 20L;

    /**
     * Wait after the short reset (ms)
     */
    private static final long SYNC_WAIT_TIME = 5L;

    /**
     * Wait after the full reset (ms)
     */
    private static final long STND_WAIT_TIME = 50L;

    /**
     * Wait for the reply to <code>SET_BAUD_9600</code> (ms)
     */
    private static final long LONG_WAIT_TIME = 90L;

    /**
     * Zero the reset array
     */
    static {
        for (int i = 0; i < RESET.length; i++) {
            RESET[i] = 0x00;
        }
    }

    private static CommPortIdentifier portId;

    private static Enumeration ports;

    /**
     * Identifies all serial ports accessible to the Communication API and returns them to
     * the calling application as a newly created list of type <code>Vector</code>.
     * 
     * @return the names of the available serial ports
     */
    public static Vector getPortList() {

        /* allocate some room */
        Vector portVector = new Vector(10);

        try {
            CommDriver driver = (CommDriver) Class.forName("com.sun.comm.Win32Driver")
                    .newInstance();
            driver.initialize();
        } catch (Exception ee) {
            ee.printStackTrace();
        }

        ports = CommPortIdentifier.getPortIdentifiers();

        while (ports.hasMoreElements()) {
            portId = (CommPortIdentifier) ports.nextElement();
            if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                portVector.addElement(portId.getName());
            }
        }
        return portVector;
    }

    /**
     * Cycles though the ports in the supplied vector list and opens each one, checking
     * for recognisable logger types. Returns a list of LoggerIdentifier objects, where
     * each element refers to a single device. Note that this is not a guarantee that
     * every logger is conveniently catalogued, instead it presents a few that can be
     * reliably discovered and connected to. Thus it is advisable that if a logger is not
     * discovered, you always give the user the option of selecting a port.
     * 
     * @param portList the names of the ports to check
     * 
     * @return a list of <code>LoggerIdentifier</code> objects, each made when a known
     *         logger is discovered and identified on any serial port. This will be empty
     *         if no loggers have been found or if all available serial ports are in use.
     */
    public static Vector getLoggerIdentifiers(Vector portList) {
        Vector loggerIDs = new Vector(10);

        Enumeration elem = portList.elements();

        while (elem.hasMoreElements()) {
            byte loggerType;
            String currentPort = (String) (elem.nextElement());
            try {
                CommPortIdentifier portIdentifier = CommPortIdentifier.getPortIdentifier(currentPort);
                loggerType = interrogatePort(portIdentifier);
                if (loggerType != 0x00)
                    loggerIDs.addElement(new LoggerIdentifier(loggerType, portIdentifier));
            } catch (NoSuchPortException ee) {
                System.out.println("No Such Port");
            }
        }
        return loggerIDs;
    }

    /**
     * Get the type of the logger attached to the port. The default port settings are
     * 9600/8/1/0
     * 
     * @param discoveryPort the port to check
     * 
     * @return the logger type byte, or 0 if no logger was identified
     */
    private static byte interrogatePort(CommPortIdentifier discoveryPort) {

        SerialPort serialPort;
        InputStream in = null;
        OutputStream out = null;

        /* try to open the serial port */
        try {
            serialPort = (SerialPort) discoveryPort.open("LoggerIdentifier", 2000);
            /* set params (hardwired for now) */
            try {
                serialPort.setSerialPortParams(9600, SerialPort.DATABITS_8,
                        SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
            } catch (UnsupportedCommOperationException e) {
                serialPort.close();
                return 0x00;
            }
        } catch (PortInUseException e) {
            return 0x00;
        }

        try {
            in = serialPort.getInputStream();
            out = serialPort.getOutputStream();
        } catch (IOException e) {
            serialPort.close();
            return 0x00;
        }

        /* attempt to use the fast identification method */
        try {
            out.write(READ_FIRMWARE);
        } catch (IOException e) {
        }

        try {
            Thread.sleep(SYNC3_WAIT_TIME);
        } catch (InterruptedException ie) {
        }

        try {
            if (in.available() > 0) {
                int firstByte = in.read();
                if (firstByte == CONFIRM_FIRMWARE) {
                    byte loggerType = (byte) in.read();
                    in.close();
                    out.close();
                    serialPort.close();
                    return loggerType;
                }
            }
        } catch (IOException ioe) {
        }

        /*
         * Fall back identification process, in several phases: 1) Flush the buffer by
         * sending a short reset 2) Write a RESET (200 zero bytes) 3) Write a
         * SET_BAUD_9600 command and use the reply to determine whether the logger is
         * responding. If a CONFIRM_BAUD_9600 reply is received, the firmware is read, its
         * reply awaited for up to LONG_WAIT_TIME; otherwise, or when that reply does not come,
         * SET_BAUD_9600 is sent again, up to five times.
         */
        try {
            out.write(SHORT_RESET);
        } catch (IOException e) {
        }

        try {
            Thread.sleep(SYNC_WAIT_TIME);
        } catch (InterruptedException e) {
        }

        try {
            out.write(RESET);
        } catch (IOException e) {
        }

        try {
            Thread.sleep(STND_WAIT_TIME);
        } catch (InterruptedException e) {
        }

        for (int i = 0; i < 5; i++) {
            /* if a long delay has elapsed, then reissue the command */
            try {
                out.write(SET_BAUD_9600);
            } catch (IOException e) {
                continue;
            }

            try {
                Thread.sleep(LONG_WAIT_TIME);
            } catch (InterruptedException e) {
            }

            try {
                if (in.available() > 0) {
                    int firstByte = in.read();
                    if (firstByte == CONFIRM_BAUD_9600) {
                        in.skip(2);

                        /* send command and wait for reply */
                        out.write(READ_FIRMWARE);
                        try {
                            Thread.sleep(SYNC_WAIT_TIME);
                        } catch (InterruptedException e) {
                        }

                        long deadline = System.currentTimeMillis() + LONG_WAIT_TIME;
                        while (in.available() == 0 && System.currentTimeMillis() < deadline) { /* wait for the reply */
                        }

                        if (in.available() > 0 && in.read() == CONFIRM_FIRMWARE) {
                            byte loggerType = (byte) in.read();
                            in.close();
                            out.close();
                            serialPort.close();
                            return loggerType;
                        }
                    }
                }
            } catch (IOException ioe) {
            }
        }

        try {
            in.close();
            out.close();
            serialPort.close();
        } catch (Exception e) {
        }
        return 0x00;
    }

    /*
     * =========================================================================
     * Instance attributes
     * =========================================================================
     */

    /**
     * The serial port the logger is attached to
     */
    private CommPortIdentifier thisLoggerPortId;

    /**
     * The logger type byte
     */
    private byte loggerType;

    /**
     * The logger model
     */
    private String loggerDescription;

    /*
     * =========================================================================
     * Instance constructors and initialisation
     * =========================================================================
     */

    /**
     * Constructs a LoggerIdentifer instance that is linked to an identified logger
     * 
     * @param loggerType the logger type byte
     * @param thisLoggerPortId the port the logger is attached to
     */
    private LoggerIdentifier(byte loggerType, CommPortIdentifier thisLoggerPortId) {
        String description;

        switch (loggerType) {
        case 49:
            description = "LogBook Basic Configuration";
            break;
        case 51:
            description = "LogBook with remote capability";
            break;
        case 53:
            description = "LogBook with control capability";
            break;
        case 54:
            description = "LogBook with timing, remote & control capability";
            break;
        case 55:
            description = "LogBook with remote & control capability";
            break;
        case 56:
            description = "LogBook ML";
            break;
        case 68:
            description = "UniLab Control Cube";
            break;
        case 66:
            description = "Universal Interface";
            break;
        case 69:
            description = "Dl Plus";
            break;
        case 71:
            description = "LogBook XD";
            break;
        case 65:
            description = "Philip Harris CL50";
            break;
        case 67:
            description = "Philip Harris CL200";
            break;
        case 70:
            description = "Philip Harris CL400";
            break;

        default:
            description = "Unknown device";
        }

        this.loggerType = loggerType;
        this.thisLoggerPortId = thisLoggerPortId;
        this.loggerDescription = description + " on " + thisLoggerPortId.getName();
    }

    /*
     * =========================================================================
     * Accessors
     * =========================================================================
     */

    /**
     * <code>getLoggerType</code>() returns the zeroth element of this logger's firmware
     * signature.
     * 
     * @return returns the zeroth element of this logger's firmware signature.
     */
    public byte getLoggerType() {
        return loggerType;
    }

    /**
     * <code>getPortName</code>() returns the name of the port that this logger instance
     * is attached to.
     * 
     * @return returns the name of the port that this logger instance is attached to.
     */
    public String getPortName() {
        return this.thisLoggerPortId.getName();
    }

    /**
     * @return the identifier of the port this logger is attached to
     */
    public CommPortIdentifier getPortId() {
        return this.thisLoggerPortId;
    }

    /**
     * <code>getLoggerDescription</code>() returns the manufactuers model description for
     * the logger attached to this port.
     * 
     * @return returns the manufactuers model description for the logger attached to this
     *         port.
     */
    public String getLoggerDescription() {
        return this.loggerDescription;
    }

    /*
     * =========================================================================
     * Methods that act on public instances of this class
     * =========================================================================
     */

    /**
     * Returns the logger object for this LoggerIdentifier object.
     * 
     * @throws LoggerUnavailableException if the port cannot be opened or the logger
     *         cannot be created
     * 
     * @return the logger, or <code>null</code> for an unsupported logger type
     */
    public Logger open() throws LoggerUnavailableException {

        SerialPort serialPort = null;

        InputStream in = null;
        OutputStream out = null;
        /*
         * Once a loggertype has been identified (or has been selected for you) it is
         * instansiated according to its type
         */
        try {
            serialPort = (SerialPort) thisLoggerPortId.open("jDisc", 2000);
            in = serialPort.getInputStream();
            out = serialPort.getOutputStream();
            switch (loggerType) {

            case 49:
                return new Logbook(serialPort, loggerDescription);

            case 51:
                return new Logbook(serialPort, loggerDescription);

            case 53:
                return new Logbook(serialPort, loggerDescription);

            case 54:
                return new Logbook(serialPort, loggerDescription);

            case 55:
                return new Logbook(serialPort, loggerDescription);

            case 56:
                return new LogbookML(serialPort, loggerDescription);

            default:
                out.close();
                in.close();
                serialPort.close();
            }
        } catch (Exception e) {
            try {
                out.close();
                in.close();
                serialPort.close();
            } catch (Exception closeFailure) {
            }
            throw new LoggerUnavailableException(e.getMessage());
        }
        return null;
    }

}

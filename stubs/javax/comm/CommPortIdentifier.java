/*
 * Stand-in for the Java Communications API (javax.comm), which no registry serves. It hands the
 * real work on to jSerialComm. The system property javax.comm.ports, port paths separated by
 * File.pathSeparator, names the ports to list; without it, the ports jSerialComm finds are listed.
 */
package javax.comm;

import java.io.File;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Names a port and opens it.
 */
public class CommPortIdentifier {

    /**
     * The type of a serial port
     */
    public static final int PORT_SERIAL = 1;

    private String name;

    private CommPortIdentifier(String name) {
        this.name = name;
    }

    /**
     * @return an identifier for each known port
     */
    public static Enumeration getPortIdentifiers() {
        Vector ports = new Vector();
        String setting = System.getProperty("javax.comm.ports");
        if (setting != null) {
            StringTokenizer paths = new StringTokenizer(setting, File.pathSeparator);
            while (paths.hasMoreTokens()) {
                ports.addElement(new CommPortIdentifier(paths.nextToken()));
            }
        } else {
            com.fazecast.jSerialComm.SerialPort[] found = com.fazecast.jSerialComm.SerialPort.getCommPorts();
            for (int i = 0; i < found.length; i++) {
                ports.addElement(new CommPortIdentifier(found[i].getSystemPortPath()));
            }
        }
        return ports.elements();
    }

    /**
     * @param portName the name of a known port
     * @return the identifier of that port
     * @throws NoSuchPortException when no known port has that name
     */
    public static CommPortIdentifier getPortIdentifier(String portName) throws NoSuchPortException {
        Enumeration ports = getPortIdentifiers();
        while (ports.hasMoreElements()) {
            CommPortIdentifier port = (CommPortIdentifier) ports.nextElement();
            if (port.getName().equals(portName)) {
                return port;
            }
        }
        throw new NoSuchPortException(portName);
    }

    /**
     * @return the port's name, its path
     */
    public String getName() {
        return name;
    }

    /**
     * @return the port's type; every port here is serial
     */
    public int getPortType() {
        return PORT_SERIAL;
    }

    /**
     * Opens the port.
     * 
     * @param owner the name of the application that opens it
     * @param timeout how long to wait for the port (ms); it is not waited for
     * @return the open port
     * @throws PortInUseException when the port cannot be opened, for instance because another
     *         holds it
     */
    public SerialPort open(String owner, int timeout) throws PortInUseException {
        try {
            com.fazecast.jSerialComm.SerialPort port = com.fazecast.jSerialComm.SerialPort.getCommPort(name);
            if (port.openPort()) {
                return new SerialPort(port);
            }
        } catch (RuntimeException e) {
            throw new PortInUseException(name + ": " + e.getMessage());
        }
        throw new PortInUseException(name + " cannot be opened by " + owner);
    }
}

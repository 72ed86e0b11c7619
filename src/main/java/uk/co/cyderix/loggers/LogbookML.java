package uk.co.cyderix.loggers;

import java.io.IOException;

import javax.comm.SerialPort;
import javax.comm.UnsupportedCommOperationException;

/**
 * A LogBook ML, which speaks the LogBook's protocol.
 */
public class LogbookML extends Logbook {

    /**
     * Sets the port to 9600/8/1/none.
     * 
     * @param port the open port the logger is on
     * @param description the logger model and its port
     * @throws UnsupportedCommOperationException when the port refuses the settings
     * @throws IOException when the port gives no streams
     */
    public LogbookML(SerialPort port, String description) throws UnsupportedCommOperationException,
            IOException {
        super(port, description);
    }
}

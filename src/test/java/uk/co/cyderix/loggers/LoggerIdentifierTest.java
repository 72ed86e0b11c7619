/*
 * Tests LoggerIdentifier against a LogbookStandIn process started for each test. Its arguments are
 * a logger type number and the input list, optionally led by -reset or -silent. Each test lists
 * the ports and identifies the single logger, then checks its type, its description or the class
 * that open() gives back. The @After method stops whatever process the test left, even one the
 * test already stopped itself.
 */
package uk.co.cyderix.loggers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;

import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;

import org.junit.After;
import org.junit.Test;

import uk.co.cyderix.loggers.exceptions.LoggerException;
import uk.co.cyderix.loggers.exceptions.LoggerUnavailableException;

public class LoggerIdentifierTest {

    /**
     * Appended after each type number; LoggerUtilTest reads this same list back as the values
     * 21.5, 340.0, 0.0 and 45.2.
     */
    private static final String INPUTS = " 1=21.5 2=340 0=0 3=45.2";

    private LogbookStandIn standIn;

    @After
    public void stopStandIn() throws Exception {
        if (standIn != null) {
            standIn.stop();
        }
    }

    /**
     * Starting the process sets javax.comm.ports to its link, so the port list must hold exactly
     * that one port, and identifying it must give exactly one identifier.
     */
    private LoggerIdentifier identify(String deviceArgs) throws Exception {
        standIn = new LogbookStandIn(deviceArgs);
        Vector ports = LoggerIdentifier.getPortList();
        assertEquals(1, ports.size());
        assertEquals(LogbookStandIn.PORT, ports.elementAt(0));
        Vector identifiers = LoggerIdentifier.getLoggerIdentifiers(ports);
        assertEquals(1, identifiers.size());
        return (LoggerIdentifier) identifiers.elementAt(0);
    }

    @Test
    public void listsIdentifiesAndOpensALogbook() throws Exception {
        LoggerIdentifier logger = identify("49" + INPUTS);
        assertEquals(49, logger.getLoggerType());
        assertEquals("LogBook Basic Configuration on " + LogbookStandIn.PORT, logger.getLoggerDescription());
        assertEquals(Logbook.class, logger.open().getClass());
    }

    @Test
    public void identifiesALoggerThatNeedsTheReset() throws Exception {
        assertEquals(53, identify("-reset 53" + INPUTS).getLoggerType());
    }

    /**
     * The timeout bounds identification against a logger that never answers: no identifier may
     * come back, and the run must end within 10 s.
     */
    @Test(timeout = 10000)
    public void loggerThatNeverSendsItsFirmwareIsNotIdentified() throws Exception {
        standIn = new LogbookStandIn("-silent 49" + INPUTS);
        assertTrue(LoggerIdentifier.getLoggerIdentifiers(LoggerIdentifier.getPortList()).isEmpty());
    }

    @Test
    public void unknownPortGivesNoIdentifier() {
        Vector ports = new Vector();
        ports.addElement("/dev/no-such-logger");
        assertTrue(LoggerIdentifier.getLoggerIdentifiers(ports).isEmpty());
    }

    /**
     * The port is first opened under another owner, so open() must throw
     * LoggerUnavailableException; the port is closed in finally whether or not it does.
     */
    @Test
    public void portHeldByAnotherCannotBeOpened() throws Exception {
        LoggerIdentifier logger = identify("49" + INPUTS);
        SerialPort held = CommPortIdentifier.getPortIdentifier(LogbookStandIn.PORT).open("another", 0);
        try {
            logger.open();
            fail("opened a port that another holds");
        } catch (LoggerUnavailableException expected) {
        } finally {
            held.close();
        }
    }

    /**
     * The first process is stopped before identify starts a second on the same link. For type 68,
     * open() must give null on both calls.
     */
    @Test
    public void opensALogbookMLAndNothingForAnUnsupportedType() throws Exception {
        assertEquals(LogbookML.class, identify("56" + INPUTS).open().getClass());
        standIn.stop();
        LoggerIdentifier cube = identify("68" + INPUTS);
        assertNull(cube.open());
        assertNull(cube.open());
    }

    /**
     * The logger is opened and then the process is stopped, so the read gets no reply in time and
     * must throw the expected LoggerException.
     */
    @Test(expected = LoggerException.class)
    public void loggerThatStopsAnsweringGivesAnException() throws Exception {
        Logger logger = identify("49" + INPUTS).open();
        standIn.stop();
        logger.readDisplayValues();
    }
}

/*
 * Tests LoggerUtil and both interval readers against a LogbookStandIn started with type 49 and
 * four inputs. Input ids 1, 2, 0 and 3 give Temperature, Light, no sensor and Sound. Recorder
 * keeps each row as Arrays.toString text, so a whole run compares as one list, and it counts
 * finished() calls, which each test expects exactly once. The process is stopped after each test.
 */
package uk.org.telleza.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uk.co.cyderix.loggers.LogbookStandIn;
import uk.co.cyderix.loggers.Logger;
import uk.co.cyderix.sensors.Sensor;

public class LoggerUtilTest {

    /**
     * The expected name on each input, with null for the input whose id is 0.
     */
    private static final String[] NAMES = { "Temperature", "Light", null, "Sound" };

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LogbookStandIn standIn;

    @After
    public void stopStandIn() throws Exception {
        if (standIn != null) {
            standIn.stop();
        }
    }

    /**
     * Keeps each row it is handed and counts the calls of finished().
     */
    static class Recorder implements Observer {
        Vector rows = new Vector();
        int finished;

        public void update(String[] data) {
            rows.add(Arrays.toString(data));
        }

        public void finished() {
            finished++;
        }
    }

    private Logger findLogger() throws Exception {
        standIn = new LogbookStandIn("49 1=21.5 2=340 0=0 3=45.2");
        return LoggerUtil.findLogger();
    }

    @Test
    public void findLoggerOpensTheFirstLoggerAndCopiesTheCommLibrary() throws Exception {
        File libraries = folder.newFolder();
        // findLogger must copy win32com.dll into the folder set as java.library.path, here a fresh
        // temporary one.
        System.setProperty("java.library.path", libraries.getPath());
        Sensor[] sensors = LoggerUtil.initSensors(findLogger());
        assertTrue(new File(libraries, "win32com.dll").isFile());
        assertEquals(4, sensors.length);
        for (int i = 0; i < NAMES.length; i++) {
            assertEquals(NAMES[i], sensors[i] == null ? null : sensors[i].getName());
        }
    }

    @Test
    public void intervalReaderHandsOnTheLoggersValuesThenFinishes() throws Exception {
        Recorder observer = new Recorder();
        IntervalLoggerReader reader = new IntervalLoggerReader(findLogger(), observer, 2);
        new IntervalLoggerReader(null, null); // a second reader keeps to its own logger
        // Shortens the wait between the two passes.
        reader.setReadInterval(10);
        reader.run();
        // Four inputs are reported, yet each row holds five slots, and the fifth is null.
        assertEquals(Arrays.asList("[21.5, 340.0, 0.0, 45.2, null]", "[21.5, 340.0, 0.0, 45.2, null]"), observer.rows);
        assertEquals(1, observer.finished);
        // Names come from the sensors read for the logger, so the id-0 input stays null.
        assertArrayEquals(NAMES, reader.getSensorNames());
    }

    @Test
    public void dummyReaderGivesFixedValues() {
        Recorder observer = new Recorder();
        // With a null logger this reader still gives three rows of the fixed values 10 to 50.
        DummyIntervalLoggerReader reader = new DummyIntervalLoggerReader(null, observer, 3);
        reader.setReadInterval(1);
        reader.run();
        assertEquals(Arrays.asList("[10, 20, 30, 40, 50]", "[10, 20, 30, 40, 50]", "[10, 20, 30, 40, 50]"), observer.rows);
        assertEquals(1, observer.finished);
    }
}

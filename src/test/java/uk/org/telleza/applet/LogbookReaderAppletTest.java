/*
 * Runs one end-to-end test on each applet class that applets() lists. The applet is shown through
 * AppletViewer while a security manager is in place. The test then starts a measurement, waits for
 * two rows of points and stops. It then drives the measure panel's buttons to show, select and
 * save the points. Components are found by type and by position among a panel's direct children,
 * and buttons are pressed by label on the AWT event thread. Saves are checked by capturing
 * System.out. The @After method clears page.functions and disposes the viewer's frame.
 */
package uk.org.telleza.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.Permission;
import java.util.Arrays;
import java.util.Collection;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

import browser.AppletViewer;

@RunWith(Parameterized.class)
public class LogbookReaderAppletTest {

    @Parameters(name = "{0}")
    public static Collection applets() {
        // Each class becomes its own case, named by the class.
        return Arrays.asList(new Object[][] { { LogbookReaderApplet.class }, { LoggbokReaderApplet.class } });
    }

    private final Class appletClass;

    private Applet applet;

    public LogbookReaderAppletTest(Class appletClass) {
        this.appletClass = appletClass;
    }

    @After
    public void closeWindow() {
        System.clearProperty("page.functions");
        ((Frame) applet.getParent()).dispose();
    }

    /**
     * Searches only direct children, in the panel's order, so elementAt(2) means the third
     * matching component.
     */
    private static Vector components(Container panel, Class type) {
        Vector found = new Vector();
        Component[] all = panel.getComponents();
        for (int i = 0; i < all.length; i++) {
            if (type.isInstance(all[i])) {
                found.add(all[i]);
            }
        }
        return found;
    }

    /**
     * Fails if no button has this label or if it is disabled. invokeAndWait makes sure the
     * applet's handler has finished before press returns.
     */
    private static void press(Container panel, String label) throws Exception {
        Vector buttons = components(panel, Button.class);
        for (int i = 0; i < buttons.size(); i++) {
            final Button button = (Button) buttons.elementAt(i);
            if (button.getLabel().equals(label)) {
                assertTrue(label + " is enabled", button.isEnabled());
                EventQueue.invokeAndWait(new Runnable() {
                    public void run() {
                        button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel()));
                    }
                });
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /**
     * Polls every 100 ms and fails once 15 s pass without the condition holding; the Callable must
     * return a Boolean.
     */
    private static void waitFor(String what, Callable condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!((Boolean) condition.call()).booleanValue()) {
            assertTrue("waited for " + what, System.currentTimeMillis() < deadline);
            Thread.sleep(100);
        }
    }

    /**
     * Reads hh:mm:ss from the first eight characters of a row; for example, 01:02:03 gives 3600 +
     * 120 + 3 = 3723.
     */
    private static int seconds(String row) {
        String[] time = row.substring(0, 8).split(":");
        return Integer.parseInt(time[0]) * 3600 + Integer.parseInt(time[1]) * 60 + Integer.parseInt(time[2]);
    }

    /**
     * Ends each item with a semicolon, so a whole list compares as one string, such as
     * Time;Light;.
     */
    private static String items(Choice choice) {
        String items = "";
        for (int i = 0; i < choice.getItemCount(); i++) {
            items += choice.getItem(i) + ";";
        }
        return items;
    }

    @Test
    public void measuresShowsAndSavesASensorsPoints() throws Exception {
        // With an empty port list no logger is found. The values checked later, 20 for Temperature
        // and 30 for Light, match the fixed rows DummyIntervalLoggerReader gives in
        // LoggerUtilTest.
        System.setProperty("javax.comm.ports", "");
        // Permits everything, so the applet starts under a security manager without being refused.
        // The assertion checks the applet left this manager in place, and finally removes it.
        SecurityManager browser = new SecurityManager() {
            public void checkPermission(Permission perm) {
            }
        };
        System.setSecurityManager(browser);
        try {
            applet = AppletViewer.show(new String[] { appletClass.getName(), "dataFields=Weight", "javaScript=storePoint" });
            assertSame("the browser's security manager stays", browser, System.getSecurityManager());
        } finally {
            System.setSecurityManager(null);
        }
        // Component 0 is the start panel and component 1 the measure panel, by their order in the
        // applet.
        Container start = (Container) applet.getComponent(0);
        final Container measure = (Container) applet.getComponent(1);
        List log = (List) components(start, List.class).elementAt(0);
        final List points = (List) components(measure, List.class).elementAt(0);
        Choice sensorChoice = (Choice) components(start, Choice.class).elementAt(2);

        press(start, "Start Measure");
        waitFor("two rows", new Callable() {
            public Object call() {
                return Boolean.valueOf(points.getItemCount() == 2);
            }
        });
        assertTrue(log.getItem(1).startsWith("Data recieved ("));
        // Adding 86400 before the modulo keeps the gap right across midnight: rows at 23:59:55 and
        // 00:00:05 give (5 - 86395 + 86400) % 86400 = 10.
        int seconds = (seconds(points.getItem(1)) - seconds(points.getItem(0)) + 86400) % 86400;
        assertTrue("first interval is 10 s, rows " + seconds + " s apart", seconds >= 10 && seconds <= 11);
        press(start, "Stop Measure");
        // Five checkboxes on the measure panel mark the end of the run; the count of points must
        // still be two afterwards.
        waitFor("the end of the run", new Callable() {
            public Object call() {
                return Boolean.valueOf(components(measure, Checkbox.class).size() == 5);
            }
        });
        assertEquals(2, points.getItemCount());
        assertEquals("Time;Temperature;Light;Sound;", items(sensorChoice));
        Vector labels = components(measure, Label.class);
        String fields = "";
        for (int i = 0; i < labels.size(); i++) {
            fields += ((Label) labels.elementAt(i)).getText() + ";";
        }
        // Weight comes from the dataFields param, and the four Temp labels follow it.
        assertEquals("Weight;Temp 1;Temp 2;Temp 3;Temp 4;", fields);

        press(start, "Show Sensor Data");
        assertFalse(start.isVisible());
        assertTrue(measure.isVisible());
        Choice measureChoice = (Choice) components(measure, Choice.class).elementAt(0);
        measureChoice.select("Temperature");
        press(measure, "Show Sensor Data");
        assertEquals(2, points.getItemCount());
        // A row reads value/date time, so 20 here is the Temperature value.
        assertTrue(points.getItem(0), points.getItem(0).matches("20/\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        press(measure, "Select ALL");
        assertEquals(2, points.getSelectedIndexes().length);
        press(measure, "Deselect ALL");
        assertEquals(0, points.getSelectedIndexes().length);

        press(measure, "Select ALL");
        // With page.functions naming only saveData, the save must leave both the points and the
        // sensor choices as they were.
        System.setProperty("page.functions", "saveData");
        press(measure, "Save selected Points");
        assertEquals("points stay when the page has no such function", 2, points.getItemCount());
        assertEquals("Time;Temperature;Light;Sound;", items(measureChoice));
        System.clearProperty("page.functions");
        String expected = "";
        for (int i = 0; i < points.getItemCount(); i++) {
            // Each row's slash becomes a comma and a space, so a row 20/T is expected as
            // storePoint( '20, T' ).
            expected += "storePoint( '" + points.getItem(i).replace("/", ", ") + "' )";
        }
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is captured while saving, because the storePoint calls are checked as printed
        // lines; finally restores it.
        System.setOut(new PrintStream(printed, true));
        try {
            press(measure, "Save selected Points");
        } finally {
            System.setOut(out);
        }
        String calls = "";
        String[] lines = printed.toString().split("\n");
        for (int i = 0; i < lines.length; i++) {
            calls += lines[i].startsWith("storePoint") ? lines[i] : "";
        }
        assertEquals(expected, calls);
        // After the save the points are gone and Temperature is dropped from the choice, while
        // Light still shows 30 as its value.
        assertEquals(0, points.getItemCount());
        assertEquals("Time;Light;Sound;", items(measureChoice));
        measureChoice.select("Light");
        press(measure, "Show Sensor Data");
        assertTrue(points.getItem(0), points.getItem(0).startsWith("30/"));
    }
}

/*
 * Finds the first logger through LoggerUtil and runs an IntervalLoggerReader on it on the calling
 * thread. The observer prints each row of values as it arrives, and then prints the sensor names
 * once the reader finishes.
 */
import java.util.Arrays;

import uk.co.cyderix.loggers.Logger;
import uk.org.telleza.util.IntervalLoggerReader;
import uk.org.telleza.util.LoggerUtil;
import uk.org.telleza.util.Observer;

/**
 * Finds the first logger, prints its values on three passes a second apart, then its sensors.
 */
public class ReadLogger {

    public static void main(String[] args) {
        Logger logger = LoggerUtil.findLogger();
        if (logger == null) {
            System.out.println("No logger found");
            return;
        }
        // A one-element array lets the anonymous observer reach the reader. The reader doesn't
        // exist yet when the observer is built, and a final local can't be read inside the
        // observer before it is assigned.
        final IntervalLoggerReader[] reader = new IntervalLoggerReader[1];
        reader[0] = new IntervalLoggerReader(logger, new Observer() {
            public void update(String[] data) {
                System.out.println("Values: " + Arrays.toString(data));
            }

            public void finished() {
                System.out.println("Sensors: " + Arrays.toString(reader[0].getSensorNames()));
            }
        }, 3);
        // Called directly, not through a Thread, so the passes and both callbacks happen on the
        // main thread.
        reader[0].run();
    }
}

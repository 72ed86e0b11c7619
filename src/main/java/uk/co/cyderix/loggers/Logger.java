package uk.co.cyderix.loggers;

import uk.co.cyderix.loggers.exceptions.LoggerException;
import uk.co.cyderix.sensors.FileSensorResource;
import uk.co.cyderix.sensors.Sensor;

/**
 * A data logger with an open connection.
 */
public abstract class Logger {

    /**
     * Names the sensors by their id
     */
    protected static FileSensorResource sensorResource;

    /**
     * The blue box chooser the loggers keep
     */
    protected static DefaultBlueBoxChooser blueBoxChooser;

    /**
     * @param resource names the sensors of every logger by their id
     */
    public static void setSensorResource(FileSensorResource resource) {
        sensorResource = resource;
    }

    /**
     * @param chooser the blue box chooser the loggers keep
     */
    public static void setBlueBoxChooser(DefaultBlueBoxChooser chooser) {
        blueBoxChooser = chooser;
    }

    /**
     * Brings the logger back to a known state and drops whatever it had queued.
     * 
     * @throws LoggerException when the logger cannot be reached
     */
    public abstract void reset() throws LoggerException;

    /**
     * Asks the logger which sensors are plugged in and names them.
     * 
     * @throws LoggerException when the logger doesn't answer in time
     */
    public abstract void refreshSensorList() throws LoggerException;

    /**
     * @return the sensor on each input from the last refresh, null where none is known
     */
    public abstract Sensor[] getSensors();

    /**
     * @return the value on each input, as its display shows it
     * @throws LoggerException when the logger doesn't answer in time
     */
    public abstract String[] readDisplayValues() throws LoggerException;
}

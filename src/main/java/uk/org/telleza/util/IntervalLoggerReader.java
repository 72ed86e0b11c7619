/*
 * Polls a data logger on a fixed interval and pushes each round of readings to an observer. run is
 * meant for its own thread. It first asks LoggerUtil to reset the logger and list its sensors,
 * caching their names. It then loops, reading four display values plus a balance slot into a
 * five-element array and handing it to Observer.update. Other threads adjust or halt it through
 * the synchronized setReadInterval, stop and getSensorNames, which share the object's lock with
 * run. Observer.finished is called once after the loop ends.
 */
package uk.org.telleza.util;

import java.io.IOException;

import uk.co.cyderix.balances.OhausScoutII;
import uk.co.cyderix.loggers.Logger;
import uk.co.cyderix.loggers.exceptions.LoggerException;
import uk.co.cyderix.sensors.Sensor;

/**
 * IntervalLoggerReader enables sensor values to be read every x ms
 * 
 */
public class IntervalLoggerReader implements Runnable {
    
    protected Logger _logger;
    /**
     * Sleep time between passes in milliseconds, read afresh each pass so a change takes effect at
     * the next sleep.
     */
    protected int _interval = 1000;
    /**
     * Number of passes before run stops itself; zero or negative, as by default, means run until
     * stop is called.
     */
    protected int _loop = -1;
    /**
     * Starts true and nothing in this class sets it back, so once stopped the loop cannot be
     * resumed.
     */
    protected boolean _running = true;
    protected String _sensorNames[] = null;
    
    protected Observer _observer = null;
    
    /**
     * Leaves the logger null, so run skips reading and never calls update; it only sleeps and
     * counts passes.
     */
    public IntervalLoggerReader() {
        
    }
    
    /**
     * create a IntervalLoggerReader object which has to run till user calls a
     * stop
     * 
     * @param logger
     * @param observer
     */
    public IntervalLoggerReader(Logger logger, Observer observer) {
        this._logger = logger;
        this._observer = observer;
    }
    
    /**
     * create a IntervalLoggerReader object which has to run for loop number of
     * times
     * 
     * @param logger
     * @param observer
     * @param loop
     */
    public IntervalLoggerReader(Logger logger, Observer observer, int loop) {
        this(logger, observer);
        this._loop = loop;
    }
    
    /**
     * set the reading time interval
     * 
     * @param interval
     */
    public synchronized void setReadInterval(int interval) {
        _interval = interval;
    }
    
    /**
     * get the reading time interval
     * 
     * @return
     */
    public synchronized int getReadInterval() {
        return _interval;
    }
    
    /**
     * stop running
     */
    public synchronized void stop() {
        _running = false;
    }
    
    /**
     * check for whether the object is running or not
     * 
     * @return
     */
    public synchronized boolean isRunning() {
        return _running;
    }
    
    /**
     * get the sensor names
     * 
     * @return
     */
    public synchronized String[] getSensorNames() {
        if (_sensorNames != null) {
            for (int i = 0; i < _sensorNames.length; i++) {
                // Drops a leading "null" text and the spaces around the rest, so "null Light"
                // becomes "Light"; entries left null for unnamed sensors stay null.
                if (_sensorNames[i] != null && _sensorNames[i].startsWith("null")) {
                    _sensorNames[i] = _sensorNames[i].substring(4);
                    _sensorNames[i] = _sensorNames[i].trim();
                }
            }
        }
        return _sensorNames;
    }
    
    public void run() {
        int currentPass = 0;
        String displayValues[] = new String[5];
        OhausScoutII balance = null;
        // Read sensor names and total number of sensors from the logger
        try {
            // Any exception here is only printed, leaving _sensorNames as it was and letting the
            // read loop start anyway.
            Sensor sensor[] = LoggerUtil.initSensors(_logger);
            // The array is built and filled under the lock, so getSensorNames never returns a
            // half-filled array.
            synchronized (this) {
                if (sensor != null && sensor.length > 0) {
                    _sensorNames = new String[sensor.length];
                    for (int i = 0; i < sensor.length; i++) {
                        Sensor s = sensor[i];
                        if (s != null) {
                            if (s.getName() != null) {
                                _sensorNames[i] = s.getName();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        while (isRunning()) {
            if (_logger != null) {
                System.out.println("Trying to read Data from "
                        + _logger.getClass().getName());
                if (_logger != null) {
                    // If readDisplayValues throws, this fresh array of four nulls is kept, so the
                    // observer gets null in those slots.
                    String readValues[] = new String[4];
                    try {
                        readValues = _logger.readDisplayValues();
                    } catch (LoggerException e) {
                        System.out.println("Failed to read the signs!");
                    }
                    for (int i = 0; i < 4; i++) {
                        displayValues[i] = readValues[i];
                    }
                }
                else
                {
                    
                    for (int i = 0; i < 4; i++) {
                        displayValues[i] = null;
                    }
                }
                System.out.println("Done the logger bit, now for the balance");
                // Slot 4 stays null when no balance is present or its read fails with IOException.
                if (balance != null) {
                    try {
                        displayValues[4] = Double.toString(balance.read());
                        System.out.println("Balance value is "
                                + displayValues[4]);
                    } catch (IOException e) {
                        displayValues[4] = null;
                    }
                } else {
                    displayValues[4] = null;
                }
                
                if (_observer != null) {
                    _observer.update(displayValues);
                }
            }
            
            // Sleeps even when there is no logger, so the loop is still paced and still counts
            // passes.
            try {
                Thread.sleep(getReadInterval());
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // Counted after the sleep, so with _loop set to 3 the loop makes three passes, each
            // read followed by a sleep, before stopping.
            if (_loop > 0) {
                currentPass++;
                if (currentPass >= _loop) {
                    stop();
                }
            }
        } // end of while
        
        // Called once, whether the loop ended through stop or by reaching _loop.
        if (_observer != null) {
            _observer.finished();
        }
    }
    
}

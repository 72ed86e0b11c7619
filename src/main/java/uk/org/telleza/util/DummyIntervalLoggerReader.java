package uk.org.telleza.util;

import uk.co.cyderix.loggers.Logger;

/**
 * DummyIntervalLoggerReader reports fixed sensor values every x ms
 *
 */
public class DummyIntervalLoggerReader extends IntervalLoggerReader implements Runnable {
	
	/**
	 * create a DummyIntervalLoggerReader object which has to run till user calls a stop
	 * @param logger
	 * @param observer
	 */
	public DummyIntervalLoggerReader(Logger logger,Observer observer) {
	    _logger=logger;
	    _observer=observer;
	}
	
	/**
	 * create a DummyIntervalLoggerReader object which has to run for loop number of times
	 * @param logger
	 * @param observer
	 * @param loop
	 */
	public DummyIntervalLoggerReader(Logger logger,Observer observer,int loop) {
	    this(logger,observer);
	    // A loop of zero or less runs until stop() is called; a positive value stops after that
	    // many passes.
	    _loop=loop;
	}
	
	/**
	 * set the reading time interval
	 * @param interval
	 */
	public synchronized void setReadInterval(int interval) {
		_interval=interval;
	}
	
	/**
	 * get the reading time interval
	 * @return
	 */
	public synchronized int getReadInterval() {
		return _interval;
	}
	
	/**
	 * stop running
	 */
	public synchronized void stop() {
		_running=false;
	}
	
	/**
	 * check for whether the object is running or not
	 * @return
	 */
	public synchronized boolean isRunning() {
		return _running;
	}
	
	/**
	 * get the sensor names
	 * @return
	 */
	public synchronized String[] getSensorNames() {
		// A fresh array is built and stored on every call, so each caller gets its own copy of the
		// three names.
		_sensorNames=new String[3];
	    _sensorNames[0]="Temperature";
	    _sensorNames[1]="Light";
	    _sensorNames[2]="Sound";  
		return _sensorNames;
	}
	
	public void run() {	    
	    int currentPass=0;
	    String displayValues[]=new String[5];
	    
	    while(isRunning()) {
	        
	        displayValues[0]="" + 10;
	        displayValues[1]="" + 20;
	        displayValues[2]="" + 30;
	        displayValues[3]="" + 40;
	        displayValues[4]="" + 50;
	        
	        if(_observer != null) {
	            _observer.update(displayValues);
	        }
	        
	        // The pass is counted before the sleep, so with loop=3 the observer gets three updates
	        // and finished() follows the third sleep.
	        if(_loop>0) {
	            currentPass++;
	            if(currentPass>=_loop)  stop();
	        }	                        
	        try {
	            // The interval is reread on each pass, so setReadInterval() takes effect on the
	            // next sleep. An interrupt is only printed and does not end the loop.
	            Thread.sleep(getReadInterval());
	        } catch (Exception e) {        		
	            e.printStackTrace();
	        }
	    }//end of while
	    if(_observer != null) {
	        _observer.finished();
	    }
	}        
}

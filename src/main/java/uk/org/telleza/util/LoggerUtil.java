package uk.org.telleza.util;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import uk.co.cyderix.loggers.DefaultBlueBoxChooser;
import uk.co.cyderix.loggers.Logger;
import uk.co.cyderix.loggers.LoggerIdentifier;
import uk.co.cyderix.sensors.FileSensorResource;
import uk.co.cyderix.sensors.Sensor;

/**
 * Logger helper functions
 */
public class LoggerUtil {
	
	/**
	 * Set the sensor resource file and the blue box chooser used by loggers
	 */
	public static void setSensorFile(String filename) {
		// Errors are printed and swallowed. If the resource file fails to load, the blue box
		// chooser is not set either.
		try
		{
			Logger.setSensorResource(new FileSensorResource(filename));
			Logger.setBlueBoxChooser(new DefaultBlueBoxChooser());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * reset the sensors of logger and gets all the sensor of the logger
	 * @param _logger
	 */
	public static Sensor[] initSensors(Logger _logger) {

		Sensor[] sensor = null;
		// A null logger gives a null result, so callers must check. A failed reset or refresh is
		// printed, and the sensor list is still read.
		if(_logger != null) {
			try {
				_logger.reset();
				//this will search for the attached sensors
				_logger.refreshSensorList();
			} catch (Exception e) {
				e.printStackTrace();
			}
			sensor = getSensors(_logger);
			System.out.println("Found " + sensor.length + " Sensors");
		}// end of if
		return sensor;
	}

	/**
	 * Get sensors defined in this logger
	 * 
	 * @param _logger
	 * @return The Sensor objects associated with this logger
	 */
	public static Sensor[] getSensors(Logger _logger) {
		// Has no null check, so a null logger throws NullPointerException.
		return _logger.getSensors();
	}

	/**
	 * Find a logger connected to the machine
	 * 
	 * @return A Logger object with an open connection.
	 */
	public static Logger findLogger() {
		
		// make sure the communications DLL is in the right place...
		checkForCommDLL();
				
		Vector portList = LoggerIdentifier.getPortList();
		Vector loggerList = LoggerIdentifier.getLoggerIdentifiers(portList);
		Logger result = null;
		// The sensor resource is set on every call, before any logger is opened.
		setSensorFile("sensors.res");
				
		// Only the first identified logger is opened; any others are ignored. The result is null
		// when none is found or opening fails.
		if(loggerList.size() > 0) {
			
			System.out.println("Trying to open logger");
			
			LoggerIdentifier li = (LoggerIdentifier) loggerList.elementAt(0);
			
			// Open the logger...
			try {
				result = li.open();
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}
		return result;
	}

	// check if dll needed for the comms is in place, copy if necessary
	private static boolean checkForCommDLL() {
		boolean success = false;
		final String thedll = "win32com.dll";
		// try java.library.path
		StringTokenizer libPaths = new StringTokenizer(System.getProperty("java.library.path"), ";");
		// Stops at the first folder holding the DLL. A copy is tried only when no folder has it,
		// and goes to the first folder where saving succeeds. findLogger() carries on whatever
		// this returns.
		while(libPaths.hasMoreTokens() && !success) {
			success = isDllInFolder(libPaths.nextToken(), thedll);
		}
		if(!success) {
			// Java can't see the DLL, but we'll try and put a copy in a folder it can see.
			libPaths = new StringTokenizer(System.getProperty("java.library.path"), ";");
			while(libPaths.hasMoreTokens() && !success) {
				success = saveDllInFolder(libPaths.nextToken(), thedll);
			}
		}
		return success;
	}
	
	// check if a DLL is in a folder
	private static boolean isDllInFolder(String folder, String dllName) {
		boolean success = false;
		try {
			if(new File(folder + "/" + dllName).isFile()) {
				success = true;
				System.out.println("Found DLL in " + folder + "\\" + dllName);
			}
			else {
				System.out.println("DLL not found in " + folder + "\\" + dllName);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	// Save a copy of a DLL in a folder
	private static boolean saveDllInFolder(String folder, String dllName) {
		boolean success = new LibraryHelper(folder, dllName).saveLibrary(null);
		if(success) {
			System.out.println("Saved DLL in " + folder + "\\" + dllName);
		}
		else {
			System.out.println("Failed to save DLL in " + folder + "\\" + dllName);
		}
		return success;
	}

}

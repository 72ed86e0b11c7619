package uk.org.telleza.util;

import java.util.Vector;

/**
 * The values read from one sensor slot
 */
public class SensorData {

	private int _sensor;
	private Vector _data = new Vector();

	/**
	 * @param sensor the sensor slot
	 */
	public SensorData(int sensor) {
		_sensor = sensor;
	}

	/**
	 * add a value
	 * @param data the value
	 * @param time when it was read
	 */
	public void addData(String data, String time) {
		_data.add(new SensorDataItem(data, time));
	}

	/**
	 * @return the SensorDataItem objects, oldest first
	 */
	public Vector getData() {
		return _data;
	}
}

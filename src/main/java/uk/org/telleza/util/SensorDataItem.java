package uk.org.telleza.util;

/**
 * One value of a sensor and the time it was read
 */
public class SensorDataItem {

	private String _data;
	private String _time;

	/**
	 * @param data the value
	 * @param time when it was read
	 */
	public SensorDataItem(String data, String time) {
		_data = data;
		_time = time;
	}

	/**
	 * @return the value
	 */
	public String getData() {
		return _data;
	}

	/**
	 * @return when it was read
	 */
	public String getTime() {
		return _time;
	}
}

package uk.org.telleza.util;

/**
 * Is handed the values that a reader reads
 */
public interface Observer {

	/**
	 * one reading of the values
	 * @param data the value of each sensor slot, null where there is none
	 */
	public void update(String[] data);

	/**
	 * the reader has stopped
	 */
	public void finished();
}

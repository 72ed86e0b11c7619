/*
 * Stand-in for the Java Communications API (javax.comm), which no registry serves.
 */
package javax.comm;

/**
 * Thrown when a port refuses a setting.
 */
public class UnsupportedCommOperationException extends Exception {

    /**
     * @param message what went wrong
     */
    public UnsupportedCommOperationException(String message) {
        super(message);
    }
}

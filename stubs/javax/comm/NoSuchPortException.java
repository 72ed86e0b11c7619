/*
 * Stand-in for the Java Communications API (javax.comm), which no registry serves.
 */
package javax.comm;

/**
 * Thrown when no port of the given name is known.
 */
public class NoSuchPortException extends Exception {

    /**
     * @param message what went wrong
     */
    public NoSuchPortException(String message) {
        super(message);
    }
}

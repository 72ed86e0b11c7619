/*
 * Stand-in for the Java Communications API (javax.comm), which no registry serves.
 */
package javax.comm;

/**
 * Thrown when a port cannot be opened, for instance because another holds it.
 */
public class PortInUseException extends Exception {

    /**
     * @param message what went wrong
     */
    public PortInUseException(String message) {
        super(message);
    }
}

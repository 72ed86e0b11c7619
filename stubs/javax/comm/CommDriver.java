/*
 * Stand-in for the Java Communications API (javax.comm), which no registry serves.
 * A platform driver that the API loads by name.
 */
package javax.comm;

/**
 * A driver for a platform's ports.
 */
public interface CommDriver {

    /**
     * Makes the driver's ports known to the API.
     */
    void initialize();
}

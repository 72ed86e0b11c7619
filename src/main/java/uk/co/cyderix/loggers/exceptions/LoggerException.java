package uk.co.cyderix.loggers.exceptions;

/**
 * Thrown when a logger cannot carry out a command, for instance when it doesn't answer in time.
 */
public class LoggerException extends Exception {

    /**
     * @param message what went wrong
     */
    public LoggerException(String message) {
        super(message);
    }
}

package uk.co.cyderix.loggers.exceptions;

/**
 * Thrown when a logger cannot be opened.
 */
public class LoggerUnavailableException extends LoggerException {

    /**
     * @param message what went wrong
     */
    public LoggerUnavailableException(String message) {
        super(message);
    }
}

package uk.co.cyderix.loggers;

/**
 * The type that logger discovery implements; the logger type bytes are its business.
 */
public interface LoggerTypeConstants {
}

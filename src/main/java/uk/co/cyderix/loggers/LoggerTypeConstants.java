package uk.co.cyderix.loggers;

/**
 * The type that logger discovery implements; the type bytes stand in the code as numbers.
 */
public interface LoggerTypeConstants {
}

package uk.co.cyderix.loggers;

/**
 * Chooses between blue boxes; the loggers keep the one set with
 * {@link Logger#setBlueBoxChooser(DefaultBlueBoxChooser)}.
 */
public class DefaultBlueBoxChooser {
}

package uk.org.telleza.util;

import uk.co.cyderix.loggers.DefaultBlueBoxChooser;

/**
 * The blue box chooser of the GUI
 */
public class GOGuiBlueBoxChooser extends DefaultBlueBoxChooser {
}

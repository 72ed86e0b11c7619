/*
 * Stand-in for the page's window that a browser hands to an applet. The page's functions are not
 * run: eval prints the script it is given and returns it. The setting page.functions lists the
 * functions the page defines (all, when it is not set); calling another throws, as a browser does.
 * JDK 17's own netscape.javascript (module jdk.jsobject) hides this class, so run with
 * --limit-modules java.desktop.
 */
package netscape.javascript;

import java.applet.Applet;
import java.util.Arrays;

/**
 * The window of the page that holds an applet.
 */
public class JSObject {

    /**
     * @param applet the applet on the page
     * @return the page's window
     */
    public static JSObject getWindow(Applet applet) {
        return new JSObject();
    }

    /**
     * Prints the script.
     * 
     * @param script the script to run, such as a call of the page's function
     * @return the script
     * @throws RuntimeException when the script calls a function that the page does not define
     */
    public Object eval(String script) {
        String functions = System.getProperty("page.functions");
        String function = script.substring(0, script.indexOf('(')).trim();
        if (functions != null && !Arrays.asList(functions.split(",")).contains(function)) {
            throw new RuntimeException(function + " is not defined");
        }
        System.out.println(script);
        return script;
    }
}

/*
 * Stand-in for the page's window that a browser hands to an applet. The page's functions are not
 * run: eval prints the script it is given and returns it. JDK 17's own netscape.javascript (module
 * jdk.jsobject) hides this class, so run with --limit-modules java.desktop.
 */
package netscape.javascript;

import java.applet.Applet;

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
     */
    public Object eval(String script) {
        System.out.println(script);
        return script;
    }
}

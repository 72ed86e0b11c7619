/*
 * Stand-in for the browser that loads an applet, doing the host's part and no more:
 *
 *   java --limit-modules java.desktop -cp "target/classes:target/lib/*" browser.AppletViewer CLASS name=value...
 *
 * The name=value pairs are the page's params. The program ends when the window is closed.
 */
package browser;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Hashtable;

/**
 * Shows an applet in a window of its own.
 */
public class AppletViewer {

    /**
     * Starts the applet and shows its window.
     * 
     * @param args the applet's class name, then its params as name=value
     * @return the applet, started
     * @throws Exception when the applet cannot be created
     */
    public static Applet show(String[] args) throws Exception {
        final Hashtable params = new Hashtable();
        for (int i = 1; i < args.length; i++) {
            int equals = args[i].indexOf('=');
            params.put(args[i].substring(0, equals), args[i].substring(equals + 1));
        }
        Applet applet = (Applet) Class.forName(args[0]).newInstance();
        applet.setStub(new AppletStub() {
            public boolean isActive() {
                return true;
            }

            public URL getDocumentBase() {
                return null;
            }

            public URL getCodeBase() {
                return null;
            }

            public String getParameter(String name) {
                return (String) params.get(name);
            }

            public AppletContext getAppletContext() {
                return null;
            }

            public void appletResize(int width, int height) {
            }
        });
        Frame frame = new Frame(args[0]);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        frame.add(applet);
        frame.setSize(450, 400);
        applet.init();
        applet.start();
        frame.setVisible(true);
        return applet;
    }

    /**
     * @param args the applet's class name, then its params as name=value
     * @throws Exception when the applet cannot be created
     */
    public static void main(String[] args) throws Exception {
        show(args);
    }
}

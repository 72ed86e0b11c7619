package uk.co.cyderix.loggers;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The logger stand-in behind a socat pty, listed as the only port.
 */
public class LogbookStandIn {

    /**
     * The pty's link
     */
    public static final String PORT = System.getProperty("java.io.tmpdir") + "/ttyLOGBOOK-test";

    private Process socat;

    /**
     * Starts the stand-in and waits until it reads commands.
     * 
     * @param deviceArgs the stand-in's arguments
     * @throws Exception when it doesn't start
     */
    public LogbookStandIn(String deviceArgs) throws Exception {
        String java = System.getProperty("java.home") + "/bin/java";
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + PORT, "EXEC:" + java
                + " -cp target/classes device.LogbookDevice " + deviceArgs).start();
        BufferedReader err = new BufferedReader(new InputStreamReader(socat.getErrorStream()));
        String line;
        while ((line = err.readLine()) != null && !line.contains("LogbookDevice ready")) {
        }
        if (line == null) {
            throw new IllegalStateException("socat did not start the logger stand-in");
        }
        System.setProperty("javax.comm.ports", PORT);
    }

    /**
     * Ends the stand-in and its pty.
     * 
     * @throws InterruptedException when interrupted while waiting
     */
    public void stop() throws InterruptedException {
        socat.destroy();
        socat.waitFor();
    }
}

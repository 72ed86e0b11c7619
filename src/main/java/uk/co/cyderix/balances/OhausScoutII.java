package uk.co.cyderix.balances;

import java.io.IOException;
import java.io.InputStream;

import javax.comm.SerialPort;

/**
 * An Ohaus Scout II balance, which prints its weight as a line such as "  12.34 g".
 */
public class OhausScoutII {

    /**
     * How long the balance has to print a line (ms)
     */
    private static final long ANSWER_TIME = 2000L;

    private InputStream in;

    /**
     * @param port the open port the balance is on
     * @throws IOException when the port gives no stream
     */
    public OhausScoutII(SerialPort port) throws IOException {
        in = port.getInputStream();
    }

    /**
     * @return the weight the balance prints next
     * @throws IOException when no reading comes in time or it holds no number
     */
    public double read() throws IOException {
        StringBuffer line = new StringBuffer();
        long deadline = System.currentTimeMillis() + ANSWER_TIME;
        while (line.length() == 0 || line.charAt(line.length() - 1) != '\n') {
            if (in.available() > 0) {
                line.append((char) in.read());
            } else if (System.currentTimeMillis() > deadline) {
                throw new IOException("No reading from the balance");
            } else {
                try {
                    Thread.sleep(5L);
                } catch (InterruptedException e) {
                    throw new IOException("Interrupted while waiting for the balance");
                }
            }
        }
        try {
            return Double.parseDouble(line.toString().trim().split("\\s+")[0]);
        } catch (NumberFormatException e) {
            throw new IOException("No weight in " + line.toString().trim());
        }
    }
}

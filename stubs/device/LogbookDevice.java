/*
 * Stand-in for the logger itself, the device. It reads commands from standard input and writes
 * replies to standard output, so that socat makes it a serial port:
 *
 *   socat pty,raw,echo=0,link=/tmp/ttyLOGBOOK EXEC:"java -cp target/classes device.LogbookDevice 49 1=21.5 2=340 0=0 3=45.2"
 *
 * Arguments: [-reset|-silent] the type byte, then for each of the four inputs a sensor id and its
 * value. With -reset it answers the fast firmware request only after a set-baud exchange; with
 * -silent it answers the set-baud command but never the firmware request.
 */
package device;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A LogBook on standard input and output.
 */
public class LogbookDevice {

    /**
     * Answers commands until standard input ends.
     * 
     * @param args [-reset|-silent] type id=value id=value id=value id=value
     * @throws IOException when standard output fails
     */
    public static void main(String[] args) throws IOException {
        boolean silent = args[0].equals("-silent");
        boolean needsReset = silent || args[0].equals("-reset");
        int first = needsReset ? 1 : 0;
        int type = Integer.parseInt(args[first]);
        int inputs = args.length - first - 1;
        int[] ids = new int[inputs];
        int[] tenths = new int[inputs];
        for (int i = 0; i < inputs; i++) {
            String[] input = args[first + 1 + i].split("=");
            ids[i] = Integer.parseInt(input[0]);
            tenths[i] = (int) Math.round(Double.parseDouble(input[1]) * 10);
        }

        InputStream in = System.in;
        OutputStream out = System.out;
        boolean baudSet = false;
        System.err.println("LogbookDevice ready");
        int command;
        while ((command = in.read()) >= 0) {
            switch (command) {
            case 0x30: // read firmware
                if (!silent && (baudSet || !needsReset)) {
                    out.write(new byte[] { 0x2F, (byte) type });
                }
                break;
            case 0x3C: // set 9600 baud
                baudSet = true;
                out.write(new byte[] { 0x3B, (byte) (9600 >> 8), (byte) 9600 });
                break;
            case 0x32: // read the sensor list
                out.write(0x31);
                out.write(inputs);
                for (int i = 0; i < inputs; i++) {
                    out.write(ids[i]);
                }
                break;
            case 0x34: // read the display values
                out.write(0x33);
                out.write(inputs);
                for (int i = 0; i < inputs; i++) {
                    out.write(tenths[i] >> 8);
                    out.write(tenths[i]);
                }
                break;
            default: // 0x00 bytes are the reset: no answer
            }
            out.flush();
        }
    }
}

package uk.co.cyderix.sensors;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;

/**
 * The sensors named in a resource file: one a line, as <code>id,name</code>.
 */
public class FileSensorResource {

    private Hashtable sensors = new Hashtable();

    /**
     * @param filename the resource file
     * @throws IOException when the file cannot be read
     */
    public FileSensorResource(String filename) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(filename));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split(",");
                if (fields.length >= 2) {
                    sensors.put(Integer.valueOf(fields[0].trim()), new Sensor(fields[1].trim()));
                }
            }
        } finally {
            reader.close();
        }
    }

    /**
     * @param id the sensor id a logger reports
     * @return the sensor of that id, null when the file lacks it
     */
    public Sensor getSensor(int id) {
        return (Sensor) sensors.get(Integer.valueOf(id));
    }
}

package uk.co.cyderix.sensors;

/**
 * A sensor type, as the sensor resource names it.
 */
public class Sensor {

    private String name;

    /**
     * @param name the sensor's name
     */
    public Sensor(String name) {
        this.name = name;
    }

    /**
     * @return the sensor's name
     */
    public String getName() {
        return name;
    }
}

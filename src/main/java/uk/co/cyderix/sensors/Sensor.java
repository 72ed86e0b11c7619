package uk.co.cyderix.sensors;

/**
 * A sensor type, as the sensor resource names it.
 */
public class Sensor {

    private String name;

    private String calibrationPoint;

    /**
     * @param name the sensor's name
     * @param calibrationPoint the sensor's calibration point, null when it has none
     */
    public Sensor(String name, String calibrationPoint) {
        this.name = name;
        this.calibrationPoint = calibrationPoint;
    }

    /**
     * @return the sensor's name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the sensor's calibration point, null when it has none
     */
    public String getCalibrationPoint() {
        return calibrationPoint;
    }
}

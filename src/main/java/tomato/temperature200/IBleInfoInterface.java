package tomato.temperature200;

/**
 * Receives each reading of the thermometer: the raw object value, the ambient, the object value
 * and the KFDA object value.
 */
public interface IBleInfoInterface {
    void getTemperature(float objectRaw, float ambient, float object, float kfdaObject);
}

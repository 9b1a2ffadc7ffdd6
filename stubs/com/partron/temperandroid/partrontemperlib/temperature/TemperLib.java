/*
 * Stand-in for the sensor maker's conversion library, which no registry serves. Each member is a
 * plain radiometric formula of its inputs, not the maker's calibration: the sensor signal is the
 * fourth power of the absolute temperature, emissivity mixes it with the ambient's, and the final
 * step takes the fourth root back to degrees Celsius.
 */
package com.partron.temperandroid.partrontemperlib.temperature;

public class TemperLib {
    private static final double KELVIN = 273.15;

    /** The sensor signal of a measured temperature. */
    public double P_get_sTmeas(double temperature) {
        return Math.pow(temperature + KELVIN, 4);
    }

    /** The object's own signal: the measured one less what the ambient reflects, by emissivity. */
    public double P_get_sTs(double emissivity, double sTmeas, double ambient) {
        return (sTmeas - (1 - emissivity) * Math.pow(ambient + KELVIN, 4)) / emissivity;
    }

    /** The temperature, in degrees Celsius, of a signal. */
    public double P_get_finalTargetTemp(double sTs) {
        return Math.pow(sTs, 0.25) - KELVIN;
    }

    /** The body temperature of a target temperature; the stand-in makes no body-site correction. */
    public double P_FT_Algorithm(double targetTemperature) {
        return targetTemperature;
    }
}

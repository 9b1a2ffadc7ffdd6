package tomato.temperature200.temperature;

import device.Thermometer;
import tomato.temperature200.Common.PTDCommon;
import tomato.temperature200.MainActivity;

/**
 * While running, takes each reading from the thermometer and hands it to MainActivity.
 * smconfig is the sensor mode of the page that asked for readings: PTDCommon.SMCONFIG2 body,
 * PTDCommon.SMCONFIG1 surface.
 */
public class TempReadThread extends Thread {
    public static int smconfig;

    private final MainActivity mainActivity;

    public TempReadThread(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        PTDCommon.TEMPREADTHREAD_STATUS = PTDCommon.TEMPREADTHREAD_START;
        try {
            while (!isInterrupted()) {
                float[] reading = Thermometer.read();
                if (reading != null) {
                    mainActivity.onTemperature(reading[0], reading[1], reading[2], reading[3]);
                }
            }
        } catch (InterruptedException e) {
            // stopped
        }
        PTDCommon.TEMPREADTHREAD_STATUS = PTDCommon.TEMPREADTHREAD_STOP;
    }
}

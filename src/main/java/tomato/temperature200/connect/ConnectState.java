/*
 * Thermometer link status: either connected, or not connected.
 */
package tomato.temperature200.connect;

public enum ConnectState {
    SUCCESS,
    DISCONNECTED
}

/*
 * Which outside server, if any, a reading is sent to.
 */
package tomato.temperature200.http.remote;

public enum ThirdParty {
    NONE,
    THIRD_PARTY_A,
    THIRD_PARTY_B
}

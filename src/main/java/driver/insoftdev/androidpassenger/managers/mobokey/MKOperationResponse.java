/*
 * Integer codes for key events and operation results, with getMessage giving a fixed English text
 * for each; these texts do not go through Localization.
 */
package driver.insoftdev.androidpassenger.managers.mobokey;

/**
 * Codes that MoboKeyManager feeds to its operations stream, and their text.
 */
public class MKOperationResponse {

    /**
     * Codes run from 1 to 15 without gaps; a new code needs its own case in getMessage, or it
     * reads as unknown.
     */
    public static final int SCAN_STARTED = 1;
    public static final int SCAN_FINISHED = 2;
    public static final int CONNECTED = 3;
    public static final int DISCONNECTED = 4;
    public static final int NOT_CONNECTED = 5;
    public static final int LOCKED = 6;
    public static final int UNLOCKED = 7;
    public static final int POWER_ON = 8;
    public static final int POWER_OFF = 9;
    public static final int ACC_ON = 10;
    public static final int ENGINE_STARTED = 11;
    public static final int AUTO_LOCK_ON = 12;
    public static final int AUTO_LOCK_OFF = 13;
    public static final int CAR_TYPE_PUSH = 14;
    /**
     * CAR_TYPE_PUSH and CAR_TYPE_SELF report which start mode was set.
     */
    public static final int CAR_TYPE_SELF = 15;

    /**
     * Unmatched codes keep their number in the text, so getMessage(99) returns "Unknown response
     * 99".
     */
    public static String getMessage(int code) {
        switch (code) {
            case SCAN_STARTED: return "Scanning for keys";
            case SCAN_FINISHED: return "Scan finished";
            case CONNECTED: return "Connected";
            case DISCONNECTED: return "Disconnected";
            // Also the answer to any operation attempted while no key is connected.
            case NOT_CONNECTED: return "No key connected";
            case LOCKED: return "Locked";
            case UNLOCKED: return "Unlocked";
            case POWER_ON: return "Power on";
            case POWER_OFF: return "Power off";
            case ACC_ON: return "Accessories on";
            case ENGINE_STARTED: return "Engine started";
            case AUTO_LOCK_ON: return "Auto lock on";
            case AUTO_LOCK_OFF: return "Auto lock off";
            case CAR_TYPE_PUSH: return "Car type set to push start";
            case CAR_TYPE_SELF: return "Car type set to self start";
            default: return "Unknown response " + code;
        }
    }
}

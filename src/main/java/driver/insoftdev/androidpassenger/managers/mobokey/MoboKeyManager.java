/*
 * Offers a car key API without driving any radio: scan reports one result built from the fixed
 * KEY_ADDRESS, connect accepts whatever result it is given, and each operation answers at once.
 * Everything runs synchronously on the caller's thread, and outcomes go to the single registered
 * operations stream as MKOperationResponse codes, while scan and connect also report through their
 * callbacks.
 */
package driver.insoftdev.androidpassenger.managers.mobokey;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanResult;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import driver.insoftdev.androidpassenger.interfaces.StringCallback;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;

/**
 * Stand-in for the BLE car key device: it drives no radio, and a scan finds one stand-in key at
 * KEY_ADDRESS. Once connected to a scan result, every operation is answered as done by the key.
 * Results are reported through the operations stream as MKOperationResponse codes.
 */
public class MoboKeyManager {

    public interface OperationsStream { void onFeed(int code); }

    public interface ScanCallback { void onComplete(List<ScanResult> results, String err); }

    private static MoboKeyManager instance;

    /**
     * Created lazily; synchronized so that concurrent first calls share one instance.
     */
    public static synchronized MoboKeyManager getInstance() {
        if (instance == null) instance = new MoboKeyManager();
        return instance;
    }

    private static final String KEY_ADDRESS = "00:11:22:33:44:55";

    private OperationsStream operationsStream;
    /**
     * Null means not connected; operations and disconnect check it.
     */
    private ScanResult connectedKey;

    /**
     * Only one listener is kept: a new stream replaces the old one, and null silences all feeds.
     */
    public void setOperationsStream(OperationsStream operationsStream) {
        this.operationsStream = operationsStream;
    }

    public void scan(ScanCallback callback) {
        feed(MKOperationResponse.SCAN_STARTED);
        List<ScanResult> found = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // No adapter, as on a device without Bluetooth, gives an empty list; the result carries no
        // scan record, a fixed signal strength of -60 and the current time.
        if (adapter != null) found.add(new ScanResult(adapter.getRemoteDevice(KEY_ADDRESS), null, -60, SystemClock.elapsedRealtimeNanos()));
        feed(MKOperationResponse.SCAN_FINISHED);
        // The stream has already had SCAN_STARTED and SCAN_FINISHED before this callback runs.
        callback.onComplete(found, SQError.NoErr);
    }

    public void connect(ScanResult key, StringCallback callback) {
        // Passing null still feeds CONNECTED, yet operations then answer NOT_CONNECTED.
        connectedKey = key;
        feed(MKOperationResponse.CONNECTED);
        callback.onComplete(SQError.NoErr);
    }

    public void disconnect() {
        // Disconnecting twice feeds DISCONNECTED and then NOT_CONNECTED.
        if (connectedKey == null) {
            feed(MKOperationResponse.NOT_CONNECTED);
            return;
        }
        connectedKey = null;
        feed(MKOperationResponse.DISCONNECTED);
    }

    public void lock() { operation(MKOperationResponse.LOCKED); }

    public void unlock() { operation(MKOperationResponse.UNLOCKED); }

    public void powerOn() { operation(MKOperationResponse.POWER_ON); }

    public void powerOff() { operation(MKOperationResponse.POWER_OFF); }

    public void accOn() { operation(MKOperationResponse.ACC_ON); }

    public void start() { operation(MKOperationResponse.ENGINE_STARTED); }

    public void autoLockOn() { operation(MKOperationResponse.AUTO_LOCK_ON); }

    public void autoLockOff() { operation(MKOperationResponse.AUTO_LOCK_OFF); }

    public void setCarTypePush() { operation(MKOperationResponse.CAR_TYPE_PUSH); }

    public void setCarTypeSelf() { operation(MKOperationResponse.CAR_TYPE_SELF); }

    private void operation(int doneCode) {
        // With a key set, each operation reports its own code; without one, NOT_CONNECTED.
        feed(connectedKey == null ? MKOperationResponse.NOT_CONNECTED : doneCode);
    }

    private void feed(int code) {
        if (operationsStream != null) operationsStream.onFeed(code);
    }
}

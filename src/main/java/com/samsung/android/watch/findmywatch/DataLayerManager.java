/*
 * Tracks whether a peer node with the find-my-watch capability is reachable over the Wear data
 * layer, and sends text messages to connected nodes. One eagerly created instance holds a listener
 * list shared by three sources: capability changes, a connection-state broadcast whose action and
 * extra names are read by reflection from BluetoothDevice, and on-demand connected-node queries.
 * Each source reports a boolean to every listener. init is called once from Application.onCreate,
 * and deInit unregisters the receiver.
 */
package com.samsung.android.watch.findmywatch;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ParcelUuid;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.samsung.android.watch.findmywatch.sync.SyncConstants;
import com.samsung.android.watch.findmywatch.util.Logger;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class DataLayerManager extends BroadcastReceiver {

    private static final String TAG = "DataLayerManager";

    /**
     * These are field names looked up on BluetoothDevice, not the broadcast action or extra
     * strings themselves.
     */
    private static final String SEC_ACTION_SEC_SPP_CONNECTION_STATE_CHANGED =
            "ACTION_SEC_SPP_CONNECTION_STATE_CHANGED";
    private static final String SEC_EXTRA_UUID = "EXTRA_UUID";
    /**
     * Only broadcasts whose UUID extra equals this value are acted on; all others are ignored.
     */
    private static final ParcelUuid DATA_LAYER_CONNECTION_UUID =
            ParcelUuid.fromString("5e8945b0-9525-11e3-a5e2-0800200c9a66");

    private static final DataLayerManager mInstance = new DataLayerManager();

    /**
     * Not synchronized; listeners must not add or remove themselves inside a callback, since the
     * for-each loops would throw ConcurrentModificationException.
     */
    private List<DataLayerConnectionListener> mConnectionListener = new ArrayList<>();

    /**
     * onCheckConnectedNode answers checkNodeConnection; onCapabilityChanged reports capability
     * changes and link drops.
     */
    public interface DataLayerConnectionListener {
        void onCheckConnectedNode(boolean connected);

        void onCapabilityChanged(boolean connected);
    }

    public static DataLayerManager getInstance() {
        return mInstance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d(TAG, "onReceive action:" + intent.getAction());
        // A missing extra yields null, which equals() on the constant UUID rejects.
        final ParcelUuid connectedUuid = intent.getParcelableExtra(getReflectionBluetoothDeviceField(SEC_EXTRA_UUID));
        if (DATA_LAYER_CONNECTION_UUID.equals(connectedUuid)) {
            // Defaults to DISCONNECTED, so a matching broadcast without a state extra is reported
            // as a disconnect.
            int newState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Logger.i(TAG, "onReceive spp disconnected");
                for (DataLayerConnectionListener listener : mConnectionListener) {
                    listener.onCapabilityChanged(false);
                }
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                Logger.i(TAG, "onReceive spp connected");
            }
        }
    }

    public void init(Context context) {
        Logger.d(TAG, "init()_start");
        final String findMyWatchCapability = SyncConstants.Capability.FIND_MY_WATCH_FOR_MOBILE;
        // Example: a change with one node reports onCapabilityChanged(true), and one with zero
        // nodes reports false. Calling init again adds a second listener and doubles every
        // callback.
        Wearable.getCapabilityClient(context).addListener(capabilityInfo -> {
            Logger.w(TAG, "onCapabilityChanged() : capabilityName(" + capabilityInfo.getName()
                    + "), connectedNodes(" + capabilityInfo.getNodes().toString() + ")");
            String capabilityName = capabilityInfo.getName();
            // contains() also accepts capability names that include this one as a substring.
            if (!TextUtils.isEmpty(capabilityName) && capabilityName.contains(findMyWatchCapability)) {
                if (capabilityInfo.getNodes().size() > 0) {
                    Logger.w(TAG, "onCapabilityChanged() : onNodeConnected");
                    for (DataLayerConnectionListener listener : mConnectionListener) {
                        listener.onCapabilityChanged(true);
                    }
                } else {
                    Logger.w(TAG, "onCapabilityChanged() : onNodeDisconnected");
                    for (DataLayerConnectionListener listener : mConnectionListener) {
                        listener.onCapabilityChanged(false);
                    }
                }
            } else {
                Logger.e(TAG, "no matched capability name !!");
            }
        }, findMyWatchCapability);
        registerBtConnectionReceiver(context);
        Logger.d(TAG, "init()_end");
    }

    /**
     * unregisterReceiver throws IllegalArgumentException if the receiver was never registered, for
     * example when the reflective action lookup failed.
     */
    public void deInit(Context context) {
        Logger.d(TAG, "deInit");
        unregisterBtConnectionReceiver(context);
    }

    /**
     * The contains() check, which uses equals(), keeps each listener in the list only once.
     */
    public void addDataLayerConnectionListener(DataLayerConnectionListener connectionListener) {
        if (!mConnectionListener.contains(connectionListener)) {
            mConnectionListener.add(connectionListener);
        }
    }

    public void removeDataLayerConnectionListener(DataLayerConnectionListener connectionListener) {
        mConnectionListener.remove(connectionListener);
    }

    /**
     * Reports asynchronously through onCheckConnectedNode; a null context reports false at once
     * instead.
     */
    public void checkNodeConnection(Context context) {
        Logger.d(TAG, "checkNodeConnection");
        if (context == null) {
            Logger.e(TAG, "checkNodeConnected() : context is null !!");
            for (DataLayerConnectionListener listener : mConnectionListener) {
                listener.onCheckConnectedNode(false);
            }
            return;
        }

        getNodes(context, nodes -> {
            try {
                if (nodes.size() > 0) {
                    Logger.w(TAG, "checkNodeConnected() : onConnected");
                    for (DataLayerConnectionListener listener : mConnectionListener) {
                        listener.onCheckConnectedNode(true);
                    }
                } else {
                    Logger.w(TAG, "checkNodeConnected() : onDisconnected");
                    for (DataLayerConnectionListener listener : mConnectionListener) {
                        listener.onCheckConnectedNode(false);
                    }
                }
            } catch (Exception e) {
                Logger.e(TAG, "checkNodeConnected() : exception(" + e + ") onDisconnected");
                for (DataLayerConnectionListener listener : mConnectionListener) {
                    listener.onCheckConnectedNode(false);
                }
            }
        });
    }

    /**
     * Fire-and-forget: a null context or zero connected nodes sends nothing. The text is encoded
     * with the platform default charset.
     */
    public void sendMessage(Context context, String message) {
        Logger.i(TAG, "sendMessage:" + message);

        if (context == null) {
            Logger.e(TAG, "sendMessage() : context is null !!");
            return;
        }

        getNodes(context, nodes -> {
            try {
                for (Node node : nodes) {
                    // One send per node; success or failure is only logged, not reported to
                    // callers.
                    Wearable.getMessageClient(context)
                            .sendMessage(node.getId(), SyncConstants.SYNC_URI_PATH, message.getBytes(Charset.defaultCharset()))
                            .addOnSuccessListener(integer -> Logger.d(TAG, "sendMessage() : success(" + node.getId() + "/" + message + "/" + integer + ")"))
                            .addOnFailureListener(e -> Logger.d(TAG, "sendMessage() : failure(" + node.getId() + "/" + message + "/" + e.getMessage() + ")"));
                }
            } catch (Exception e) {
                Logger.e(TAG, "sendMessage() : fail(" + e + ")");
            }
        });
    }

    /**
     * Only a success listener is attached, so if the node query fails no callback runs.
     */
    private void getNodes(Context context, OnSuccessListener<List<Node>> onSuccessListener) {
        Wearable.getNodeClient(context).getConnectedNodes().addOnSuccessListener(onSuccessListener);
    }

    private void registerBtConnectionReceiver(Context context) {
        Logger.d(TAG, "registerBtConnectionReceiver");
        // A failed lookup returns an empty string, and then no receiver is registered.
        String field = getReflectionBluetoothDeviceField(SEC_ACTION_SEC_SPP_CONNECTION_STATE_CHANGED);
        if (!field.isEmpty()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(field);
            context.registerReceiver(this, filter);
        }
    }

    private void unregisterBtConnectionReceiver(Context context) {
        Logger.d(TAG, "unregisterBtConnectionReceiver");
        context.unregisterReceiver(this);
    }

    /**
     * Reads a public static String field of BluetoothDevice (get(null) works for static fields).
     * It returns an empty string on NoSuchFieldException or IllegalAccessException; a non-String
     * field throws ClassCastException.
     */
    private String getReflectionBluetoothDeviceField(String fieldName) {
        Logger.d(TAG, "getReflectionBluetoothDeviceField:" + fieldName);
        String extra = "";
        try {
            extra = (String) BluetoothDevice.class.getField(fieldName).get(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Logger.e(TAG, "failed to get field");
        }
        Logger.d(TAG, "getReflectionBluetoothDeviceField:" + extra);
        return extra;
    }
}

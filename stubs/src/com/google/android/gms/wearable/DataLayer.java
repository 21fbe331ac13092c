// Stand-in for the wearable data layer that Google Play services hosts with the paired phone, which
// no machine here has: one in-process layer per application. It keeps the connected nodes, hands
// each message to the node it is addressed to, and tells a capability's listeners when a node with
// that capability joins or leaves. Results are play-services-tasks Tasks; their listeners, and the
// capability listeners, run on the main looper as with the real client. connect and disconnect are
// the peer's side, for the host that plays the phone.
package com.google.android.gms.wearable;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class DataLayer implements CapabilityClient, MessageClient, NodeClient {
    public static final String LOCAL_NODE_ID = "watch";
    private static final Map<Context, DataLayer> sLayers = new WeakHashMap<>();

    private final Map<String, Peer> mNodes = new LinkedHashMap<>();
    private final Map<String, List<OnCapabilityChangedListener>> mListeners = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private int mRequestId;

    public static synchronized DataLayer of(Context context) {
        return sLayers.computeIfAbsent(context.getApplicationContext(), c -> new DataLayer());
    }

    @Override
    public synchronized Task<Void> addListener(OnCapabilityChangedListener listener, String capability) {
        mListeners.computeIfAbsent(capability, c -> new ArrayList<>()).add(listener);
        return Tasks.forResult(null);
    }

    @Override
    public synchronized Task<List<Node>> getConnectedNodes() {
        return Tasks.forResult(new ArrayList<>(mNodes.values()));
    }

    @Override
    public synchronized Task<Integer> sendMessage(String nodeId, String path, byte[] data) {
        Peer peer = mNodes.get(nodeId);
        if (peer == null) {
            return Tasks.forException(new IllegalStateException("node not connected: " + nodeId));
        }
        peer.mReceiver.onMessageReceived(new Message(LOCAL_NODE_ID, path, data));
        return Tasks.forResult(++mRequestId);
    }

    /**
     * The node joins with the given capabilities; what is sent to it goes to receiver.
     */
    public synchronized void connect(String nodeId, OnMessageReceivedListener receiver, String... capabilities) {
        Peer peer = new Peer(nodeId, receiver, new LinkedHashSet<>(Arrays.asList(capabilities)));
        mNodes.put(nodeId, peer);
        notifyCapabilities(peer.mCapabilities);
    }

    public synchronized void disconnect(String nodeId) {
        Peer peer = mNodes.remove(nodeId);
        if (peer != null) {
            notifyCapabilities(peer.mCapabilities);
        }
    }

    private void notifyCapabilities(Set<String> capabilities) {
        for (String capability : capabilities) {
            Set<Node> nodes = new LinkedHashSet<>();
            for (Peer peer : mNodes.values()) {
                if (peer.mCapabilities.contains(capability)) {
                    nodes.add(peer);
                }
            }
            CapabilityInfo info = new CapabilityInfo() {
                @Override
                public String getName() {
                    return capability;
                }

                @Override
                public Set<Node> getNodes() {
                    return nodes;
                }
            };
            for (OnCapabilityChangedListener listener : mListeners.getOrDefault(capability, new ArrayList<>())) {
                mMainHandler.post(() -> listener.onCapabilityChanged(info));
            }
        }
    }

    private static final class Peer implements Node {
        private final String mId;
        private final OnMessageReceivedListener mReceiver;
        private final Set<String> mCapabilities;

        private Peer(String id, OnMessageReceivedListener receiver, Set<String> capabilities) {
            mId = id;
            mReceiver = receiver;
            mCapabilities = capabilities;
        }

        @Override
        public String getId() {
            return mId;
        }

        @Override
        public String toString() {
            return mId;
        }
    }

    /**
     * A message as the data layer hands it to the node it is addressed to.
     */
    public static final class Message implements MessageEvent {
        private final String mSourceNodeId;
        private final String mPath;
        private final byte[] mData;

        public Message(String sourceNodeId, String path, byte[] data) {
            mSourceNodeId = sourceNodeId;
            mPath = path;
            mData = data;
        }

        @Override
        public String getPath() {
            return mPath;
        }

        @Override
        public byte[] getData() {
            return mData;
        }

        @Override
        public String getSourceNodeId() {
            return mSourceNodeId;
        }
    }
}

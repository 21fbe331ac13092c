// Stand-in for Google Play services' MessageClient (see DataLayer).
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;

public interface MessageClient {
    Task<Integer> sendMessage(String nodeId, String path, byte[] data);

    interface OnMessageReceivedListener {
        void onMessageReceived(MessageEvent messageEvent);
    }
}

// Stand-in for Google Play services' NodeClient (see DataLayer).
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;

import java.util.List;

public interface NodeClient {
    Task<List<Node>> getConnectedNodes();
}

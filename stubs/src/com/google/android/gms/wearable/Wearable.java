// Stand-in for the Wearable API of Google Play services (see DataLayer).
package com.google.android.gms.wearable;

import android.content.Context;

public class Wearable {
    public static CapabilityClient getCapabilityClient(Context context) {
        return DataLayer.of(context);
    }

    public static MessageClient getMessageClient(Context context) {
        return DataLayer.of(context);
    }

    public static NodeClient getNodeClient(Context context) {
        return DataLayer.of(context);
    }
}

// Stand-in for Google Play services' CapabilityClient (see DataLayer).
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;

public interface CapabilityClient {
    Task<Void> addListener(OnCapabilityChangedListener listener, String capability);

    interface OnCapabilityChangedListener {
        void onCapabilityChanged(CapabilityInfo capabilityInfo);
    }
}

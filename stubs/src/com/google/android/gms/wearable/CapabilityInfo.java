// Stand-in for Google Play services' CapabilityInfo (see DataLayer).
package com.google.android.gms.wearable;

import java.util.Set;

public interface CapabilityInfo {
    String getName();

    Set<Node> getNodes();
}

// Stand-in for Google Play services' Node (see DataLayer).
package com.google.android.gms.wearable;

public interface Node {
    String getId();
}

// Stand-in for Google Maps' CameraUpdate: a new camera target, or none for a zoom-only update;
// built by CameraUpdateFactory and applied by GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    /** New target, or null to keep the current one. */
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}

// Stand-in for Google Maps' GoogleMap: no tiles are drawn; the map keeps its camera target.
// Animations apply at once.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class GoogleMap {

    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0));

    GoogleMap() {
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            cameraPosition = new CameraPosition(update.target);
        }
    }

    /** Applies the update at once, whatever the duration; the app passes no callback. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
    }

    public interface CancelableCallback {
    }
}

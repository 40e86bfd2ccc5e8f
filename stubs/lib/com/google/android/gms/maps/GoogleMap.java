// Stand-in for Google Maps' GoogleMap (not served here): keeps its camera position and markers; draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    private CameraPosition cameraPosition;
    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();

    GoogleMap() {
    }

    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    /** For a host or test: where the camera was moved. */
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** For a host or test: the markers added. */
    public List<MarkerOptions> getMarkers() {
        return Collections.unmodifiableList(markers);
    }
}

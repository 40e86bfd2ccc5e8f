// Stand-in for Google Maps' BitmapDescriptor (not served here): a marker icon, here only its hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}

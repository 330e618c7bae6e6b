// Stand-in for Google Maps' UiSettings: the stand-in map draws no toolbar or location button, so these change nothing.
package com.google.android.gms.maps;

public class UiSettings {

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}

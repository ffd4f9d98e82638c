// Stand-in for Google Maps' SupportMapFragment: shows a plain solid-coloured view in place of the
// map and hands out its GoogleMap (null until the view has been created).
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private static final int MAP_BACKGROUND = Color.rgb(0xE5, 0xE3, 0xDF);

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = new View(inflater.getContext());
        mapView.setBackgroundColor(MAP_BACKGROUND);
        // The camera survives a re-created view.
        if (map == null) {
            map = new GoogleMap();
        }
        return mapView;
    }

    public GoogleMap getMap() {
        return map;
    }
}

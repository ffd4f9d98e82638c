/*
 * Reports an EnumUtil.optSatelliteEvent through onFragmentChanged.
 */
package com.ixvelix.swipe.listener;

import com.ixvelix.swipe.util.EnumUtil;

public interface SatelliteEventListener {
    public void onFragmentChanged(EnumUtil.optSatelliteEvent event);
}

/*
 * Checks whether the device reports camera hardware and opens camera 0 set up for portrait use.
 */
package com.ixvelix.swipe.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

public class CameraUtils {

    /** Check if this device has a camera */
    public static boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            return true;
        } else {
            DebugUtils.logError("Camara no encontrada!");
            return false;
        }
    }

    /** A safe way to get an instance of the Camera object. */
    public static Camera getCameraInstance(){
        Camera c = null;
        try {
            // Any exception from opening or configuring is logged. The method then returns null if
            // opening failed, or the already opened camera if a later step failed.
            c = Camera.open(0);
            Camera.Parameters params = c.getParameters();
            // setRotation sets the rotation applied to captured pictures, while
            // setDisplayOrientation rotates the on-screen preview.
            params.setRotation(90);

            c.setParameters(params);
            c.setDisplayOrientation(90);
        }
        catch (Exception e){
            DebugUtils.logError("Problem getting camera: " + e.toString());
        }
        return c;
    }

}

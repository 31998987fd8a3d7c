/*
 * Helps set up a camera preview. One method picks a preview size from a supported list to suit a
 * view w by h. The other turns a display rotation into degrees and then corrects the result using
 * the current configuration's orientation. Neither keeps any state.
 */
package hk.com.galdelin.android.app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera.Size;
import android.view.Surface;

import java.util.List;

public class ScannerUtil {

    public static Size getOptimalPreviewSize(List<Size> sizes, int w, int h) {
        final float ASPECT_TOLERANCE = 0.05F;
        float targetRatio = (float) w / h;
        // The sides are swapped so the target ratio is at least 1. For example, 1080x1920 becomes
        // 1920x1080 with a ratio of about 1.78.
        if (w < h) {
            int t = h;
            h = w;
            w = t;
            targetRatio = (float) w / h;
        }
        
        // A null list returns null, and an empty list also ends in null because neither loop finds
        // anything.
        if (sizes == null) return null;
        
        Size optimalSize = null;
        float minDiff = Float.MAX_VALUE;
        
        // After the swap h is the shorter side, and closeness is measured on height alone.
        int targetHeight = h;
        
        // Try to find an size match aspect ratio and size
        for (Size size : sizes) {
            float ratio = (float) size.width / size.height;
            // With a 1.78 target, 1280x720 (1.778) passes the 0.05 tolerance and 640x480 (1.333)
            // is skipped.
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            if (Math.abs(size.height - targetHeight) < minDiff) {
                // Once a size has been chosen, a later size that is closer in height but larger in
                // either dimension is skipped, so the result depends on the order of the list.
                if (optimalSize != null) {
                    // only replace with a size smaller in both dimensions
                    if (optimalSize.width <= size.width || optimalSize.height <= size.height) {
                        continue;
                    }
                }
                
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }
        
        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            // This fallback ignores the ratio, and because the comparison is a strict less-than,
            // ties keep the earlier size.
            minDiff = Float.MAX_VALUE;
            for (Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }
    
    /**
     * Returns the camera display orientation in degrees for the given display rotation.
     */
    public static int getCameraDisplayOrientation(Context context, int rotation) {
        // 前時計廻り 0/90/180/270
        int degrees = 0;
        // Any other rotation value leaves degrees at 0.
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }

        // 後時計廻り
        int result = (450 - degrees) % 360;

        // The earlier step maps rotations 0, 90, 180 and 270 to results of 90, 0, 270 and 180.
        int orientation = context.getResources().getConfiguration().orientation;
        boolean isLandscapeDevice = orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean isPortraitDevice = orientation == Configuration.ORIENTATION_PORTRAIT;
        // Adding 270 modulo 360 turns the result back by 90. In portrait with ROTATION_90 the
        // result 0 becomes 270, and in landscape with ROTATION_0 the result 90 becomes 0. Any
        // other orientation value skips this correction.
        if((isLandscapeDevice && (result==90 || result==270)) ||
                (isPortraitDevice && (result==0 || result==180))){
            result += 270;
            result = result % 360;
        }

        return result;
    }
}

package hk.com.galdelin.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import hk.com.galdelin.android.app.view.BarcodeScanView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

/**
 * Scanning in portrait: the back camera's preview frame holds an EAN-13 that reads left to right
 * on the upright screen, so the sensor frame carries it turned a quarter; the scanner must return
 * its digits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h640dp")
public class BarcodeScanActivityTest {

    private static final String JAN = "4891234000036";

    @Test
    public void aPortraitPreviewFrameOfAnEan13ReturnsItsJan() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        ActivityController<BarcodeScanActivity_> controller = Robolectric.buildActivity(BarcodeScanActivity_.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.windowFocusChanged(true);
        BarcodeScanActivity_ activity = controller.get();
        BarcodeScanView view = (BarcodeScanView) ((ViewGroup) activity.findViewById(R.id.barcode_layout)).getChildAt(0);
        view.surfaceCreated(view.getHolder());
        // The camera previews at 640 x 480.
        shadowOf(view.mCamera.getParameters()).initSupportedPreviewSizes();
        shadowOf(view.mCamera.getParameters()).addSupportedPreviewSize(640, 480);
        view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        Camera.Size size = view.mCamera.getParameters().getPreviewSize();
        shadowOf(view.mCamera).invokePreviewCallback(sensorFrame(size.width, size.height));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(JAN, shadowOf(activity).getResultIntent().getStringExtra(BarcodeScanActivity.KEY_JANCODE));
    }

    /**
     * A YUV frame of the back camera, mounted a quarter turn from the upright screen: upright, the
     * picture is height wide and width tall, with the barcode's bars upright, three pixels a module,
     * across its middle.
     */
    private static byte[] sensorFrame(int width, int height) throws Exception {
        BitMatrix code = new EAN13Writer().encode(JAN, BarcodeFormat.EAN_13, 0, 0);
        int left = (height - 3 * code.getWidth()) / 2;
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Sensor pixel (x, y) shows upright row x, column height - 1 - y.
                int module = (height - 1 - y - left) / 3;
                boolean bar = height - 1 - y >= left && module < code.getWidth() && code.get(module, 0);
                frame[x + y * width] = (byte) (bar ? 0 : 255);
            }
        }
        return frame;
    }
}

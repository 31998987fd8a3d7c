package hk.com.galdelin.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import hk.com.galdelin.android.app.fragment.IDCardFragment_;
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
 * its digits, also when the camera is granted only on the first start. The focus beat and the card
 * shown in landscape follow the surface and the turns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h640dp")
public class BarcodeScanActivityTest {

    private static final String JAN = "4891234000036";

    @Test
    public void aPortraitPreviewFrameOfAnEan13ReturnsItsJan() throws Exception {
        backCamera();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        ActivityController<BarcodeScanActivity_> controller = Robolectric.buildActivity(BarcodeScanActivity_.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertScanReturnsTheJan(controller);
    }

    /** On a first start the camera is granted only after the screen has resumed once. */
    @Test
    public void aCameraGrantedAfterTheFirstResumeShowsTheFrameAndScans() throws Exception {
        backCamera();
        ActivityController<BarcodeScanActivity_> controller = Robolectric.buildActivity(BarcodeScanActivity_.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // The system's dialog pauses the screen and reports the grant before resuming it.
        controller.pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller.get().onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.barcode_frame).getVisibility());
        assertScanReturnsTheJan(controller);
    }

    /** A surface that goes and comes back focuses the new camera on its own 3-second beat only. */
    @Test
    public void aSurfaceMadeAgainFocusesOnlyOnItsOwnBeat() throws Exception {
        backCamera();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        ActivityController<BarcodeScanActivity_> controller = Robolectric.buildActivity(BarcodeScanActivity_.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        BarcodeScanView view = startPreview(controller);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        view.surfaceDestroyed(view.getHolder());
        startPreview(controller);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2800));
        assertFalse(shadowOf(view.mCamera).hasRequestedAutoFocus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(shadowOf(view.mCamera).hasRequestedAutoFocus());
    }

    /** Each turn to landscape lays the card over the scanner; each turn back takes it away. */
    @Test
    public void turningToLandscapeAndBackLeavesNoCardBehind() {
        backCamera();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<BarcodeScanActivity_> controller = Robolectric.buildActivity(BarcodeScanActivity_.class).setup();
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        Configuration portrait = new Configuration(landscape);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;

        for (int turn = 0; turn < 2; turn++) {
            controller.configurationChange(landscape);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.over_view) instanceof IDCardFragment_);
            controller.configurationChange(portrait);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(controller.get().getSupportFragmentManager().getFragments().isEmpty());
    }

    private static void backCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** The window gets focus and the scanner's surface is made; the camera previews at 640 x 480. */
    private static BarcodeScanView startPreview(ActivityController<BarcodeScanActivity_> controller) {
        controller.windowFocusChanged(true);
        BarcodeScanView view = (BarcodeScanView) ((ViewGroup) controller.get().findViewById(R.id.barcode_layout)).getChildAt(0);
        view.surfaceCreated(view.getHolder());
        shadowOf(view.mCamera.getParameters()).initSupportedPreviewSizes();
        shadowOf(view.mCamera.getParameters()).addSupportedPreviewSize(640, 480);
        view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        return view;
    }

    private static void assertScanReturnsTheJan(ActivityController<BarcodeScanActivity_> controller) throws Exception {
        BarcodeScanView view = startPreview(controller);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        Camera.Size size = view.mCamera.getParameters().getPreviewSize();
        shadowOf(view.mCamera).invokePreviewCallback(sensorFrame(size.width, size.height));

        BarcodeScanActivity_ activity = controller.get();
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
